/*
 * Shows one day's heart-rate readings for the connected device as a list and a line chart, with
 * buttons to step a day back or forward and a calendar picker. The text of tv_date is the only
 * date state. Every refresh (resume, day step, calendar result, device update callback) reads it
 * and passes it to update_data. update_data fetches that day's data by MAC, filters it, and
 * rebuilds both the adapter and values1, from which generateDataLine builds the chart data. A Dev
 * update listener registered under "Ui_PageData_Heartrate" is enabled in onCreate and disabled in
 * onDestroy.
 */
package com.cylalia.vivita.smart_band.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gent.smart.Dev;
import com.gent.smart.L4M;
import com.gent.smart.controller.Watch_HeartBldPrs;
import com.gent.smart.utils.DatesUtils;
import com.tjdChat.mikephil.charting.charts.LineChart;
import com.tjdChat.mikephil.charting.components.XAxis;
import com.tjdChat.mikephil.charting.components.YAxis;
import com.tjdChat.mikephil.charting.data.Entry;
import com.tjdChat.mikephil.charting.data.LineData;
import com.tjdChat.mikephil.charting.data.LineDataSet;
import com.tjdChat.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.cylalia.vivita.R;
import com.cylalia.vivita.utils.StatusBarUtils;
import com.cylalia.vivita.views.HeartrateAdapter;
import com.cylalia.vivita.views.calendar.CalendarView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class HeartRateActivity extends Activity implements View.OnClickListener {
    private TextView tv_date;
    private Activity mActivity;
    private Watch_HeartBldPrs.HeartPageData mHeartData; //心跳数据页
    private ListView listView;
    private List<HeartrateAdapter.ContentData> mdata = null; //保存数据源，传递给适配器：表格与代码的连接通道
    private HeartrateAdapter madapter = null; //适配器，绑定控件

    private RelativeLayout rl_hrt_view;

    protected void onDestroy() {
        super.onDestroy();
        // Disables the update listener, so device updates stop triggering refreshes on this
        // closing activity.
        uninit_Receiver();
    }

    @Override
    protected void onResume(){
        super.onResume();
        // On return from the calendar, onActivityResult runs before onResume, so the chosen day is
        // loaded twice: once in dateResult and again here.
        update_data(tv_date.getText().toString(), true);
    }

    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Request code 0 is the calendar picker started from the tv_date click.
        if (requestCode == 0) {
            dateResult(requestCode, resultCode, data);
        }
    }

    public void dateResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker (result not OK) leaves the shown date unchanged. On OK, the "Date"
        // extra replaces it.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            String Date = data.getStringExtra("Date");
            tv_date.setText(Date);
            update_data(tv_date.getText().toString(), true);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heart_rate);
        initView();
    }

    private void initView() {
        mActivity = this;
        StatusBarUtils.setWindowStatusBarColor(mActivity, R.color.cl_dark_hrt);
        tv_date = findViewById(R.id.tv_date);
        tv_date.setText(DatesUtils.getDate());
        tv_date.setOnClickListener(this);

        listView = findViewById(R.id.tv_heartrate_history);
        mdata = new LinkedList<>();//保存数据源，传递给适配器
        madapter = new HeartrateAdapter((LinkedList<HeartrateAdapter.ContentData>) mdata, this);
        listView.setAdapter(madapter);

        rl_hrt_view = findViewById(R.id.rl_hrt_view);

        findViewById(R.id.btn_last).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.btn_right).setOnClickListener(this);

        // configure_chart sets HeartRateChart, which update_data dereferences. The first
        // update_data call comes from onResume, after this.
        configure_chart();
        init_Receiver();
        Watch_HeartBldPrs.InitData();
    }

    private LineChart HeartRateChart;
    private void configure_chart() {
        HeartRateChart = findViewById(R.id.HeartRateChart);

        HeartRateChart.getDescription().setEnabled(false);
        HeartRateChart.setDrawGridBackground(false);
        HeartRateChart.setScaleEnabled(false);

        XAxis xAxis = HeartRateChart.getXAxis();
        xAxis.setTextColor(getResources().getColor(R.color.cl_white));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setEnabled(false);

        // X axis is hidden, with its range 0–23 (widened by generateDataLine past 24 points).
        xAxis.setAxisMinimum(0f);
        xAxis.setAxisMaximum(23f);
        xAxis.setLabelCount(12);

        YAxis axisLeft = HeartRateChart.getAxisLeft();
        axisLeft.setTextColor(getResources().getColor(R.color.cl_white));
        // Both Y axes are fixed to 0–120 and scaling is turned off, so the range does not adapt to
        // the data.
        axisLeft.setAxisMaximum(120f);
        axisLeft.setAxisMinimum(0f);
        axisLeft.setDrawGridLines(true);
        axisLeft.setGranularityEnabled(true);

        YAxis axisRight = HeartRateChart.getAxisRight();
        axisRight.setTextColor(getResources().getColor(R.color.cl_white));
        axisRight.setAxisMaximum(120f);
        axisRight.setAxisMinimum(0f);
        axisRight.setDrawGridLines(false);
        axisRight.setGranularityEnabled(false);

        HeartRateChart.animateX(1000);
    }


    /**
     * who and prm are ignored. Any update reloads the day currently shown, and the refresh is
     * posted to the UI thread through runOnUiThread.
     */
    Dev.UpdateUiListenerImpl myUpDateUiCb = new Dev.UpdateUiListenerImpl() {
        @Override
        public void UpdateUi(int who, String prm)	{
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    update_data(tv_date.getText().toString(), true);
                }
            });
        }
    };

    public void init_Receiver() {
        //心跳页面
        Dev.SetUpdateUiListener("Ui_PageData_Heartrate", myUpDateUiCb);
        // 1 enables the listener; uninit_Receiver passes 0 to disable it.
        Dev.EnUpdateUiListener(myUpDateUiCb, 1);
    }

    public void uninit_Receiver() {
        Dev.EnUpdateUiListener(myUpDateUiCb, 0);
    }

    /**
     * Reloads the list and chart for ymd. If is is false, or no MAC is connected, data stays null
     * and both are cleared to an empty day. A reading is kept when its year sorts after "2019",
     * its first 10 characters equal the shown date as converted by DatesUtils.getDate_1to01, and
     * its rate is neither "0" nor "00". For example, a reading on the shown date with rate "72"
     * becomes a list row and the chart point (m, 72).
     */
    public void update_data(String ymd, boolean is) {
        List<Watch_HeartBldPrs.HrtDiz> data = null;
        if (is) {
            String MAC = L4M.GetConnectedMAC();
            if (!TextUtils.isEmpty(MAC)) {
                mHeartData = Watch_HeartBldPrs.GetHeart_Data(MAC, ymd);
                data = mHeartData.mHrtDiz;
            }
        }
        madapter.clear();
        // The adapter and values1 are both cleared first, so the rebuilt chart holds only this
        // call's day.
        values1.clear();
        if (data != null && data.size() > 0) {
            int m = 0;
            for (int i = 0; i < data.size(); i++) {
                Watch_HeartBldPrs.HrtDiz hrtData = data.get(i);
                if (hrtData.mMsrTime.substring(0, 4).compareTo("2019") > 0) {   //时间过滤，2019及以前的不显示
                    if (hrtData.mMsrTime.substring(0, 10).equals(DatesUtils.getDate_1to01(tv_date.getText().toString()))) {
                        // A rate that is not numeric would make the parseInt below throw
                        // NumberFormatException.
                        if ((!hrtData.mHrtRate.equals("0")) && (!hrtData.mHrtRate.equals("00"))) {
                            madapter.add(new HeartrateAdapter.ContentData(hrtData.mMsrTime, "", hrtData.mHrtRate));
                            //图表显示
                            values1.add(new Entry(m,Integer.parseInt(hrtData.mHrtRate)));
                            // m counts kept readings only, so a point's x is its order within the
                            // day, not its measurement time.
                            m++;
                            HeartRateChart.setData(generateDataLine());
                        }
                    }else {
                        HeartRateChart.setData(generateDataLine());
                    }
                }
            }
            // Rebuilt once more, for a day whose readings were all left out above.
            HeartRateChart.setData(generateDataLine());
        }else {
            HeartRateChart.setData(generateDataLine());
        }
    }

    ArrayList<Entry> values1 = new ArrayList<>();
    /**
     * Builds a single styled data set from values1 each call, after widening the X axis to fit the
     * current point count.
     */
    private LineData generateDataLine() {
        // Points sit at their order of the day, so the 0–23 axis grows to hold more than 24.
        HeartRateChart.getXAxis().setAxisMaximum(Math.max(23f, values1.size() - 1));
        LineDataSet d1 = new LineDataSet(values1, "HeartRate");
        d1.setLineWidth(2.5f);
        d1.setCircleRadius(4.5f);
        d1.setHighLightColor(Color.rgb(124,92,117));
        d1.setColor(getResources().getColor(R.color.cl_white));
        d1.setCircleColor(Color.YELLOW);
        d1.setDrawValues(false);

        ArrayList<ILineDataSet> sets = new ArrayList<>();
        sets.add(d1);
        HeartRateChart.invalidate();
        return new LineData(sets);
    }

    @Override
    public void onClick(View v){
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btn_left:
                HeartRateActivity.this.finish();
                break;
            case R.id.btn_right:
                break;
            case R.id.btn_last:
                // Stepping back has no lower limit.
                tv_date.setText(DatesUtils.getDTStr_iToday(tv_date.getText().toString(), -1));
                update_data(tv_date.getText().toString(), true);
                break;
            case R.id.btn_next:
                // Steps forward only while the shown date is before today. The two converted date
                // strings are compared as text.
                if ((DatesUtils.getDate_1to01(tv_date.getText().toString())).compareTo(DatesUtils.getDate_1to01(DatesUtils.getDate())) < 0) {
                    tv_date.setText(DatesUtils.getDTStr_iToday(tv_date.getText().toString(), 1));
                    update_data(tv_date.getText().toString(), true);
                }
                break;
            case R.id.tv_date:
                intent.setClass(mActivity, CalendarView.class);
                // Passes the shown date to the picker. The chosen date returns through
                // onActivityResult with request code 0.
                intent.putExtra("date", tv_date.getText().toString());
                startActivityForResult(intent,0);
                break;
        }
    }
}
