/*
 * Shows the five alarm slots of the connected watch, each with hour, minute, an AM/PM label and an
 * on/off switch, and sends a switch change straight to the watch. onResume reads the cached alarm
 * data for the connected MAC through Watch_Clock, fills the views, then attaches the
 * checked-change listener through configure_view. A toggle calls OpenClock, which rebuilds the
 * slot's full alarm record from the cache and sends it with L4Command.AlarmClockSet; a
 * "SetAlarmClock" "OK" result saves it through AlarmClockDaoImpl, and a refused send restores the
 * switch from the cache. Tapping a row opens AlarmSetActivity for that slot. The listener is
 * detached whenever switches are set from code, since setChecked would otherwise trigger another
 * send.
 */
package com.cylalia.vivita.smart_band.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.gent.smart.L4M;
import com.gent.smart.controller.L4Command;
import com.gent.smart.controller.WatchAlarmClock;
import com.gent.smart.controller.Watch_Clock;
import com.gent.smart.db.database.AlarmClockDaoImpl;
import com.cylalia.vivita.ErrorShow;
import com.cylalia.vivita.R;
import com.cylalia.vivita.utils.SharedPreferenceUtil;
import com.cylalia.vivita.utils.StatusBarUtils;

/**
 * 闹钟信息表
 */

public class AlarmInfoActivity extends Activity implements View.OnClickListener {
    public static final String TAG = "AlarmInfoActivity";

    private TextView clock_tv_hour0, clock_tv_minute0, clock_tv_hour1, clock_tv_minute1,
            clock_tv_hour2, clock_tv_minute2, clock_tv_hour3, clock_tv_minute3, clock_tv_hour4, clock_tv_minute4;
    private TextView tv_timeMode0, tv_timeMode1, tv_timeMode2, tv_timeMode3, tv_timeMode4;

    private Switch cb_clock0, cb_clock1, cb_clock2, cb_clock3, cb_clock4;
    /**
     * Switches by slot index 0 to 4, filled in init_View; used to detach the listener from all
     * five in one loop.
     */
    private Switch[] switchs = new Switch[5];
    /**
     * Hour and minute views by slot index, in the same order as switchs.
     */
    private TextView[] clock_tv_hourG = new TextView[5];
    private TextView[] clock_tv_minuteG = new TextView[5];

    private LinearLayout clock_lay_one, clock_lay_two, clock_lay_three, clock_lay_four, clock_lay_five;
    private AlarmClockDaoImpl mClockDaoImpl;

    private SharedPreferenceUtil sharedPreferenceUtil;
    /**
     * MAC of the connected watch, refreshed on each GetClockData; OpenClock uses it as the key for
     * both the cache lookup and the database save.
     */
    private String tempAddr;
    /**
     * "12" selects the 12-hour display with AM/PM labels; any other value shows hours as stored.
     */
    private String timeStr = "12";

    public int switch_Set_Flag = 0;
    public int switch_Set_Index = 0xFF;

    /**
     * Last switch state per slot as 1 or 0, written by the listener before OpenClock; the result
     * callback reads it when saving, so it saves the value current at callback time.
     */
    private int clock0 = 0, clock1 = 0, clock2 = 0, clock3 = 0, clock4 = 0;

    /**
     * Filled by each OpenClock from the cache and read later in the asynchronous result callback,
     * so a second toggle before the first result arrives changes what the first save writes.
     */
    String mHourStr = "7";
    String mMinuteStr = "30";
    String mRepeatStr = "1";
    String mIntervalStr = "10";

    /**
     * Week bytes sent with the alarm; OpenClock falls back to an eight-byte default when the cache
     * has none.
     */
    byte[] mWeekcheckValue = null;

