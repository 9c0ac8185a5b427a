/*
 * Lets the user edit one alarm slot on the connected band. onCreate reads the slot id and switch
 * state from the intent extras. Each onResume loads the stored temporary clock data into the hour
 * and minute pickers, the labels and the seven weekday boxes. The picker callbacks and the
 * interval popup keep mHourStr, mMinuteStr and mIntervalStr current. Confirming checks that a
 * weekday is chosen, builds an alarm record, sends it through L4Command and writes the pending
 * values to shared preferences. The record is stored in the database slot for the id, and the
 * screen closes, only after the band reports "SetAlarmClock" with "OK".
 */
package com.cylalia.vivita.smart_band.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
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
import com.cylalia.vivita.views.PickerView;
import com.cylalia.vivita.views.RewritePopwindow;
import com.cylalia.vivita.views.Vw_Toast;

import java.util.ArrayList;
import java.util.List;

public class AlarmSetActivity extends Activity implements OnClickListener {
    private Activity mActivity;
    private AlarmClockDaoImpl mClockDaoImpl;
    private SharedPreferenceUtil sharedPreferenceUtil;
    private RewritePopwindow mPopwindow;
    /**
     * clock_id picks which of the five slot save methods saveClockData calls, so an id outside 0–4
     * is sent but never stored; a clock_switch of 0 is raised to 1 when the user confirms.
     */
    private int clock_id, clock_switch;

    private TextView tv_clock_hour, tv_clock_minute, tv_right_minute;
    private TextView tv_right_fen, tv_timeUnit;

    private PickerView pv_hour;
    private PickerView pv_minute;
    private RelativeLayout rl_clock;

