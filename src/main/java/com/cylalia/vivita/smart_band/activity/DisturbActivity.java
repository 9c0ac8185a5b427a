/*
 * Lets the user pick a do-not-disturb window as start and end times on four wheel pickers and
 * sends it to the band. configure_view fills the pickers once from onCreate, and its listeners
 * copy each selected text into the matching time field. onResume then restores the saved times
 * from preferences, or defaults of 13:00 to 14:00, into both the pickers and those fields. The
 * save button turns the fields into minutes since midnight and sends them. Only when the command
 * answers "OK" does it store the four strings and close the screen.
 */
package com.cylalia.vivita.smart_band.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.gent.smart.controller.L4Command;
import com.gent.smart.controller.WatchDisturbSet;
import com.cylalia.vivita.R;
import com.cylalia.vivita.utils.SharedPreferenceUtil;
import com.cylalia.vivita.views.PickerView;

import java.util.ArrayList;
import java.util.List;

/******************************
 * 勿扰模式设置(时间)
 ******************************/
public class DisturbActivity extends Activity implements View.OnClickListener {
    public static final String TAG = "DisturbActivity";
    private Activity mActivity;
    private ImageButton iBtn_left;
    private Button btn_right;
    private SharedPreferenceUtil sharedPreferenceUtil;

    //********** 开始时间 *************
    private PickerView pv_startHour, pv_startMinute;
    /*存储选中时间*/
    private String mStartHour;
    private String mStartMinute;

    //********** 结束时间 *************
    private PickerView pv_endHour, pv_endMinute;
    /*存储选中时间*/
    private String mEndHour;
    private String mEndMinute;

