/*
 * Shows a first-run tips screen. If the launcher-tips preference is already true, it goes straight
 * to LoadingActivity and closes. Otherwise btnDone stores true and opens LoadingActivity, while
 * cbSelectBtn stores false and closes without opening anything.
 */
package com.cylalia.vivita.smart_band.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cylalia.vivita.LoadingActivity;
import com.cylalia.vivita.R;
import com.cylalia.vivita.utils.SharedPreferenceUtil;

public class LauncherActivity extends Activity implements View.OnClickListener {

    //初始化控件
    private TextView mCbSelectBtn;
    private Button mBtnDone;
    private SharedPreferenceUtil sharedPreferenceUtil;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lanuch);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        sharedPreferenceUtil = new SharedPreferenceUtil(this);
        //初始化控件
        mCbSelectBtn = findViewById(R.id.cbSelectBtn);
        mBtnDone = findViewById(R.id.btnDone);
        //设置监听事件
        mBtnDone.setOnClickListener(this);
        mCbSelectBtn.setOnClickListener(this);

        // Checked on every creation, so once btnDone has stored true, later launches skip this
        // screen. The layout and listeners are set before this check.
        if (sharedPreferenceUtil.getLauncherTips()){
            startActivity(new Intent(this, LoadingActivity.class));
            finish();
        }
    }

    //按钮监听事件
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnDone:
                sharedPreferenceUtil.setLauncherTips(true);
                startActivity(new Intent(this,LoadingActivity.class));
                finish();
                break;
            case R.id.cbSelectBtn:
                // Storing false keeps this screen appearing on the next launch.
                sharedPreferenceUtil.setLauncherTips(false);
                finish();
                break;
        }
    }
}
