/*
 * Shows one day of band health data on a refreshable page (steps with distance, energy and goal
 * progress, the night's sleep, heart rate and blood pressure) and starts heart rate or blood
 * pressure measurements on the band. The text in tv_date is the single record of the day shown:
 * the previous and next buttons rewrite it and reload all four sections through update_data, and
 * next only moves while the shown day is before today. Four Dev listeners, enabled when the view
 * is built, call update_data for their own section on the main thread whenever the library calls
 * them. A measurement runs in stages through library callbacks: a per-second Timer counts on its
 * own thread and posts ticks to mHandlerUi, which force-ends the measurement after about 20 s, and
 * once the band confirms the start a 50 s progress dialog takes over until a result or failure
 * arrives.
 */
package com.cylalia.vivita.smart_band.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gent.smart.BaseContents;
import com.gent.smart.Dev;
import com.gent.smart.L4M;
import com.gent.smart.controller.Watch_HeartBldPrs;
import com.gent.smart.controller.Watch_Sleep;
import com.gent.smart.controller.Watch_TodayPedo;
import com.gent.smart.contrs.L4Protocol;
import com.gent.smart.utils.DatesUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;
import com.tjd.comm.utils.CDownTimer;
import com.cylalia.vivita.MainActivity;
import com.cylalia.vivita.R;
import com.cylalia.vivita.smart_band.activity.BldPrsActivity;
import com.cylalia.vivita.smart_band.activity.HeartRateActivity;
import com.cylalia.vivita.smart_band.activity.SleepActivity;
import com.cylalia.vivita.smart_band.activity.StepsActivity;
import com.cylalia.vivita.utils.ShareUtils;
import com.cylalia.vivita.utils.SharedPreferenceUtil;
import com.cylalia.vivita.views.CircleProView;
import com.cylalia.vivita.views.Dialog_Progress;
import com.cylalia.vivita.views.Vw_Toast;

import java.text.NumberFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The fragment is the click listener for every button it wires in initView, and onClick tells them
 * apart by view id.
 */
public class HealthPageFragment extends BaseFragment implements View.OnClickListener{
    /**
     * tv_date's text is read back by update_data, the listeners and onClick instead of a separate
     * date field, so changing its format changes what every query receives.
     */
    private TextView tvId_complete_pro, tvId_distanceUnit, tv_date,tv_startHrt,tv_startBld,
            tvId_step_vw,tvId_sleepInfo1,tvId_sleepInfo1m,tvId_recentHrt,tvId_sys_bldprs;
    private TextView tvId_target_step,tvId_step,tvId_energy,tvId_distance;
    /**
     * rl_Heart with rl_hrt_view and rl_Bldprs with rl_bldprs_view are shown or hidden in pairs by
     * isFunCheckPage, following what the device reports it supports.
     */
    private RelativeLayout rl_startHrt,rl_Heart,rl_startBldprs,rl_Bldprs,rl_startsleep,rl_sleep,
            rl_hrt_view,rl_bldprs_view;
    /**
     * Set in initView from getActivity(); the Dev listeners post their work through its
     * runOnUiThread, so it must be set before init_Receiver enables them.
     */
    public MainActivity mMainActivity;
    private CircleProView vw_seekbar;
    private RefreshLayout refreshLayout;
    private LinearLayout Lay_steps;

    /**
     * Used only by the pull-to-refresh handler to ask for a data sync.
     */
    private L4Protocol mL4Protocol;
    /**
     * Source of the stored step goal read by isFunCheckPage and update_data.
     */
    private SharedPreferenceUtil sharedPreferenceUtil;
    /**
     * Passed with the day before the shown date as the start and end times of the sleep query in
     * update_data.
     */
    private final String mStartTime = "22:00:00";
    private final String mEndTime = "10:00:00";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs on every return to the page, so feature visibility and all four sections are rebuilt
     * from current data after a detail activity closes.
     */
    @Override
    public void onResume() {
        super.onResume();
        isFunCheckPage();
        update_all();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disables the four listeners enabled in init_Receiver, and stops the measurement wait
        // timers with the ticks they already posted and any measurement still under way, whose
        // answers would come to this page.
        uninit_Receiver();
        TestTimerHrt.cancel();
        TestTimerBld.cancel();
        mHandlerUi.removeCallbacksAndMessages(null);
        Watch_HeartBldPrs.InitData();
    }

