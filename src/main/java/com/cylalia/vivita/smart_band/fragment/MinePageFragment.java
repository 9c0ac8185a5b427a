/*
 * Shows the profile page of the band app: the user name and sex icon, a round avatar, and three
 * step figures read from the connected band, with rows that open other screens. onCreateView runs
 * init_View, which must set sp, the views and mMainActivity before onResume calls init_data, since
 * init_data reads all of them. Tapping the avatar opens ImageSelector, and the chosen file comes
 * back in onActivityResult. savePicture then shows it and stores it as Base64 PNG text under the
 * "image" key of the "Head_portrait" preferences. init_View reads that same key to restore the
 * picture the next time the view is created.
 */
package com.cylalia.vivita.smart_band.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.donkingliang.imageselector.utils.ImageSelector;
import com.gent.smart.L4M;
import com.gent.smart.utils.DatesUtils;
import com.cylalia.vivita.MainActivity;
import com.cylalia.vivita.R;
import com.cylalia.vivita.smart_band.activity.AboutActivity;
import com.cylalia.vivita.smart_band.activity.DeviceActivity;
import com.cylalia.vivita.smart_band.activity.HelpActivity;
import com.cylalia.vivita.smart_band.activity.MineInfoActivity;
import com.cylalia.vivita.smart_band.activity.TargetActivity;
import com.cylalia.vivita.utils.SharedPreferenceUtil;
import com.cylalia.vivita.views.CircleImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class MinePageFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout rl_info_data;
    private RelativeLayout rl_device;
    private RelativeLayout rl_about;
    private RelativeLayout rl_target;
    private RelativeLayout rl_help;
    public MainActivity mMainActivity;
    private CircleImageView iv_photo;
    /**
     * PHOTOGRAPH and PHOTOZOOM are request codes matched in onActivityResult; only PHOTOZOOM is
     * passed to ImageSelector here.
     */
    private static final int PHOTOGRAPH = 1;// 拍照
    private static final int PHOTOZOOM = 2; // 缩放
    private static final int PHOTORESULT = 3;// 结果
    private static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * NONE equals 0, the platform's cancelled result code, so onActivityResult returns early on a
     * cancelled pick.
     */
    private static final int NONE = 0;

    private TextView tv_avrg_step;
    private TextView tv_max_step;
    private TextView tv_avrg_distance;

    /**
     * These are shown until a summary is parsed. update_data keeps the last parsed values here, so
     * a later call without new data shows the previous figures rather than zeros.
     */
    private String step_avrgStr = "0";
    private String step_maxStr = "0";
    private String sum_distanceStr = "0";
    private TextView tv_username;
    private ImageView iv_sex;
    private SharedPreferenceUtil sp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_mine_page, container, false);
        init_View(v);
        return v;
    }
    @Override
    public void onResume() {
        super.onResume();
        init_data();
    }
    public void init_data(){
        // The stored sex is compared with the localized male and female strings; any other value,
        // including the empty default from SharedPreferenceUtil, leaves the icon as the layout set
        // it.
        if(sp.getFMSex().equals(getResources().getString(R.string.strId_male))){
            iv_sex.setImageResource(R.drawable.my_icon_female);
        }else if(sp.getFMSex().equals(getResources().getString(R.string.strId_female))){
            iv_sex.setImageResource(R.drawable.my_icon_famle_sex);
        }
        String Uname = L4M.GetUserName();

        // An empty name saves a default name and shows it.
        if(Uname.equals("")){
            L4M.SaveUserName("Design Jane Doe");
            tv_username.setText("Design Jane Doe");
        }else{
            tv_username.setText(Uname);
            // The stored name "user" is shown as "Design User" but left unchanged in L4M.
            if(Uname.equals("user")){
                tv_username.setText("Design User");
            }
        }
    }

    public void init_View(View v) {
        // The cast requires the host activity to be MainActivity; mMainActivity is the context for
        // every Intent built in onClick.
        mMainActivity = (MainActivity) getActivity();
        sp = new SharedPreferenceUtil(getActivity());

        iv_photo = v.findViewById(R.id.iv_photo);
        rl_info_data = v.findViewById(R.id.rl_info_data);
        rl_device = v.findViewById(R.id.rl_device);
        rl_about = v.findViewById(R.id.rl_about);
        rl_target = v.findViewById(R.id.rl_target);
        rl_help = v.findViewById(R.id.rl_help);

        iv_sex = v.findViewById(R.id.iv_sex);

        iv_photo.setOnClickListener(this);
        rl_info_data.setOnClickListener(this);
        rl_device.setOnClickListener(this);
        rl_about.setOnClickListener(this);
        rl_help.setOnClickListener(this);
        rl_target.setOnClickListener(this);

        tv_avrg_step = v.findViewById(R.id.tv_avrg_step);
        tv_max_step = v.findViewById(R.id.tv_max_step);
        tv_avrg_distance = v.findViewById(R.id.tv_avrg_distance);
        tv_username = v.findViewById(R.id.tv_username);

        // Fills the three step figures right away from the connected band.
        String str_now_date = DatesUtils.getDate();
        update_data(str_now_date, true);

        // restore the saved avatar into iv_photo
        SharedPreferences share_head = getActivity().getSharedPreferences("Head_portrait", Context.MODE_PRIVATE);
        // Skips decoding when nothing was stored under the key. The stored text is the Base64 PNG
        // written by savePicture, so both sides must use the same key names and Base64 flags.
        if (!share_head.getString("image","").equals("")){
            byte[] bytes = Base64.decode(share_head.getString("image",""), Base64.DEFAULT);
            InputStream input = new ByteArrayInputStream(bytes);
            Bitmap bm = BitmapFactory.decodeStream(input);
            iv_photo.setImageBitmap(bm);
        }

    }

    public void update_data(String str_now_date, boolean isConnect) {
        String his_steps = null;
        String MAC = null;
        if (isConnect) {
            MAC = L4M.GetConnectedMAC();
            if (MAC != null) {
                his_steps = L4M.getTidyStepSt(MAC);
            }
        }
        if (his_steps != null && his_steps.contains("@@@")) {
            String[] str = his_steps.split("@@@");
            if (str != null) {
                step_avrgStr = str[0];
                step_maxStr = str[1];
                sum_distanceStr = str[2];
            }
        }
        tv_avrg_step.setText(step_avrgStr);
        tv_max_step.setText(step_maxStr);
        tv_avrg_distance.setText(sum_distanceStr);
    }

    @Override
    public void onClick(View v) {
        // One Intent serves every branch; only its target class is set per row.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl_info_data:
                // The info, device and target rows open only while L4M.Get_Connect_flag() returns
                // 2, and any other value makes the tap do nothing; the about and help rows always
                // open.
                if (L4M.Get_Connect_flag() == 2) {
                    intent.setClass(mMainActivity, MineInfoActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_device:
                if (L4M.Get_Connect_flag() == 2) {
                    intent.setClass(mMainActivity, DeviceActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_about:
                intent.setClass(mMainActivity, AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_help:
                intent.setClass(mMainActivity, HelpActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_target:
                if (L4M.Get_Connect_flag() == 2) {
                    intent.setClass(mMainActivity, TargetActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.iv_photo:
                // The picked image comes back through the PHOTOZOOM branch of onActivityResult.
                ImageSelector.builder()
                        .useCamera(true) // 设置是否使用拍照
                        .setCrop(true)  // 设置是否使用裁剪功能
                        .setCropRatio(1.0f)   //设置裁剪比例
                        .setSingle(true)  //设置是否单选
                        .canPreview(true) //是否可以预览图片
                        .start(this, PHOTOZOOM); // 打开相册
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning here on cancel means neither request code is handled and super is not called.
        if (resultCode == NONE)
            return;

        // 结果码不等于取消时候
        if (requestCode == PHOTOGRAPH) {
            // ImageSelector returns the chosen paths in the "select_result" list; single selection
            // is set, so the first entry is the picked image.
            ArrayList<String> mSelectPath = data.getStringArrayListExtra("select_result");
            String savePath = mSelectPath.get(0);
            savePicture(savePath);
        }
        if (data == null) {
            return;
        }
        // This is the branch the avatar pick reaches, since onClick starts ImageSelector with
        // PHOTOZOOM.
        if (requestCode == PHOTOZOOM) {
            ArrayList<String> mSelectPath = data.getStringArrayListExtra("select_result");
            String savePath = mSelectPath.get(0);
            savePicture(savePath);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * 显示图片
     * @param savePath
     */
    private void savePicture(String savePath) {
        // 显示图片
        Bitmap bt = BitmapFactory.decodeFile(savePath);
        // A path that does not decode to a bitmap leaves both the avatar and the stored image
        // unchanged.
        if (bt != null) {
            iv_photo.setImageBitmap(bt);
        }
        if (bt == null) {
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 80 has no effect. The bytes become Base64 text
        // because they are stored as a preference string.
        bt.compress(Bitmap.CompressFormat.PNG, 80, baos);
        byte[] bytes = baos.toByteArray();
        String imageStr = Base64.encodeToString(bytes, Base64.DEFAULT);
        SharedPreferences avatar_image = getActivity().getSharedPreferences(
                "Head_portrait", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = avatar_image.edit();
        editor.putString("image", imageStr);
        // apply writes to disk in the background, but readers of the same preferences in this
        // process see the new value at once.
        editor.apply();
    }
}
