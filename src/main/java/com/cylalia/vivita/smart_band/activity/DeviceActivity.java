/*
 * Shows details of the connected band: its name, MAC address and hardware and software version
 * codes. init_View runs once from onCreate to colour the status bar, bind the four text views and
 * wire the back button. init_data runs on every onResume, so the values are read again each time
 * the screen returns to the front. When no MAC is reported, the text views keep whatever the
 * layout gives them.
 */
package com.cylalia.vivita.smart_band.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.gent.smart.Dev;
import com.gent.smart.L4M;
import com.gent.smart.controller.L4Command;
import com.cylalia.vivita.R;
import com.cylalia.vivita.utils.StatusBarUtils;

public class DeviceActivity extends Activity implements View.OnClickListener {
    public static final String TAG = "DeviceActivity";
    private TextView tv_devName, tv_mac, tv_Sw, tv_Hw;  // 设备名,MAC,软件版本,硬件版本
    private Activity mActivity;
    private String tempAddr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device);
        init_View();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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
        init_data();
    }

    public void init_data() {
        // An empty or null MAC skips every update, so the views are filled only while a connection
        // address is available. The name is then looked up from that same address.
        tempAddr = L4M.GetConnectedMAC();
        if (!TextUtils.isEmpty(tempAddr)) {
            tv_devName.setText(L4Command.DevName(tempAddr));
            tv_mac.setText(tempAddr);
            String mHw = Dev.get_HWVerCode();
            String mSw = Dev.get_SWVerCode();
            tv_Hw.setText(mHw);
            tv_Sw.setText(mSw);
        }
    }

    public void init_View() {
        mActivity = this;
        StatusBarUtils.setWindowStatusBarColor(mActivity, R.color.cl_dark_step);
        findViewById(R.id.btn_left).setOnClickListener(this);
        tv_devName = findViewById(R.id.tv_devName);
        tv_mac = findViewById(R.id.tv_mac);
        tv_Sw = findViewById(R.id.tv_Sw);
        tv_Hw = findViewById(R.id.tv_Hw);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                mActivity.finish();
                break;
            default:
                break;
        }
    }
}