    /**
     * Does nothing until Dev.IsSynInfo() is true, leaving the sections as the layout inflated
     * them; the goal label is only set here when a stored goal exists.
     */
    private void isFunCheckPage() {
        if(Dev.IsSynInfo()){
            String target_step = sharedPreferenceUtil.getTargetStep();
            if (!TextUtils.isEmpty(target_step)) {
                tvId_target_step.setText(target_step);
            }
            // GONE rather than INVISIBLE, so an unsupported section also gives up its space in the
            // layout.
            if (Dev.IsSupportFunc(BaseContents.DEV_SUPPORT_HeartRate)) {
                rl_Heart.setVisibility(View.VISIBLE);
                rl_hrt_view.setVisibility(View.VISIBLE);
            } else {
                rl_Heart.setVisibility(View.GONE);
                rl_hrt_view.setVisibility(View.GONE);
            }
            if (Dev.IsSupportFunc(BaseContents.DEV_SUPPORT_BP)) {
                rl_Bldprs.setVisibility(View.VISIBLE);
                rl_bldprs_view.setVisibility(View.VISIBLE);
            } else {
                rl_Bldprs.setVisibility(View.GONE);
                rl_bldprs_view.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View fragmentView = inflater.inflate(R.layout.fragment_health_page, container, false);
        initView(fragmentView);
        return fragmentView;
    }

    private void initView(View view) {
        // Must run before anything else reads these fields, since onResume calls update_data which
        // uses sharedPreferenceUtil and the views found here.
        mMainActivity = (MainActivity)getActivity();
        sharedPreferenceUtil = new SharedPreferenceUtil(mMainActivity);
        mL4Protocol = L4Protocol.getInstance(mMainActivity);
        tv_date=view.findViewById(R.id.tv_date);
        tvId_target_step=view.findViewById(R.id.tvId_target_step);
        tv_startHrt=view.findViewById(R.id.tv_startHrt);
        tv_startBld=view.findViewById(R.id.tv_startBld);
        tvId_step=view.findViewById(R.id.tvId_step);
        tvId_distance=view.findViewById(R.id.tvId_distance);
        tvId_energy=view.findViewById(R.id.tvId_energy);
        tvId_recentHrt=view.findViewById(R.id.tvId_recentHrt);
        tvId_sys_bldprs=view.findViewById(R.id.tvId_sys_bldprs);
        tvId_sleepInfo1=view.findViewById(R.id.tvId_sleepInfo1);
        tvId_sleepInfo1m=view.findViewById(R.id.tvId_sleepInfo1m);
        tvId_step_vw=view.findViewById(R.id.tvId_step_vw);
        tvId_complete_pro=view.findViewById(R.id.tvId_complete_pro);
        Lay_steps=view.findViewById(R.id.Lay_steps);
        rl_startHrt=view.findViewById(R.id.rl_startHrt);
        rl_Heart=view.findViewById(R.id.rl_Heart);
        rl_startBldprs=view.findViewById(R.id.rl_startBldprs);
        rl_Bldprs=view.findViewById(R.id.rl_Bldprs);
        rl_startsleep=view.findViewById(R.id.rl_startsleep);
        rl_sleep=view.findViewById(R.id.rl_sleep);
        rl_hrt_view=view.findViewById(R.id.rl_hrt_view);
        rl_bldprs_view=view.findViewById(R.id.rl_bldprs_view);
        // The page opens on today's date from DatesUtils.getDate(); every later date is derived
        // from this text.
        tv_date.setText(DatesUtils.getDate());
        view.findViewById(R.id.btn_last).setOnClickListener(this);
        view.findViewById(R.id.btn_next).setOnClickListener(this);
        view.findViewById(R.id.btn_right).setOnClickListener(this);
        Lay_steps.setOnClickListener(this);
        rl_startHrt.setOnClickListener(this);
        rl_Heart.setOnClickListener(this);
        rl_startBldprs.setOnClickListener(this);
        rl_Bldprs.setOnClickListener(this);
        rl_startsleep.setOnClickListener(this);
        rl_sleep.setOnClickListener(this);

        tvId_distanceUnit = view.findViewById(R.id.tvId_distanceUnit);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The sync request only starts the transfer; new data reaches the page through the
                // Dev listeners, not through this callback.
                mL4Protocol.SynInstruData();
                // Keeps the refresh header open for up to 45 000 ms, that is 45 s, before it
                // closes by itself.
                refreshLayout.finishRefresh(45 * 1000);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more is disabled above, so this only finishes the footer after 2000 ms
                // should it ever be triggered.
                refreshLayout.finishLoadMore(2000);
            }
        });

