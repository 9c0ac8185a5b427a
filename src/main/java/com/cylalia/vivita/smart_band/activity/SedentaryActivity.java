/*
 * A screen where the user picks a sedentary reminder interval as an hour from 00 to 03 and a
 * minute from 00 to 50 in steps of 10, then sends it to the watch. onCreate builds both pickers
 * and reads three switch values from the launching intent, and onResume restores the saved hour
 * and minute. Confirming converts the labels to total minutes and calls L4Command.SedentarySet. If
 * that is accepted, SedListener waits for the watch's answer. Only a SetSedentary OK answer stores
 * the choice in shared preferences and the function settings database and closes the screen.
 */
package com.cylalia.vivita.smart_band.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.gent.smart.L4M;
import com.gent.smart.controller.L4Command;
import com.gent.smart.controller.WatchSedentarySet;
import com.gent.smart.db.database.FunSettDaoImpl;
import com.cylalia.vivita.ErrorShow;
import com.cylalia.vivita.R;
import com.cylalia.vivita.utils.SharedPreferenceUtil;
import com.cylalia.vivita.utils.StatusBarUtils;
import com.cylalia.vivita.views.PickerView;

import java.util.ArrayList;
import java.util.List;

public class SedentaryActivity extends Activity implements View.OnClickListener {