    /**
     * Set in init_View and used as the Context for Watch_Clock calls made inside the anonymous
     * listener classes.
     */
    Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_info);
        // Only binds views here; the data is loaded in onResume, so returning from
        // AlarmSetActivity shows the edited values.
        init_View();
    }

    /**
     * 界面resume的时候更新界面闹钟状态和时间
     */

    @Override
    protected void onResume() {
        super.onResume();
        // The switch listener is attached at the end of GetClockData, so the switches send nothing
        // until the first resume has loaded them.
        GetClockData();
    }

    /**
     * 依据闹钟的时间模式，调整闹钟时间在界面上的显示
     */
    private void GetClockData() {
        // The cached alarm data is kept per watch, keyed by this MAC.
        tempAddr = L4M.GetConnectedMAC();
        timeStr = L4M.GetUser_TimeMode();

        // Holds, for each of the five slots, the hour and minute as strings and the switch as a
        // boolean.
        Watch_Clock.ClockAllData ClockData = Watch_Clock.GetTempClockAllData(mActivity, tempAddr);
        // The switches are loaded with no listener, so loading them sends nothing to the watch.
        for (Switch sw : switchs) sw.setOnCheckedChangeListener(null);
        // Minutes are shown as stored in both time modes; only the hour is converted.
        clock_tv_minute0.setText(ClockData.mMinute0);
        cb_clock0.setChecked(ClockData.mSW0);

        clock_tv_minute1.setText(ClockData.mMinute1);
        cb_clock1.setChecked(ClockData.mSW1);

        clock_tv_minute2.setText(ClockData.mMinute2);
        cb_clock2.setChecked(ClockData.mSW2);

        clock_tv_minute3.setText(ClockData.mMinute3);
        cb_clock3.setChecked(ClockData.mSW3);

        clock_tv_minute4.setText(ClockData.mMinute4);
        cb_clock4.setChecked(ClockData.mSW4);

        // In 12-hour mode an empty hour counts as 0, as OpenClock sends it; a non-numeric hour
        // throws NumberFormatException before any hour is shown.
        if (timeStr.equals("12")) {
                int InstH0 = Integer.parseInt(L4M.getCrtValStr(ClockData.mHour0, "0"));

                int InstH1 = Integer.parseInt(L4M.getCrtValStr(ClockData.mHour1, "0"));
                int InstH2 = Integer.parseInt(L4M.getCrtValStr(ClockData.mHour2, "0"));
                int InstH3 = Integer.parseInt(L4M.getCrtValStr(ClockData.mHour3, "0"));
                int InstH4 = Integer.parseInt(L4M.getCrtValStr(ClockData.mHour4, "0"));

                String Inst0Time, Inst1Time,Inst2Time,Inst3Time,Inst4Time;
                // Example: 13 shows "01" PM, 12 shows "12" PM, 0 shows "12" AM, and 7 shows the
                // stored string unchanged with AM; only the PM branch pads with format, so an AM
                // hour keeps whatever padding the cache has.
                if (InstH0 >= 12) {
                    Inst0Time = String.format("%02d", (InstH0 > 12 ? InstH0 - 12 : InstH0));
                    clock_tv_hour0.setText(Inst0Time);
                    tv_timeMode0.setText("PM");
                } else {
                    if(InstH0==0){
                        clock_tv_hour0.setText("12");
                    }else{
                        clock_tv_hour0.setText(ClockData.mHour0);
                    }
                    tv_timeMode0.setText("AM");
                }
                // Slots 1 to 4 repeat the slot 0 rule with their own views.
                if (InstH1 >= 12) {
                    Inst1Time = String.format("%02d", (InstH1 > 12 ? InstH1 - 12 : InstH1));
                    clock_tv_hour1.setText(Inst1Time);
                    tv_timeMode1.setText("PM");
                } else {
                    if(InstH1==0){
                        clock_tv_hour1.setText("12");
                    }else{
                        clock_tv_hour1.setText(ClockData.mHour1);
                    }
                    tv_timeMode1.setText("AM");
                }
                if (InstH2 >= 12) {
                    Inst2Time = String.format("%02d", (InstH2 > 12 ? InstH2 - 12 : InstH2));
                    clock_tv_hour2.setText(Inst2Time);
                    tv_timeMode2.setText("PM");
                } else {
                    if(InstH2==0){
                        clock_tv_hour2.setText("12");
                    }else{
                        clock_tv_hour2.setText(ClockData.mHour2);
                    }
                    tv_timeMode2.setText("AM");
                }
                if (InstH3 >= 12) {
                    Inst3Time = String.format("%02d", (InstH3 > 12 ? InstH3 - 12 : InstH3));
                    clock_tv_hour3.setText(Inst3Time);
                    tv_timeMode3.setText("PM");
                } else {
                    if(InstH3==0){
                        clock_tv_hour3.setText("12");
                    }else{
                        clock_tv_hour3.setText(ClockData.mHour3);
                    }
                    tv_timeMode3.setText("AM");
                }
                if (InstH4 >= 12) {
                    Inst4Time = String.format("%02d", (InstH4 > 12 ? InstH4 - 12 : InstH4));
                    clock_tv_hour4.setText(Inst4Time);
                    tv_timeMode4.setText("PM");
                } else {
                    if(InstH4==0){
                        clock_tv_hour4.setText("12");
                    }else{
                        clock_tv_hour4.setText(ClockData.mHour4);
                    }
                    tv_timeMode4.setText("AM");
                }
        } else {
            // In 24-hour mode the stored hour is shown as is, and the labels are cleared so no
            // AM/PM text remains from an earlier 12-hour load.
            clock_tv_hour0.setText(ClockData.mHour0);
            clock_tv_hour1.setText(ClockData.mHour1);
            clock_tv_hour2.setText(ClockData.mHour2);
            clock_tv_hour3.setText(ClockData.mHour3);
            clock_tv_hour4.setText(ClockData.mHour4);

            tv_timeMode0.setText("");
            tv_timeMode1.setText("");
            tv_timeMode2.setText("");
            tv_timeMode3.setText("");
            tv_timeMode4.setText("");
        }
        // The listener is attached again only after the switches are loaded.
        configure_view();
    }

    /**
     * Binds every view and fills the slot arrays; it must run before GetClockData, which loops
     * over switchs. Row layouts and the back button are routed to onClick.
     */
    public void init_View() {
        mActivity = this;
        sharedPreferenceUtil = new SharedPreferenceUtil(this);
        StatusBarUtils.setWindowStatusBarColor(mActivity, R.color.cl_dark_step);
        // Same DAO instance is used by the result callback to save a slot once the watch confirms
        // it.
        mClockDaoImpl = AlarmClockDaoImpl.getInstance(this);

        //五个LinearLayout初始化
        clock_lay_one = findViewById(R.id.clock_lay_one);
        clock_lay_two = findViewById(R.id.clock_lay_two);
        clock_lay_three = findViewById(R.id.clock_lay_three);
        clock_lay_four = findViewById(R.id.clock_lay_four);
        clock_lay_five = findViewById(R.id.clock_lay_five);

        clock_tv_hour0 = findViewById(R.id.clock_tv_hour0);
        clock_tv_minute0 = findViewById(R.id.clock_tv_minute0);

        clock_tv_hour1 = findViewById(R.id.clock_tv_hour1);
        clock_tv_minute1 = findViewById(R.id.clock_tv_minute1);
        clock_tv_hour2 = findViewById(R.id.clock_tv_hour2);
        clock_tv_minute2 = findViewById(R.id.clock_tv_minute2);
        clock_tv_hour3 = findViewById(R.id.clock_tv_hour3);
        clock_tv_minute3 = findViewById(R.id.clock_tv_minute3);
        clock_tv_hour4 = findViewById(R.id.clock_tv_hour4);
        clock_tv_minute4 = findViewById(R.id.clock_tv_minute4);

        tv_timeMode0 = findViewById(R.id.tv_timeMode0);
        tv_timeMode1 = findViewById(R.id.tv_timeMode1);
        tv_timeMode2 = findViewById(R.id.tv_timeMode2);
        tv_timeMode3 = findViewById(R.id.tv_timeMode3);
        tv_timeMode4 = findViewById(R.id.tv_timeMode4);

        cb_clock0 = findViewById(R.id.cb_clock0);
        cb_clock1 = findViewById(R.id.cb_clock1);
        cb_clock2 = findViewById(R.id.cb_clock2);
        cb_clock3 = findViewById(R.id.cb_clock3);
        cb_clock4 = findViewById(R.id.cb_clock4);

        // Array positions follow slot numbers, matching the cb_clockN ids handled in the listener.
        switchs[0] = cb_clock0;
        switchs[1] = cb_clock1;
        switchs[2] = cb_clock2;
        switchs[3] = cb_clock3;
        switchs[4] = cb_clock4;

        clock_tv_hourG[0] = clock_tv_hour0;
        clock_tv_hourG[1] = clock_tv_hour1;
        clock_tv_hourG[2] = clock_tv_hour2;
        clock_tv_hourG[3] = clock_tv_hour3;
        clock_tv_hourG[4] = clock_tv_hour4;

        clock_tv_minuteG[0] = clock_tv_minute0;
        clock_tv_minuteG[1] = clock_tv_minute1;
        clock_tv_minuteG[2] = clock_tv_minute2;
        clock_tv_minuteG[3] = clock_tv_minute3;
        clock_tv_minuteG[4] = clock_tv_minute4;

        findViewById(R.id.btn_left).setOnClickListener(this);

        clock_lay_one.setOnClickListener(this);
        clock_lay_two.setOnClickListener(this);
        clock_lay_three.setOnClickListener(this);
        clock_lay_four.setOnClickListener(this);
        clock_lay_five.setOnClickListener(this);
        switch_Set_Flag = 0;
        switch_Set_Index = 0xFF;

    }


    /**
     * 注册按钮监听事件
     */
    public void configure_view() {
        // One listener serves all five switches: it picks the slot from the view id, stores 1 or 0
        // in that slot's clockN field and passes the same value to OpenClock.
        CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switch (buttonView.getId()) {
                    case R.id.cb_clock0:
                        if (isChecked) {
                            clock0 = 1;
                        } else {
                            clock0 = 0;
                        }
                        OpenClock(0, clock0);
                        break;
                    case R.id.cb_clock1:

                        if (isChecked) {
                            clock1 = 1;
                        } else {
                            clock1 = 0;
                        }
                        OpenClock(1, clock1);
                        break;
                    case R.id.cb_clock2:

                        if (isChecked) {
                            clock2 = 1;
                        } else {
                            clock2 = 0;
                        }
                        OpenClock(2, clock2);
                        break;
                    case R.id.cb_clock3:
                        if (isChecked) {
                            clock3 = 1;
                        } else {
                            clock3 = 0;
                        }
                        OpenClock(3, clock3);
                        break;
                    case R.id.cb_clock4:
                        if (isChecked) {
                            clock4 = 1;
                        } else {
                            clock4 = 0;
                        }
                        OpenClock(4, clock4);
                        break;
                }
           }
        };
        // Calling configure_view again only replaces the listener on each switch with a new one,
        // so repeated calls do not stack listeners.
        cb_clock0.setOnCheckedChangeListener(onCheckedChangeListener);
        cb_clock1.setOnCheckedChangeListener(onCheckedChangeListener);
        cb_clock2.setOnCheckedChangeListener(onCheckedChangeListener);
        cb_clock3.setOnCheckedChangeListener(onCheckedChangeListener);
        cb_clock4.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    /**
     * Only the switch value comes from the caller; hour, minute, interval and weeks are resent as
     * the cache holds them, so a toggle never changes the alarm time.
     */
    private void OpenClock(final int index, int clock_switch) /*开关变化时，直接把数据下传*/
    {
        // Reads the cached record for this one slot; the same cache is what GetClockData displays.
        Watch_Clock.ClockPageData Clockdata = Watch_Clock.GetTempClockData(mActivity, tempAddr, index);
        mHourStr = Clockdata.mHour;
        mMinuteStr = Clockdata.mMinute;
        mRepeatStr = Clockdata.mRepeat;
        mIntervalStr = Clockdata.mInterval;
        mWeekcheckValue = Clockdata.mWeeks;

        // Empty cached values fall back to repeat "1", hour "0", minute "0" and interval "10";
        // these defaults are also what the callback saves. The repeat value is saved but not
        // placed in the command.
        if (TextUtils.isEmpty(mRepeatStr)) mRepeatStr = "1";
        if (TextUtils.isEmpty(mHourStr)) mHourStr = "0";
        if (TextUtils.isEmpty(mMinuteStr)) mMinuteStr = "0";
        if (TextUtils.isEmpty(mIntervalStr)) mIntervalStr = "10";
        if (mWeekcheckValue == null) {
            mWeekcheckValue = new byte[]{0, 1, 1, 1, 1, 1, 1, 0};
        }

        // A non-numeric cached hour, minute or interval throws NumberFormatException here, before
        // anything is sent.
        int Hour = Integer.parseInt(mHourStr);
        int Minute = Integer.parseInt(mMinuteStr);
        int interval = Integer.parseInt(mIntervalStr);

        // clockId_int carries the slot index 0 to 4, which matches the save method chosen in the
        // callback.
        WatchAlarmClock.AlarmClockData AlarmClock = new WatchAlarmClock.AlarmClockData();
        AlarmClock.clockId_int = index;
        AlarmClock.clock_switch = clock_switch;
        AlarmClock.interval = interval;
        AlarmClock.weeks = mWeekcheckValue;
        AlarmClock.hours = Hour;
        AlarmClock.minutes = Minute;

        // Only the returned string "OK" leads to waiting for a result; any other text is shown by
        // ErrorShow.BTStMsg and the switch is rolled back.
        String rst = L4Command.AlarmClockSet(AlarmClock);
        if (rst.equals("OK")) {
            L4M.SetResultListener(new L4M.BTResultListenr() {
                @Override
                public void On_Result(final String tTypeInfo, final String tStrDat, final Object tObjDat) {
                    // The save is posted with runOnUiThread, so the database write and the reads
                    // of the shared fields run on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Any other result type or status is ignored: the switch keeps the
                            // user's setting while the database is left unchanged, and the next
                            // resume shows the cached state again.
                            if (tTypeInfo.equals("SetAlarmClock") && tStrDat.equals("OK")) {
                                // Each slot has its own save method; all of them write the MAC,
                                // the slot id, the switch as "1" or "0", and the fields loaded by
                                // the latest OpenClock.
                                if (index == 0) {
                                    mClockDaoImpl.SaveClock0_Data(tempAddr, String.valueOf(index),
                                            String.valueOf(clock0), mRepeatStr, mIntervalStr, mWeekcheckValue,
                                            mHourStr, mMinuteStr);

                                } else if (index == 1) {
                                    mClockDaoImpl.SaveClock1_Data(tempAddr, String.valueOf(index),
                                            String.valueOf(clock1), mRepeatStr, mIntervalStr, mWeekcheckValue,
                                            mHourStr, mMinuteStr);
                                } else if (index == 2) {
                                    mClockDaoImpl.SaveClock2_Data(tempAddr, String.valueOf(index),
                                            String.valueOf(clock2), mRepeatStr, mIntervalStr, mWeekcheckValue,
                                            mHourStr, mMinuteStr);
                                } else if (index == 3) {
                                    mClockDaoImpl.SaveClock3_Data(tempAddr, String.valueOf(index),
                                            String.valueOf(clock3), mRepeatStr, mIntervalStr, mWeekcheckValue,
                                            mHourStr, mMinuteStr);
                                } else if (index == 4) {
                                    mClockDaoImpl.SaveClock4_Data(tempAddr, String.valueOf(index),
                                            String.valueOf(clock4), mRepeatStr, mIntervalStr, mWeekcheckValue,
                                            mHourStr, mMinuteStr);

                                }
                          }
                       }
                   });
                }
           });
        } else {
            // Puts the switch back to the cached state so the screen matches the stored data after
            // a failed send. The listener is off meanwhile, so putting it back sends nothing.
            ErrorShow.BTStMsg(mActivity, rst);
            for (Switch sw : switchs) sw.setOnCheckedChangeListener(null);
            // The cache is read again and only the toggled slot's switch is restored; the other
            // four keep their current state.
            Watch_Clock.ClockAllData clockAllData = Watch_Clock.GetTempClockAllData(mActivity, tempAddr);
            if (index == 0) {
                cb_clock0.setChecked(clockAllData.mSW0);
            } else if (index == 1) {
                cb_clock1.setChecked(clockAllData.mSW1);
            }else if (index == 2) {
                cb_clock2.setChecked(clockAllData.mSW2);
            }else if (index == 3) {
                cb_clock3.setChecked(clockAllData.mSW3);
            }else if (index == 4) {
                cb_clock4.setChecked(clockAllData.mSW4);
            }
            // Reattaches the listener once the restore is done, so later toggles send again.
            configure_view();

        }
    }

    /**
     * Opens the edit screen for slot 0, passing "ClockId" and the current switch as "ClockSwitch"
     * 1 or 0; coming back runs onResume, which reloads the cache.
     */
    private void intentClock0() {
        Intent intent = new Intent(this, AlarmSetActivity.class);
        intent.putExtra("ClockId", 0);
        if (cb_clock0.isChecked()) {
            intent.putExtra("ClockSwitch", 1);  //闹钟开关
        } else {
            intent.putExtra("ClockSwitch", 0);
        }
        startActivity(intent);
    }

    /**
     * Same as intentClock0, for slot 1.
     */
    private void intentClock1() {
        Intent intent = new Intent(this, AlarmSetActivity.class);
        intent.putExtra("ClockId", 1);
        if (cb_clock1.isChecked()) {
            intent.putExtra("ClockSwitch", 1);
        } else {
            intent.putExtra("ClockSwitch", 0);
        }
        startActivity(intent);
    }
    /**
     * Slots 2 to 4 differ from slot 0 only in their id and switch.
     */
    private void intentClock2() {
        Intent intent = new Intent(this, AlarmSetActivity.class);
        intent.putExtra("ClockId", 2);
        if (cb_clock2.isChecked()) {
            intent.putExtra("ClockSwitch", 1);
        } else {
            intent.putExtra("ClockSwitch", 0);
        }
        startActivity(intent);
    }

    private void intentClock3() {
        Intent intent = new Intent(this, AlarmSetActivity.class);
        intent.putExtra("ClockId", 3);
        if (cb_clock3.isChecked()) {
            intent.putExtra("ClockSwitch", 1);
        } else {
            intent.putExtra("ClockSwitch", 0);
        }
        startActivity(intent);
    }

    private void intentClock4() {
        Intent intent = new Intent(this, AlarmSetActivity.class);
        intent.putExtra("ClockId", 4);
        if (cb_clock4.isChecked()) {
            intent.putExtra("ClockSwitch", 1);
        } else {
            intent.putExtra("ClockSwitch", 0);
        }
        startActivity(intent);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.clock_lay_one: //闹钟1
                intentClock0();
                break;
            case R.id.clock_lay_two: //闹钟2
                intentClock1();
                break;
            case R.id.clock_lay_three: //闹钟3
                intentClock2();
                break;
            case R.id.clock_lay_four: //闹钟4
                intentClock3();
                break;
            case R.id.clock_lay_five: //闹钟5
                intentClock4();
                break;
        }
    }

}