        vw_seekbar=view.findViewById(R.id.vw_seekbar);
        // Listeners are enabled only after all views are found, because each callback writes to
        // them through update_data.
        init_Receiver();
    }
    /**
     * Each listener is registered under the same name that update_data takes as its section type,
     * then enabled with 1; uninit_Receiver disables the same four with 0.
     */
    public void init_Receiver() {
        /*
        *  注册监听器
        * */
        Dev.SetUpdateUiListener("Ui_PageData_Today",myUpDateUiCbToday);
        Dev.EnUpdateUiListener(myUpDateUiCbToday, 1);

        Dev.SetUpdateUiListener("Ui_PageData_Sleep",myUpDateUiCbSleep);
        Dev.EnUpdateUiListener(myUpDateUiCbSleep, 1);

        Dev.SetUpdateUiListener("Ui_PageData_Heartrate",myUpDateUiCbHrt);
        Dev.EnUpdateUiListener(myUpDateUiCbHrt, 1);

        Dev.SetUpdateUiListener("Ui_PageData_Bloodpress",myUpDateUiCbBldPrs);
        Dev.EnUpdateUiListener(myUpDateUiCbBldPrs, 1);
    }

    public void uninit_Receiver() {
        Dev.EnUpdateUiListener(myUpDateUiCbToday, 0);
        Dev.EnUpdateUiListener(myUpDateUiCbSleep, 0);
        Dev.EnUpdateUiListener(myUpDateUiCbHrt, 0);
        Dev.EnUpdateUiListener(myUpDateUiCbBldPrs, 0);
    }
    /**
     * The arguments res and type are ignored; the callback hops to the main thread because views
     * may only be changed there, and reloads the steps section for the date in tv_date at the
     * moment it runs.
     */
    Dev.UpdateUiListenerImpl myUpDateUiCbToday = new Dev.UpdateUiListenerImpl() {
        public void UpdateUi(int res, String type) {
            mMainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    update_data(tv_date.getText().toString(),true,"Ui_PageData_Today");
                }
            });
        }
    };

    /**
     * Same pattern as the steps listener, but reloads only the sleep section.
     */
    Dev.UpdateUiListenerImpl myUpDateUiCbSleep = new Dev.UpdateUiListenerImpl() {
        public void UpdateUi(int res, String type) {
            mMainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    update_data(tv_date.getText().toString(),true,"Ui_PageData_Sleep");
                }
            });
        }
    };

    /**
     * Same pattern, reloading only the heart rate section.
     */
    Dev.UpdateUiListenerImpl myUpDateUiCbHrt = new Dev.UpdateUiListenerImpl() {
        public void UpdateUi(int res, String type) {
            mMainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    update_data(tv_date.getText().toString(),true,"Ui_PageData_Heartrate");
                }
            });
        }
    };

    /**
     * Same pattern, reloading only the blood pressure section.
     */
    Dev.UpdateUiListenerImpl myUpDateUiCbBldPrs = new Dev.UpdateUiListenerImpl() {
        public void UpdateUi(int res, String type) {
            mMainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    update_data(tv_date.getText().toString(),true,"Ui_PageData_Bloodpress");
                }
            });
        }
    };


    /**
     * Both strings must hold plain integers, since Integer.parseInt throws NumberFormatException
     * on anything else; the share is formatted in the default locale with at most two decimals.
     */
    private String Percent(String target_step,String stepCount) {
        int total = Integer.parseInt(target_step);
        int partNum = Integer.parseInt(stepCount);

        String result = "";
        // 创建一个数值格式化对象
        NumberFormat numberFormat = NumberFormat.getInstance();
        // 设置精确到小数点后2位
        numberFormat.setMaximumFractionDigits(2);
        // Casting to float before dividing keeps the fraction: 3000 steps of an 8000 goal gives
        // 3000 / 8000 * 100 = 37.5, where int division would give 0.
        result = numberFormat.format((float) partNum / (float) total * 100);
        return result;
    }

    /**
     * timedate chooses the day for the steps, heart rate and blood pressure queries, while sleep
     * uses the day before tv_date's text; with update_flag false nothing happens.
     */
    public void update_data(String timedate,boolean update_flag,String update_stype) {
        if(update_flag) {
            String target_step = sharedPreferenceUtil.getTargetStep();
            // A missing goal falls back to 8000, and the label shows that fallback too.
            if (TextUtils.isEmpty(target_step)) {
                target_step = "8000";
            }
            tvId_target_step.setText(target_step);

            String cur_mac = L4M.GetConnectedMAC();
            String today = tv_date.getText().toString();
            String yesterday = DatesUtils.getDTStr_iToday(today, -1);
            Watch_TodayPedo.TodayStepPageData smdata;
            // When L4M.GetConnectedMAC() returns null, only the goal label changes and the section
            // views keep their old values.
            if (null != cur_mac) {
                // An update_stype outside the four cases falls through the switch and changes
                // nothing.
                switch (update_stype) {
                    case "Ui_PageData_Today":
                        smdata = Watch_TodayPedo.GetHealth_Data(cur_mac, timedate);
                        tvId_step_vw.setText(smdata.step);
                        tvId_step.setText(smdata.step);
                        tvId_distance.setText(smdata.distance);
                        tvId_energy.setText(smdata.energy);
                        // The steps record also fills the heart rate and blood pressure views,
                        // which their own sections may overwrite afterwards.
                        tvId_recentHrt.setText(smdata.heart);
                        tvId_sys_bldprs.setText(smdata.bloodPrs);
                        // Example: goal "8000" and steps "3000" give "37.5", shown as "37.5%".
                        String percent = Percent(target_step, smdata.step);
                        tvId_complete_pro.setText(percent + "%");
                        // The progress value is truncated, not rounded, so 37.5 % becomes 37. It is
                        // worked out from the numbers, since the text follows the locale ("37,5").
                        vw_seekbar.setProgress(Integer.parseInt(smdata.step) * 100 / Integer.parseInt(target_step));
                        break;
                    case "Ui_PageData_Sleep":
                        // Sleep is looked up from the day before tv_date's text with the fixed
                        // window fields, not from timedate.
                        Watch_Sleep.HealthSleepData mSleepData = Watch_Sleep.GetSleep_Data(cur_mac, yesterday, mStartTime, mEndTime);
                        tvId_sleepInfo1.setText(mSleepData.sumHour);
                        tvId_sleepInfo1m.setText(mSleepData.sumMinute);
                        break;
                    case "Ui_PageData_Heartrate":
                        Watch_HeartBldPrs.HeartPageData mHrData = Watch_HeartBldPrs.GetHeart_Data(cur_mac, timedate);
                        tvId_recentHrt.setText(mHrData.HeartRate);
                        break;
                    case "Ui_PageData_Bloodpress":
                        Watch_HeartBldPrs.BloodPrsData mBpData = Watch_HeartBldPrs.GetBloodPrs_Data(cur_mac, timedate);
                        tvId_sys_bldprs.setText(mBpData.BloodPrs);
                        break;
                }
            }
        }
    }

    // Reloads every section for the date now shown.
    private void update_all() {
        update_data(tv_date.getText().toString(),true,"Ui_PageData_Today");
        update_data(tv_date.getText().toString(),true,"Ui_PageData_Sleep");
        // Heart rate and blood pressure load after the steps section, so their values replace what
        // the steps record wrote into the same two views.
        update_data(tv_date.getText().toString(),true,"Ui_PageData_Heartrate");
        update_data(tv_date.getText().toString(),true,"Ui_PageData_Bloodpress");
    }

    /**
     * Created with the fragment so onDestroy and OpenStart always have a Timer to cancel; the
     * field is swapped for a new Timer on each measurement start.
     */
    Timer TestTimerHrt = new Timer();
    /**
     * Seconds since the heart rate measurement opened, incremented on the Timer thread and read
     * and reset on the main thread.
     */
    int timeCountHrt = 0;

    Timer TestTimerBld = new Timer();
    int timeCountBld = 0;

    @Override
    public void onClick(View view) {
        Intent intent=new Intent();
        switch (view.getId()){
            case R.id.btn_last:
                // Moving back has no lower limit; each step back reloads all four sections for the
                // new date.
                tv_date.setText(DatesUtils.getDTStr_iToday(tv_date.getText().toString(),-1));
                update_all();
                break;
            case R.id.btn_next:
                // Both dates pass through the same getDate_1to01 conversion and are compared as
                // strings, so the shown date only advances while its text sorts before today's.
                String t1 = DatesUtils.getDate_1to01(tv_date.getText().toString());
                String t2 = DatesUtils.getDate_1to01(DatesUtils.getDate());
                if (t1.compareTo(t2) < 0) {
                    tv_date.setText(DatesUtils.getDTStr_iToday(tv_date.getText().toString(), 1));
                    update_all();
                }
                break;
            case R.id.btn_right:
                ShareUtils.showShare(mMainActivity);
                break;
            case R.id.Lay_steps:
                intent.setClass(mMainActivity, StepsActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_startHrt:
                    // Measurement starts only when L4M.Get_Connect_flag() returns 2; any other
                    // value shows the not-connected toast instead.
                    if(L4M.Get_Connect_flag()==2){
                        Start_heartrate_Data();
                    }else {
                        Vw_Toast.makeText(getResources().getString(R.string.strId_no_connected)).show();
                    }
                break;
            case R.id.rl_startBldprs:
                    if(L4M.Get_Connect_flag()==2){
                        Start_Bldprs_Data();
                    }else {
                        Vw_Toast.makeText(getResources().getString(R.string.strId_no_connected)).show();
                    }
                break;

            case R.id.rl_Heart:
                intent.setClass(mMainActivity, HeartRateActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_Bldprs:
                intent.setClass(mMainActivity, BldPrsActivity.class);
                startActivity(intent);
                break;

            case R.id.rl_sleep:
                intent.setClass(mMainActivity, SleepActivity.class);
                startActivity(intent);
                break;

        }
    }

    /**
     * Created without an explicit Looper, so it handles messages on the thread that built the
     * fragment; what 1 carries heart rate ticks and what 2 blood pressure ticks.
     */
    private Handler mHandlerUi=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 1:
                    tv_startHrt.setText(timeCountHrt + "");
                    // Ticks fall at 10 ms, 1010 ms, 2010 ms and so on, so the count passes 20 on
                    // the 21st tick at about 20 s, and the measurement is force-ended if OpenOK
                    // has not cancelled the timer by then.
                    if(timeCountHrt>20){
                        Watch_HeartBldPrs.ForceEnd_HeartrateMeasure();
                        TestTimerHrt.cancel();
                        timeCountHrt = 0;
                        tv_startHrt.setText(getResources().getString(R.string.strId_start_measure));
                        Vw_Toast.makeText(getResources().getString(R.string.strId_ce_bloodpress)).show();
                    }
                    break;
                case 2:
                    tv_startBld.setText(timeCountBld + "");
                    if(timeCountBld>20){
                        Watch_HeartBldPrs.ForceEnd_BldPrsMeasure();
                        TestTimerBld.cancel();
                        timeCountBld = 0;
                        tv_startBld.setText(getResources().getString(R.string.strId_start_measure));
                        Vw_Toast.makeText(getResources().getString(R.string.strId_ce_bloodpress)).show();
                    }
                    break;
            }

        }
    };


    /**
     * Runs on the Timer's own thread, which may not touch views, so it only counts and leaves the
     * label to mHandlerUi; the count may have moved on again by the time the message is handled.
     */
    public class MyTimerTaskHrt extends TimerTask {
        @Override
        public void run() {
            timeCountHrt++;
            Message message=new Message();
            message.what=1;
            mHandlerUi.sendMessage(message);
        }
    }
    /**
     * Same as the heart rate task but for the blood pressure count, posted with what 2.
     */
    public class MyTimerTaskBld extends TimerTask {
        @Override
        public void run() {
            timeCountBld++;
            Message message=new Message();
            message.what=2;
            mHandlerUi.sendMessage(message);
        }
    }

    /**
     * The library drives the measurement through this listener: OpenStart starts the 20 s counter,
     * OpenOK swaps it for a 50 s progress dialog, and Close, End, ResultData or Fail reset the
     * count; states not matched here are ignored.
     */
    private void Start_heartrate_Data() {
        Watch_HeartBldPrs.Get_HeartrateMeasureResult( new Watch_HeartBldPrs.HeartResultListener(){

            @Override
            public void OnErr(String stype,String info) {
                if(stype.equals("Start")){
                    if(info.equals("NotSuppport")){
                        Vw_Toast.makeText(getResources().getString(R.string.strId_watch_hear)).show();
                    }
                }else if(stype.equals("Connect")){
                    switch(info){
                        case "WrongConnection":
                            Vw_Toast.makeText(getResources().getString(R.string.strId_ble_bnormal)).show();
                            break;
                        case "AreSynchronized":
                            Vw_Toast.makeText(getResources().getString(R.string.strId_tongbu_shu)).show();
                            break;
                    }
                }
            }

            @Override
            public void OnOpen(String state) {
                if(state.equals("OpenStart")){
                    // A java.util.Timer cannot take new tasks once it has been cancelled, so each
                    // measurement creates a fresh Timer, after ending the one it replaces. The
                    // first tick comes after 10 ms, then one every second.
                    TestTimerHrt.cancel();
                    TestTimerHrt = new Timer();
                    TestTimerHrt.schedule(new HealthPageFragment.MyTimerTaskHrt(), 10,1*1000);
                }else if(state.equals("OpenOK")){
                    // The band has confirmed the start, so the counter stops and the label returns
                    // to its start text; if the 50 * 1000 ms dialog runs out first, OnEnd
                    // force-closes the measurement.
                    TestTimerHrt.cancel();
                    timeCountHrt = 0;
                    tv_startHrt.setText(getResources().getString(R.string.strId_start_measure));
                    Dialog_Progress.Start(getActivity(), getResources().getString(R.string.strid_meas), 50*1000, new CDownTimer.OnFinishListener() {
                        @Override
                        public void OnEnd() {
                            Watch_HeartBldPrs.ForceClose_HeartrateMeasure();
                        }
                    });
                }
            }

            @Override
            public void OnClose(String state) {
                // Close and End reset the counter and label the same way.
                if(state.equals("Close")){
                    TestTimerHrt.cancel();
                    timeCountHrt = 0;
                    tv_startHrt.setText(getResources().getString(R.string.strId_start_measure));
                }else if(state.equals("End")){
                    TestTimerHrt.cancel();
                    timeCountHrt = 0;
                    tv_startHrt.setText(getResources().getString(R.string.strId_start_measure));
                }
            }

            @Override
            public void OnData(String state,String info) {
                if(state.equals("ResultData")){
                    // The new reading is stored by the library, so the heart rate section is
                    // reloaded for the shown date before the progress dialog closes.
                    update_data(tv_date.getText().toString(),true,"Ui_PageData_Heartrate");
                    Dialog_Progress.Stop(getActivity(),null);
                    timeCountHrt = 0;
                }else if(state.equals("Fail")){
                    Dialog_Progress.Stop(getActivity(),null);
                    timeCountHrt = 0;
                }

            }
        });
    }
    /**
     * Mirrors the heart rate flow step for step, using the blood pressure timer, count, label,
     * messages and force-close call.
     */
    private void Start_Bldprs_Data() {
        Watch_HeartBldPrs.Get_BldPrsMeasureResult( new Watch_HeartBldPrs.BldPrsResultListener(){

            @Override
            public void OnErr(String stype,String info) {
                if(stype.equals("Start")){
                    if(info.equals("NotSuppport")){
                        Vw_Toast.makeText(getResources().getString(R.string.strId_watch_bloodpress)).show();
                    }
                }else if(stype.equals("Connect")){
                    switch(info){
                        case "WrongConnection":
                            Vw_Toast.makeText(getResources().getString(R.string.strId_ble_bnormal)).show();
                            break;
                        case "AreSynchronized":
                            Vw_Toast.makeText(getResources().getString(R.string.strId_tongbu_shu)).show();
                            break;

                    }
                }
            }

            @Override
            public void OnOpen(String state) {
                if(state.equals("OpenStart")){
                    // Same reason as the heart rate timer above: a cancelled Timer takes no new
                    // tasks, so a fresh one replaces it.
                    TestTimerBld.cancel();
                    TestTimerBld = new Timer();
                    TestTimerBld.schedule(new HealthPageFragment.MyTimerTaskBld(), 10,1*1000);
                }else if(state.equals("OpenOK")){
                    TestTimerBld.cancel();
                    timeCountBld = 0;
                    tv_startBld.setText(getResources().getString(R.string.strId_start_measure));
                    // Blood pressure also gets 50 * 1000 ms, that is 50 s, before OnEnd
                    // force-closes the measurement.
                    Dialog_Progress.Start(getActivity(), getResources().getString(R.string.strid_meas), 50*1000, new CDownTimer.OnFinishListener() {
                        @Override
                        public void OnEnd() {
                            Watch_HeartBldPrs.ForceClose_BldPrsMeasure();
                        }
                    });
                }
            }

            @Override
            public void OnClose(String state) {
                if(state.equals("Close")){
                    TestTimerBld.cancel();
                    timeCountBld = 0;
                    tv_startBld.setText(getResources().getString(R.string.strId_start_measure));
                }else if(state.equals("End")){
                    TestTimerBld.cancel();
                    timeCountBld = 0;
                    tv_startBld.setText(getResources().getString(R.string.strId_start_measure));
                }
            }

            @Override
            public void OnData(String state,String info) {
                if(state.equals("ResultData")){
                    // Reloads only the blood pressure section, then closes the dialog and clears
                    // the count.
                    update_data(tv_date.getText().toString(),true,"Ui_PageData_Bloodpress");
                    Dialog_Progress.Stop(getActivity(),null);
                    timeCountBld = 0;
                }else if(state.equals("Fail")){
                    Dialog_Progress.Stop(getActivity(),null);
                    timeCountBld = 0;
                }

            }
        });
    }
}
