/*
 * Main screen with three bottom tabs (health, device, mine), each a clickable layout with an icon
 * and a label, whose fragments share the content container. initViews wires the tabs, initialises
 * L4M, shows the device tab, calls L4M.LookIn with SearchDevActivity, and binds the main service
 * through Main_Ctr. A tab click runs setTabSelection, which resets every tab style, highlights the
 * chosen one and calls switchFragment. switchFragment then detaches the current fragment and
 * attaches or adds the new one in a single transaction. Fragments are identified by
 * string-resource tags, and the static mCurFragmentTag holds the one shown.
 */
package com.cylalia.vivita;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gent.smart.L4M;
import com.cylalia.vivita.control.Main_Ctr;
import com.cylalia.vivita.smart_band.activity.SearchDevActivity;
import com.cylalia.vivita.smart_band.fragment.BaseFragment;
import com.cylalia.vivita.smart_band.fragment.DevicePageFragment;
import com.cylalia.vivita.smart_band.fragment.HealthPageFragment;
import com.cylalia.vivita.smart_band.fragment.MinePageFragment;
import com.cylalia.vivita.utils.StatusBarUtils;

public class MainActivity extends FragmentActivity implements View.OnClickListener {


    /**
     * Clickable tab containers; onClick maps their view ids to fragment tags.
     */
    private View healthmain_Layout;
    private View devicemain_Layout;
    private View minemain_Layout;

    private ImageView iv_health;
    private ImageView iv_device;
    private ImageView iv_mine;
    private TextView tv_health;
    private TextView tv_device;
    private TextView tv_mine;
    //
    public Activity mActivity;


    /**
     * switchFragment resolves fragments by tag through getFragment, independently of these fields;
     * only deviceFragment is added directly, in setCurrentFragment.
     */
    private DevicePageFragment deviceFragment;
    private MinePageFragment minemainFragment;
    public HealthPageFragment healthFragment;

    private FragmentManager mFragmentManager;
    /**
     * Pending transaction shared by the tab code: commitTransactions commits it and sets it back
     * to null, and ensureTransaction opens a new one with a fade only when it is null.
     */
    private FragmentTransaction mFragmentTransaction;

    /**
     * Tag of the fragment on screen, which switchFragment uses both to skip reselection and to
     * find the fragment to detach; being static, it is shared by all instances of this activity
     * and kept if the activity is recreated.
     */
    public static String mCurFragmentTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initViews();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Must run after setContentView, because every findViewById here reads that layout and
     * setCurrentFragment immediately styles the views found.
     */
    private void initViews() {
        mActivity = this;
        // 状态栏颜色
        StatusBarUtils.setWindowStatusBarColor(mActivity,R.color.cl_dark_step);

        mFragmentManager = getSupportFragmentManager();
        healthmain_Layout = findViewById(R.id.Health_layout);
        devicemain_Layout = findViewById(R.id.Device_layout);
        minemain_Layout = findViewById(R.id.Mine_layout);
        healthmain_Layout.setOnClickListener(this);
        devicemain_Layout.setOnClickListener(this);
        minemain_Layout.setOnClickListener(this);
        iv_health = findViewById(R.id.iv_health);
        iv_device = findViewById(R.id.iv_device);
        iv_mine = findViewById(R.id.iv_mine);
        tv_health = findViewById(R.id.tv_health);
        tv_device = findViewById(R.id.tv_device);
        tv_mine = findViewById(R.id.tv_mine);

        L4M.Init(mActivity);



        // 第一次启动时选中设备tab
        setCurrentFragment();

        L4M.LookIn(this, SearchDevActivity.class, 3);

        // Binding uses the Application that IApplct.onCreate handed to Main_Ctr, so that call must
        // already have happened.
        Main_Ctr.getMe().IMainService_Init();

    }

    //把相应的Fragment实例化后添加到对应的FrameLayout中。
    private void setCurrentFragment() {
        // 获取FragmentTransaction
        clearSelection();
        // If deviceFragment already exists, nothing is added or committed and this open
        // transaction is left in mFragmentTransaction.
        mFragmentTransaction = mFragmentManager.beginTransaction();
        // 改变状态
        iv_device.setImageResource(R.drawable.home_device_per);
        tv_device.setTextColor(mActivity.getResources().getColor(R.color.cl_dark_yellow));

        if (deviceFragment == null){
            deviceFragment = new DevicePageFragment();
            // Added under the device tag so later getFragment lookups by that tag return this same
            // instance.
            mFragmentTransaction.add(R.id.content, deviceFragment,
                    this.getString(R.string.strid_device_fg));
            commitTransactions(); // 提交事务
        }
        // 记录当前Fragment的标识
        mCurFragmentTag = this.getString(R.string.strid_device_fg);
    }