    private CheckBox check_sunday, check_monday, check_tuesday, check_friday, check_wednesday, check_thursday, check_saturday;
    /**
     * Index 0 is Sunday through index 6 Saturday, the same order as the stored mWeeks bytes and
     * the bytes sent to the band.
     */
    private CheckBox[] weekDay_CheckG = new CheckBox[7];
    /**
     * Reset to "1" on every confirm, so the stored repeat value never differs from it.
     */
    private String mRepeat = "1";
    private String mHourStr = "";
    private String mMinuteStr = "";
    /**
     * Interval in minutes as text; "0" means no interval.
     */
    private String mIntervalStr = "";
    private byte[] mWeekcheckValue;
    /**
     * Filled by Get_weekDay_en and read by save_Mid_Data, so the two must run in that order.
     */
    private boolean SelectWeekDay_en[] = new boolean[7];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_set);
        Bundle bu = this.getIntent().getExtras();
        // getInt yields 0 when a key is absent, so a caller that omits ClockId edits slot 0.
        clock_id = bu.getInt("ClockId");
        clock_switch = bu.getInt("ClockSwitch");
        init_View();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initData runs on every resume, not only on creation, so returning to this screen reloads
        // the stored values over any picker choices that were not confirmed.
        initData();
    }

    //取消PopupWindow
    private OnClickListener itemsOnClick = new OnClickListener() {
        public void onClick(View v) {
            // The popup is dismissed and the dimmed background restored before the choice is
            // handled, so every item, including cancel, closes it.
            mPopwindow.dismiss();
            mPopwindow.backgroundAlpha(AlarmSetActivity.this, 1f);
            switch (v.getId()) {
                // Both the cancel item and the "none" item store "0", but only the "none" item
                // hides the minutes unit label.
                case R.id.rl_cancel:
                    tv_right_minute.setText("0");
                    mIntervalStr = "0";
                    break;
                case R.id.tv_wu_time:
                    //   无
                    tv_right_minute.setText("\u65e0");
                    mIntervalStr = "0";
                    tv_right_fen.setVisibility(View.GONE);
                    break;
                case R.id.rl_one_time:
                    //   10分钟
                    tv_right_minute.setText("10");
                    mIntervalStr = "10";
                    break;
                case R.id.rl_two_time:
                    //   20分钟
                    tv_right_minute.setText("20");
                    mIntervalStr = "20";
                    break;
                case R.id.rl_three_time:
                    //   30分钟
                    tv_right_minute.setText("30");
                    mIntervalStr = "30";
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                this.finish();
                break;
            case R.id.btn_sure:
                clock_sett();
                break;
            case R.id.rl_clock:
                // A new popup is built on each tap, and its item clicks go to itemsOnClick.
                mPopwindow = new RewritePopwindow(AlarmSetActivity.this, itemsOnClick);
                mPopwindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            default:
                break;
        }
    }

    public void init_View() {
        mActivity = AlarmSetActivity.this;
        StatusBarUtils.setWindowStatusBarColor(mActivity, R.color.cl_dark_step);
        sharedPreferenceUtil = new SharedPreferenceUtil(this);
        mClockDaoImpl = AlarmClockDaoImpl.getInstance(mActivity);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_sure).setOnClickListener(this);
        tv_clock_hour = findViewById(R.id.tv_clock_hour);
        tv_clock_minute = findViewById(R.id.tv_clock_minute);
        rl_clock = findViewById(R.id.rl_clock);
        tv_right_minute = findViewById(R.id.tv_right_minute);
        tv_right_fen = findViewById(R.id.tv_right_fen);
        tv_timeUnit = findViewById(R.id.tv_timeUnit);
        check_sunday = findViewById(R.id.checkbox_sunday);
        check_monday = findViewById(R.id.checkbox_monday);
        check_tuesday = findViewById(R.id.checkbox_tuesday);
        check_wednesday = findViewById(R.id.checkbox_wednesday);
        check_thursday = findViewById(R.id.checkbox_thursday);
        check_friday = findViewById(R.id.checkbox_friday);
        check_saturday = findViewById(R.id.checkbox_saturday);
        // The array order must match the weekday order used by initData and Get_weekDay_en,
        // because index i is read and written as the same day in both.
        weekDay_CheckG[0] = check_sunday;
        weekDay_CheckG[1] = check_monday;
        weekDay_CheckG[2] = check_tuesday;
        weekDay_CheckG[3] = check_wednesday;
        weekDay_CheckG[4] = check_thursday;
        weekDay_CheckG[5] = check_friday;
        weekDay_CheckG[6] = check_saturday;
        rl_clock.setOnClickListener(this);
        pv_hour = findViewById(R.id.pv_hour);
        pv_minute = findViewById(R.id.pv_minute);
        // The pickers must hold their lists before onResume calls initData, which selects entries
        // by index.
        clock_view();
    }

    private void clock_view() {
        List<String> timeList = new ArrayList<String>();
        List<String> minuteList = new ArrayList<String>();

        //初始化小时数据
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                timeList.add("0" + i);
            } else {
                timeList.add("" + i);
            }
        }

        //初始化分钟数据
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                minuteList.add("0" + i);
            } else {
                minuteList.add("" + i);
            }
        }

        pv_hour.setData(timeList);
        pv_hour.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                tv_clock_hour.setText(text);
                // The picker text is padded, for example "07", and clock_sett later parses it back
                // to 7.
                mHourStr = text;
            }
        });

        pv_minute.setData(minuteList);
        pv_minute.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                tv_clock_minute.setText(text);
                mMinuteStr = text;
            }
        });
    }

    private void unit(String text) {
    }

    private void initData() {
        // Stored data is keyed by the connected band's MAC and the slot id.
        String mac = L4M.GetConnectedMAC();
        Watch_Clock.ClockPageData data = Watch_Clock.GetTempClockData(mActivity, mac, clock_id);
        mHourStr = data.mHour;
        mMinuteStr = data.mMinute;
        mIntervalStr = data.mInterval;
        byte[] mWeeks = data.mWeeks;
        // A stored "0" hour or minute is treated as unset. A stored "0" and "15" loads as 7:15,
        // and empty strings load as 7:30.
        if (!TextUtils.isEmpty(mHourStr) && !TextUtils.isEmpty(mMinuteStr)) {
            if (mHourStr.equals("0")) {
                mHourStr = "7";
            }
            if (mMinuteStr.equals("0")) {
                mMinuteStr = "30";
            }
        } else {
            mHourStr = "7";
            mMinuteStr = "30";
        }
        // Only an empty interval falls back to 10; a stored "0" is kept as "no interval".
        if (TextUtils.isEmpty(mIntervalStr)) {
            mIntervalStr = "10";
        }
        // A non-numeric stored hour or minute throws NumberFormatException here.
        pv_hour.setSelected(Integer.parseInt(mHourStr));
        pv_minute.setSelected(Integer.parseInt(mMinuteStr));
        tv_clock_hour.setText(mHourStr);
        tv_clock_minute.setText(mMinuteStr);
        tv_right_minute.setText(mIntervalStr);
        // A non-empty mWeeks must hold at least 7 bytes, and only a value of 1 checks a box. When
        // mWeeks is null or empty, the boxes keep whatever state they already had.
        if (mWeeks != null && mWeeks.length > 0) {
            for (int i = 0; i < 7; i++) {
                if (mWeeks[i] == 1) {
                    weekDay_CheckG[i].setChecked(true);
                } else {
                    weekDay_CheckG[i].setChecked(false);
                }
            }
        }
    }

    /**
     * Set to 1 by Get_weekDay_en when at least one box is checked; it is reset to 0 on each call.
     */
    private int weekday_check_flg = 0;

    /**
     * Returns 8 bytes, but only the first 7 (Sunday..Saturday) are filled, so the last byte is
     * always 0. As side effects it sets weekday_check_flg and SelectWeekDay_en, which clock_sett
     * and save_Mid_Data read.
     */
    private byte[] Get_weekDay_en() {
        byte[] tData = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
        weekday_check_flg = 0;
        for (byte i = 0; i < tData.length - 1; i++) {
            if (weekDay_CheckG[i].isChecked()) {
                tData[i] = 1;
                weekday_check_flg = 1;
                SelectWeekDay_en[i] = true;
            } else {
                SelectWeekDay_en[i] = false;
            }
        }
        return tData;
    }

    private void save_Mid_Data() {
        // Hour, minute and interval are saved only when all three are non-empty, but the weekday
        // flags, switch and id are always written.
        if (!TextUtils.isEmpty(mHourStr) && !TextUtils.isEmpty(mMinuteStr) && !TextUtils.isEmpty(mIntervalStr)) {
            sharedPreferenceUtil.setClockHour_mid(mHourStr);
            sharedPreferenceUtil.setClockMinute_mid(mMinuteStr);
            sharedPreferenceUtil.setClockInterval_mid(mIntervalStr);
        }
        for (int i = 0; i < 7; i++) {
            sharedPreferenceUtil.setWeek_day_mid(i, clock_id, SelectWeekDay_en[i]);
        }
        sharedPreferenceUtil.setSwitch_mid(clock_switch);
        sharedPreferenceUtil.setClockId_mid(clock_id);
    }

    private void clock_sett() {
        mWeekcheckValue = Get_weekDay_en();
        // With no weekday checked, the user sees a toast and nothing is sent or saved.
        if (weekday_check_flg == 0) {
            Vw_Toast.makeText(getResources().getString(R.string.strId_select_cycle)).show();
            return;
        }
        if (TextUtils.isEmpty(mHourStr) || TextUtils.isEmpty(mMinuteStr) || TextUtils.isEmpty(mIntervalStr)) {
            return;
        }

        // Confirming enables a disabled alarm: a switch of 0 becomes 1 before it is sent and
        // stored, and any other value is kept.
        if (clock_switch == 0) {
            clock_switch = 1;
        }
        mRepeat = "1";

        // For example, "07", "30" and "10" become 7, 30 and 10.
        int hour = Integer.parseInt(mHourStr);
        int minute = Integer.parseInt(mMinuteStr);
        int interval = Integer.parseInt(mIntervalStr);
        WatchAlarmClock.AlarmClockData alarmClock = new WatchAlarmClock.AlarmClockData();
        alarmClock.clockId_int = clock_id;
        alarmClock.clock_switch = clock_switch;
        alarmClock.interval = interval;
        alarmClock.weeks = mWeekcheckValue;
        alarmClock.hours = hour;
        alarmClock.minutes = minute;
        // The returned status decides the next step: "OK" waits for the band's reply, and any
        // other string is shown through ErrorShow.
        String mStrInfo = L4Command.AlarmClockSet(alarmClock);
        // Preferences are written before the band answers, so they hold the pending values even if
        // the send fails.
        save_Mid_Data();
        if (mStrInfo.equals("OK")) {
            L4M.SetResultListener(new L4M.BTResultListenr() {
                @Override
                public void On_Result(String tTypeInfo, String tStrDat, Object param) {
                    // The reply work is posted to the UI thread because it finishes the activity.
                    AlarmSetActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Any other result type, or a non-OK reply, leaves the screen open
                            // with no message.
                            if (tTypeInfo.equals("SetAlarmClock")) {
                                if (tStrDat.equals("OK")) {
                                    // The values stored are the fields as they are when the reply
                                    // arrives.
                                    saveClockData(String.valueOf(clock_id), String.valueOf(clock_switch), mRepeat,
                                            mIntervalStr, mWeekcheckValue, mHourStr, mMinuteStr);
                                    mActivity.finish();
                                }
                            }
                        }
                    });
                }
            });
        } else {
            ErrorShow.BTStMsg(mActivity, mStrInfo);
        }
    }

    private void saveClockData(String clockId, String clockSwitch, String repeat, String interval, byte[] weeks,
                               String hour, String minute) {
        String mac = L4M.GetConnectedMAC();
        // The branch is chosen by the field clock_id, not by the clockId argument.
        if (clock_id == 0) {
            mClockDaoImpl.SaveClock0_Data(mac, clockId, clockSwitch, repeat, interval, weeks, hour, minute);
        } else if (clock_id == 1) {
            mClockDaoImpl.SaveClock1_Data(mac, clockId, clockSwitch, repeat, interval, weeks, hour, minute);
        } else if (clock_id == 2) {
            mClockDaoImpl.SaveClock2_Data(mac, clockId, clockSwitch, repeat, interval, weeks, hour, minute);
        } else if (clock_id == 3) {
            mClockDaoImpl.SaveClock3_Data(mac, clockId, clockSwitch, repeat, interval, weeks, hour, minute);
        } else if (clock_id == 4) {
            mClockDaoImpl.SaveClock4_Data(mac, clockId, clockSwitch, repeat, interval, weeks, hour, minute);
        }
    }
}