    /**
     * Minute choices offered by the pickers; a saved minute is mapped back to its position here,
     * so 30 becomes index 3.
     */
    public static final int[] Minute = {0, 10, 20, 30, 40, 50};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disturb);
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
        // Restoring on every resume resets the wheels and fields to the last saved times,
        // discarding unsaved picks made before the screen left the front.
        selected();
    }

    /**************************************************************
     * 恢复已保存的选中时间
     **************************************************************/
    private void selected() {
        //********** 记录开始时间位置 ************
        String startHour = sharedPreferenceUtil.getStartDistrHour();
        String startMinute = sharedPreferenceUtil.getStartDistrMinute();
        // Both parts must be present before either is used. A saved hour of "07" parses to 7 and
        // selects index 7, because the hour list starts at "00". A value that does not parse makes
        // Integer.parseInt throw.
        if (!TextUtils.isEmpty(startHour) && !TextUtils.isEmpty(startMinute)) {
            mStartHour = startHour;
            mStartMinute = startMinute;
            // The loop calls setSelected only for an hour from 0 to 23, so an out-of-range saved
            // hour leaves the wheel where it was while mStartHour still holds the saved text.
            for (int i = 0; i < 24; i++) {
                if (Integer.parseInt(startHour) == i) {
                    pv_startHour.setSelected(i);
                }
            }
            // Only the six multiples of ten are matched; any other saved minute leaves the minute
            // wheel unchanged.
            if (Integer.parseInt(startMinute) == 0) {
                pv_startMinute.setSelected(0);
            } else if (Integer.parseInt(startMinute) == 10) {
                pv_startMinute.setSelected(1);
            } else if (Integer.parseInt(startMinute) == 20) {
                pv_startMinute.setSelected(2);
            } else if (Integer.parseInt(startMinute) == 30) {
                pv_startMinute.setSelected(3);
            } else if (Integer.parseInt(startMinute) == 40) {
                pv_startMinute.setSelected(4);
            } else if (Integer.parseInt(startMinute) == 50) {
                pv_startMinute.setSelected(5);
            }

        } else {
            // Nothing saved yet: the pickers show the window that the save button sends.
            pv_startHour.setSelected(13);
            pv_startMinute.setSelected(0);
            mStartHour = "13";
            mStartMinute = "00";
        }
        //********** 记录结束时间对应的值 ************
        String endHour = sharedPreferenceUtil.getEndDistrHour();
        String endMinute = sharedPreferenceUtil.getEndDistrMinute();
        // The end time is restored the same way as the start time, with its own default of 14:00
        // when either saved part is missing.
        if (!TextUtils.isEmpty(endHour) && !TextUtils.isEmpty(endMinute)) {
            mEndHour = endHour;
            mEndMinute = endMinute;
            for (int i = 0; i < 24; i++) {
                if (Integer.parseInt(endHour) == i) {
                    pv_endHour.setSelected(i);
                }
            }
            if (Integer.parseInt(endMinute) == 0) {
                pv_endMinute.setSelected(0);
            } else if (Integer.parseInt(endMinute) == 10) {
                pv_endMinute.setSelected(1);
            } else if (Integer.parseInt(endMinute) == 20) {
                pv_endMinute.setSelected(2);
            } else if (Integer.parseInt(endMinute) == 30) {
                pv_endMinute.setSelected(3);
            } else if (Integer.parseInt(endMinute) == 40) {
                pv_endMinute.setSelected(4);
            } else if (Integer.parseInt(endMinute) == 50) {
                pv_endMinute.setSelected(5);
            }
        } else {
            pv_endHour.setSelected(14);
            pv_endMinute.setSelected(0);
            mEndHour = "14";
            mEndMinute = "00";
        }
    }

    public void init_View() {
        mActivity = this;
        sharedPreferenceUtil = new SharedPreferenceUtil(this);
        iBtn_left = findViewById(R.id.btn_left);
        btn_right = findViewById(R.id.btn_right);
        iBtn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        pv_startHour = findViewById(R.id.pv_startHour);
        pv_startMinute = findViewById(R.id.pv_startMinute);
        pv_endHour = findViewById(R.id.pv_endHour);
        pv_endMinute = findViewById(R.id.pv_endMinute);
        // Must run after the four pickers are bound, since it sets their data and listeners.
        configure_view();
    }

    /**
     * pickerview data init
     */
    public void configure_view() {

        // 开始和结束时间共用同一组数据
        List<String> hours = new ArrayList<>();
        List<String> minutes = new ArrayList<>();
        // Hours are zero-padded to two digits, giving "00" to "23", so each entry's index equals
        // its hour value.
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                hours.add("0" + i);
            } else {
                hours.add(i + "");
            }
        }
        for (int i = 0; i < Minute.length; i++) {
            // Only the first entry, 0, needs a leading zero; the rest already have two digits,
            // giving "00", "10" … "50".
            if (i < 1) {
                minutes.add("0" + Minute[i]);
            } else {
                minutes.add(Minute[i] + "");
            }
        }
        pv_startHour.setData(hours);
        // Each listener keeps a field in step with its wheel, so the save button reads the fields
        // rather than the pickers.
        pv_startHour.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                mStartHour = text;
            }
        });
        pv_startMinute.setData(minutes);
        pv_startMinute.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                mStartMinute = text;
            }
        });
        pv_endHour.setData(hours);
        pv_endHour.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                mEndHour = text;
            }
        });
        pv_endMinute.setData(minutes);
        pv_endMinute.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                mEndMinute = text;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            //********* 保存设置
            case R.id.btn_right:
                // An empty field skips the save entirely, leaving the screen open.
                if (!TextUtils.isEmpty(mStartHour) && !TextUtils.isEmpty(mStartMinute) &&
                        !TextUtils.isEmpty(mEndHour) && !TextUtils.isEmpty(mEndMinute)) {
                    // Times become minutes since midnight: the default 13:00 gives 13 * 60 + 0 =
                    // 780, and 14:00 gives 14 * 60 + 0 = 840.
                    int startTime = Integer.parseInt(mStartHour) * 60 + Integer.parseInt(mStartMinute);
                    int endTime = Integer.parseInt(mEndHour)* 60 + Integer.parseInt(mEndMinute);
                    WatchDisturbSet.DisturbSetData data = new WatchDisturbSet.DisturbSetData();
                    data.mRw = 1;
                    data.mSw = 1;
                    data.mStartMinute = startTime;
                    data.mEndMinute = endTime;
                    //*********** 设定勿扰模式时间
                    String disturbSet = L4Command.DisturbSet(data);
                    // Preferences are written and the disturb flag enabled only on an "OK" reply.
                    // Any other reply stores nothing and leaves the screen open, with no message
                    // shown.
                    if (disturbSet.equals("OK")) {
                        sharedPreferenceUtil.setDisturbEnable(true);
                        sharedPreferenceUtil.setStartDistrHour(mStartHour);
                        sharedPreferenceUtil.setStartDistrMinute(mStartMinute);
                        sharedPreferenceUtil.setEndDistrHour(mEndHour);
                        sharedPreferenceUtil.setEndDistrMinute(mEndMinute);
                        mActivity.finish();
                    }
                }
                break;
            default:
                break;
        }
    }
}