    // 切换Fragment
    public void setTabSelection(String fragTag) {
        // 重置
        clearSelection();
        // Because a transaction is already open here, ensureTransaction finds it non-null and the
        // fade transition is not applied to tab switches.
        mFragmentTransaction = mFragmentManager.beginTransaction();

        // fragTag must equal one of the three resource strings; any other tag highlights no tab
        // but is still passed to switchFragment.
        if (TextUtils.equals(fragTag,this.getString(R.string.strid_health_fg))) {
            iv_health.setImageResource(R.drawable.home_health_per);
            tv_health.setTextColor(mActivity.getResources().getColor(R.color.cl_dark_yellow));
            if (healthFragment == null){
                healthFragment = new HealthPageFragment();
            }
        } else if (TextUtils.equals(fragTag,this.getString(R.string.strid_device_fg))) {
            iv_device.setImageResource(R.drawable.home_device_per);
            tv_device.setTextColor(mActivity.getResources().getColor(R.color.cl_dark_yellow));
            if (deviceFragment == null){
                deviceFragment = new DevicePageFragment();
            }
        }else if (TextUtils.equals(fragTag,this.getString(R.string.strid_mine_fg))) {
            iv_mine.setImageResource(R.drawable.home_mine_per);
            tv_mine.setTextColor(mActivity.getResources().getColor(R.color.cl_dark_yellow));
            if (minemainFragment == null){
                minemainFragment = new MinePageFragment();
            }
        }

        switchFragment(fragTag);

    }



    public void switchFragment(String fragmentTag) {
        // Selecting the tab already shown returns here, so nothing is detached or committed.
        if (TextUtils.equals(fragmentTag, mCurFragmentTag)) {
            return;
        }
        // 分离当前Fragment
        if (mCurFragmentTag != null) {
            // Detaching rather than removing keeps the fragment in the manager under its tag, so
            // getFragment finds the same instance when its tab returns and attachFragment
            // re-attaches it.
            detachFragment(getFragment(mCurFragmentTag));
        }
        // 显示新的Fragment
        attachFragment(R.id.content, getFragment(fragmentTag), fragmentTag);
        // 记录当前Fragment的标识
        mCurFragmentTag = fragmentTag;
        commitTransactions();
    }

    private void detachFragment(Fragment f) {
        // Skips null and already-detached fragments so the same fragment is not detached twice.
        if (f != null && !f.isDetached()) {
            ensureTransaction();
            mFragmentTransaction.detach(f);
        }
    }

    private FragmentTransaction ensureTransaction() {
        if (mFragmentTransaction == null) {
            mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        }
        return mFragmentTransaction;
    }

    /**
     * Three cases: a detached fragment is re-attached, one never added is added to layoutId under
     * tag, and one already attached is left as it is.
     */
    private void attachFragment(int layoutId, Fragment f, String tag) {
        if (f != null) {
            if (f.isDetached()) {
                ensureTransaction();
                mFragmentTransaction.attach(f);
            } else if (!f.isAdded()) {
                ensureTransaction();
                mFragmentTransaction.add(layoutId, f, tag);
            }
        }
    }

    private void commitTransactions() {
        // A null or empty transaction is skipped; after a commit the field is cleared so the next
        // step opens a fresh transaction instead of reusing a committed one.
        if (mFragmentTransaction != null && !mFragmentTransaction.isEmpty()) {
            mFragmentTransaction.commit();
            mFragmentTransaction = null;
        }
    }

    private Fragment getFragment(String fragmentTag) {
        Fragment fragment = mFragmentManager.findFragmentByTag(fragmentTag);

        // Prefers the instance the manager already holds under this tag; otherwise
        // BaseFragment.newInstance builds one from the tag with the application context.
        return fragment != null ? fragment :
                BaseFragment.newInstance(getApplicationContext(), fragmentTag);
    }

    private void clearSelection() {
        iv_health.setImageResource(R.drawable.home_health_nor);
        // Unselected icon and label style for all three tabs; the caller then highlights the
        // selected tab with the cl_dark_yellow colour.
        tv_health.setTextColor(Color.parseColor("#A9A8AE"));
        iv_device.setImageResource(R.drawable.home_device_nor);
        tv_device.setTextColor(Color.parseColor("#A9A8AE"));
        iv_mine.setImageResource(R.drawable.home_mine_nor);
        tv_mine.setTextColor(Color.parseColor("#A9A8AE"));

    }



    @Override
    public void onClick(View v) {
        // Each tab layout maps to its fragment tag; clicks on any other view do nothing.
        switch (v.getId()) {
            case R.id.Health_layout:
                setTabSelection(this.getString(R.string.strid_health_fg));
                break;

            case R.id.Device_layout:
                setTabSelection(this.getString(R.string.strid_device_fg));
                break;
            case R.id.Mine_layout:
                setTabSelection(this.getString(R.string.strid_mine_fg));
                break;

        }
    }

}