    private TextView tv_hour, tv_minute;
    private PickerView pv_hour, pv_minute;
    /**
     * The defaults "01" and "00" mean a 60-minute interval when nothing has been saved.
     */
    private String HourStr = "01";
    private String MinStr = "00";
    private Activity mActivity;
    /**
     * sedentarySw and cameraSw keep these initial values. The other three are filled from intent
     * extras, and all five are saved together on success.
     */
    private int manageSw, sedentarySw = 1, waterSw, cameraSw = 1, antilostSw = 1;
    /**
     * The minute choices. An entry's index is also its minute picker position.
     */
    public static final int[] TARGET_TIME = new int[]{0, 10, 20, 30, 40, 50};
    private String tempAddr;
    private FunSettDaoImpl mFunSettDaoImpl;
    private SharedPreferenceUtil sharedPreferenceUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sedentary);
        init_View();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        init_select();
    }

    /**
     * init select item
     */
    private void init_select() {
        String sedhour = sharedPreferenceUtil.getSedHour();
        String sedminute = sharedPreferenceUtil.getSedMinute();
        // If either saved value is empty, both fall back to 01:00. Picker index 1 is "01" because
        // the hour list starts at "00".
        if (TextUtils.isEmpty(sedhour) || TextUtils.isEmpty(sedminute)) {
            pv_hour.setSelected(1);
            pv_minute.setSelected(0);
            tv_hour.setText("01");
            tv_minute.setText("00");
            HourStr = "01";
            MinStr = "00";
        } else {
            HourStr = sedhour;
            MinStr = sedminute;
            tv_hour.setText(sedhour);
            tv_minute.setText(sedminute);
            // The hour index equals the hour number because the list runs "00" to "03" in order;
            // for example, "02" selects index 2.
            pv_hour.setSelected(Integer.parseInt(sedhour));
            // Maps 0, 10, 20, 30, 40 and 50 to picker positions 0 to 5. Any other saved minute
            // leaves the minute picker where it was.
            if (Integer.parseInt(sedminute) == 0) {
                pv_minute.setSelected(0);
            } else if (Integer.parseInt(sedminute) == 10) {
                pv_minute.setSelected(1);
            } else if (Integer.parseInt(sedminute) == 20) {
                pv_minute.setSelected(2);
            } else if (Integer.parseInt(sedminute) == 30) {
                pv_minute.setSelected(3);
            } else if (Integer.parseInt(sedminute) == 40) {
                pv_minute.setSelected(4);
            } else if (Integer.parseInt(sedminute) == 50) {
                pv_minute.setSelected(5);
            }
        }

    }

    /**
     * Receive sedentary callback
     */
    private void SedListener() {
        L4Command.SedentaryGet(new L4M.BTResultListenr() {
            @Override
            public void On_Result(final String tTypeInfo, final String TempStr, Object TempObj) {
                // A timeout is dropped silently. Other error results reach the UI thread but match
                // neither branch below.
                if (tTypeInfo.equals("ERROR") && TempStr.equals("TIMEOUT")) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (tTypeInfo.equals("SetSedentary") && TempStr.equals("OK")) {
                            // Saves HourStr and MinStr as read from the labels when confirm was
                            // pressed. It then stores all five switch values for the connected MAC
                            // and closes the screen.
                            sharedPreferenceUtil.setSedHour(HourStr);
                            sharedPreferenceUtil.setSedMinute(MinStr);
                            mFunSettDaoImpl.SaveFunSett_Data(tempAddr, String.valueOf(manageSw),
                                    String.valueOf(sedentarySw),
                                    String.valueOf(waterSw),
                                    String.valueOf(cameraSw),
                                    String.valueOf(antilostSw));
                            mActivity.finish();
                        }
                        if (tTypeInfo.equals("GetSedentary") && TempStr.equals("Data")) {
                            // A GetSedentary answer only updates the saved hour and minute. The
                            // pickers and labels keep their current values.
                            WatchSedentarySet.SedentarySetData mSedentarySetData = (WatchSedentarySet.SedentarySetData) TempObj;
                            sharedPreferenceUtil.setSedHour(String.valueOf(mSedentarySetData.hour));
                            sharedPreferenceUtil.setSedMinute(String.valueOf(mSedentarySetData.minute));
                        }
                    }
                });
            }
        });
    }

    public void init_View() {
        mActivity = this;
        StatusBarUtils.setWindowStatusBarColor(mActivity, R.color.cl_dark_step);
        mFunSettDaoImpl = FunSettDaoImpl.getInstance(mActivity);
        sharedPreferenceUtil = new SharedPreferenceUtil(SedentaryActivity.this);
        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_sure).setOnClickListener(this);

        tv_hour = findViewById(R.id.tv_hour);
        tv_minute = findViewById(R.id.tv_minute);
        tempAddr = L4M.GetConnectedMAC();
        pv_hour = findViewById(R.id.pv_hour);
        pv_minute = findViewById(R.id.pv_minute);
        Bundle extras = getIntent().getExtras();
        // The launching intent must carry extras. A missing key makes getInt return 0.
        manageSw = extras.getInt("Ping");
        waterSw = extras.getInt("Water");
        antilostSw = extras.getInt("Antilost");
        sedentary_view();
    }

    /**
     * Init view
     */
    private void sedentary_view() {
        List<String> data_hour = new ArrayList<String>();
        List<String> data_min = new ArrayList<String>();
        // Builds the hour entries "00" through "03".
        for (int i = 0; i < 4; i++) {
            data_hour.add("0" + i);
        }
        for (int i = 0; i < TARGET_TIME.length; i++) {
            // Only the first value, 0, needs a leading zero, giving "00", "10", …, "50".
            if (i < 1)
                data_min.add("0" + TARGET_TIME[i]);
            else
                data_min.add(TARGET_TIME[i] + "");
        }
        pv_hour.setData(data_hour);
        pv_hour.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // Picker selections only change the labels. The confirm button reads the chosen
                // values back from the labels.
                tv_hour.setText(text);
            }
        });
        pv_minute.setData(data_min);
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
                HourStr = tv_hour.getText().toString();
                MinStr = tv_minute.getText().toString();
                // For example, labels "01" and "30" give 1 × 60 + 30 = 90 minutes.
                int allminutes = Integer.parseInt(HourStr) * 60 + Integer.parseInt(MinStr);
                WatchSedentarySet.SedentarySetData setdata = new WatchSedentarySet.SedentarySetData();
                setdata.allminutes = allminutes;
                // The returned string decides the path. "OK" starts waiting for the watch's reply,
                // and anything else is shown through ErrorShow.
                String SetSedentaryresult = L4Command.SedentarySet(setdata);
                if (SetSedentaryresult.equals("OK")) {
                    SedListener();
                } else {
                    ErrorShow.BTStMsg(this, SetSedentaryresult);
                }
                break;
        }
    }
}
