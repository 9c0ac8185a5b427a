/*
 * Lets the user choose a drink-reminder interval in hours and minutes and sends it to the band.
 * The two wheels only update the two text views. onResume restores the saved values, or 01:00,
 * into the wheels, the text views and the HourStr/MinStr fields. The confirm button reads the text
 * views, sends the total in minutes and, on an "OK" answer, registers a result listener. That
 * listener's successful "SetDrink" reply is the point where the preferences and the
 * function-settings row are saved and the screen closes. A failed send shows an error instead.
 */
package com.cylalia.vivita.smart_band.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.gent.smart.L4M;
import com.gent.smart.controller.L4Command;
import com.gent.smart.controller.WatchDrinkSet;
import com.gent.smart.db.database.FunSettDaoImpl;
import com.cylalia.vivita.ErrorShow;
import com.cylalia.vivita.R;
import com.cylalia.vivita.utils.SharedPreferenceUtil;
import com.cylalia.vivita.utils.StatusBarUtils;
import com.cylalia.vivita.views.PickerView;

import java.util.ArrayList;
import java.util.List;

/******************************
 * 喝水提醒设置
 ******************************/
public class DrinkWaterActivity extends Activity implements View.OnClickListener {
    // --------------------------------------------------------------------------------
    private FunSettDaoImpl mFunSettDaoImpl;
    /**
     * Switch states written to the function-settings row on success. Three come from the launching
     * intent's extras, while drinkSw and cameraSw keep their initial value of 1.
     */
    private int manageSw, sedentarySw, drinkSw = 1, cameraSw = 1, antilostSw = 1;
    private TextView tv_hour, tv_minute;
    /*存储选中时间*/
    private String HourStr = "01";
    /**
     * HourStr and MinStr are persisted by the result listener, so the confirm button sets them
     * before sending.
     */
    private String MinStr = "00";
    // --------------------------------------------------------------------------------
    private Activity mActivity;
    private PickerView pv_hour, pv_minute;
    public static final int[] TARGET_TIME = {0, 10, 20, 30, 40, 50};
    private String tempAddr;
    private SharedPreferenceUtil sharedPreferenceUtil;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drink_water);
        init_View();
    }

    @Override
    protected void onResume() {
        super.onResume();
        init_select();
    }

    /**
     * 记录选中位置
     */
    private void init_select() {
        String hour = sharedPreferenceUtil.getDrinkHour();
        String minute = sharedPreferenceUtil.getDrinkMinute();
        if (!TextUtils.isEmpty(hour) && !TextUtils.isEmpty(minute)) {
            HourStr = hour;
            MinStr = minute;
            tv_hour.setText(hour);
            tv_minute.setText(minute);
            // The hour list starts at "00", so the parsed hour doubles as the wheel index: "02"
            // selects index 2.
            pv_hour.setSelected(Integer.parseInt(hour));
            // Minutes map to index minute / 10; a value outside the six choices leaves the minute
            // wheel unchanged.
            if (Integer.parseInt(minute) == 0) {
                pv_minute.setSelected(0);
            } else if (Integer.parseInt(minute) == 10) {
                pv_minute.setSelected(1);
            } else if (Integer.parseInt(minute) == 20) {
                pv_minute.setSelected(2);
            } else if (Integer.parseInt(minute) == 30) {
                pv_minute.setSelected(3);
            } else if (Integer.parseInt(minute) == 40) {
                pv_minute.setSelected(4);
            } else if (Integer.parseInt(minute) == 50) {
                pv_minute.setSelected(5);
            }
        } else {
            // With nothing saved, 01:00 is selected and shown, matching the fields' initial
            // values.
            pv_hour.setSelected(1);
            pv_minute.setSelected(0);
            tv_hour.setText("01");
            tv_minute.setText("00");
            HourStr = "01";
            MinStr = "00";
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //监听是否调节成功
    private void DrinkListener() {
        L4Command.DrinkGet(new L4M.BTResultListenr() {
            @Override
            public void On_Result(final String tTypeInfo, final String TempStr, final Object TempObj) {
                // A timeout error is dropped without any UI change, leaving the screen open.
                if (tTypeInfo.equals("ERROR") && TempStr.equals("TIMEOUT")) {
                    return;
                }
                // The result arrives through the listener and is handed to the UI thread before
                // preferences are written or the activity finishes.
                DrinkWaterActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (tTypeInfo.equals("SetDrink") && TempStr.equals("OK")) {
                            sharedPreferenceUtil.setDrinkHour(HourStr);
                            sharedPreferenceUtil.setDrinkMinute(MinStr);
                            // The function-settings row is keyed by the MAC read once in
                            // init_View, with each switch stored in its string form, such as "1".
                            mFunSettDaoImpl.SaveFunSett_Data(tempAddr, String.valueOf(manageSw), String.valueOf(sedentarySw), String.valueOf(drinkSw), String.valueOf(cameraSw), String.valueOf(antilostSw));
                            L4Command.DrinkGet(null);
                            mActivity.finish();
                        }
                        if (tTypeInfo.equals("GetDrink") && TempStr.equals("Data")) {
                            // A "GetDrink" data reply overwrites the saved hour and minute with
                            // the device's values. They are formatted by String.valueOf without
                            // zero padding, so 1 is stored as "1".
                            WatchDrinkSet.DrinkSetData rData = (WatchDrinkSet.DrinkSetData) TempObj;

                            sharedPreferenceUtil.setDrinkHour(String.valueOf(rData.hour));
                            sharedPreferenceUtil.setDrinkMinute(String.valueOf(rData.minute));
                        }
                    }
                });
            }
        });
    }

    public void init_View() {
        mActivity = this;
        StatusBarUtils.setWindowStatusBarColor(mActivity, R.color.cl_dark_step);
        sharedPreferenceUtil = new SharedPreferenceUtil(this);
		mFunSettDaoImpl = FunSettDaoImpl.getInstance(mActivity);
		tempAddr = L4M.GetConnectedMAC();
		findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_sure).setOnClickListener(this);
        tv_hour = findViewById(R.id.tv_hour);
        tv_minute = findViewById(R.id.tv_minute);
        pv_hour = findViewById(R.id.pv_hour);
        pv_minute = findViewById(R.id.pv_minute);

        // 获取建议其他功能的状态
        Bundle mBundle = getIntent().getExtras();
        // getExtras must return a bundle here; a missing key gives getInt's default of 0.
        manageSw = mBundle.getInt("Ping");
        sedentarySw = mBundle.getInt("Sedentary");
        antilostSw = mBundle.getInt("Antilost");

        drink_view();
    }

    /**
     * pickerview data init
     */
    private void drink_view() {
        List<String> target_hour = new ArrayList<>();
        List<String> target_minute = new ArrayList<>();
        // Only hours 0 to 3 are offered, each below ten, so every entry is written as "0" plus the
        // digit.
        for (int i = 0; i < 4; i++) {
            target_hour.add("0" + i);
        }
        for (int i = 0; i < TARGET_TIME.length; i++) {
            if (i < 1) {
                target_minute.add("0" + TARGET_TIME[i]);
            } else {
                target_minute.add(TARGET_TIME[i] + "");
            }
        }
        pv_hour.setData(target_hour);
        pv_hour.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                tv_hour.setText(text);
            }
        });
        pv_minute.setData(target_minute);
        pv_minute.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                tv_minute.setText(text);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_cancel:
                mActivity.finish();
                break;
            case R.id.btn_sure:
				// The text views mirror the wheels through their listeners, so 01:30 gives 1 * 60
				// + 30 = 90 minutes sent to the band.
				HourStr = tv_hour.getText().toString();
				MinStr = tv_minute.getText().toString();
				int allTime = Integer.parseInt(HourStr) * 60 + Integer.parseInt(MinStr);
                WatchDrinkSet.DrinkSetData rData = new WatchDrinkSet.DrinkSetData();
                rData.allminutes = allTime;
				//*********** 设定喝水提醒时间
				String mDrink = L4Command.DrinkSet(rData); // 传一个分钟数过去
                // An "OK" here only starts listening; nothing is saved until the listener sees a
                // successful "SetDrink" reply.
                if (mDrink.equals("OK")) {
                    DrinkListener();  // 确认选定时间
                } else {
                    ErrorShow.BTStMsg(DrinkWaterActivity.this, mDrink);
                }
                break;
            default:
                break;
        }
    }
}
