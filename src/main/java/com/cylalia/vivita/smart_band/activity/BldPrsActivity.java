/*
 * Shows one day's blood pressure readings from the connected band as list rows of "high/low" and
 * as a bar chart with two bars per reading. The date in tv_date changes through the previous and
 * next buttons or through a calendar activity that answers in onActivityResult. update_data runs
 * on each of those changes, on resume, and whenever Dev fires the "Ui_PageData_Bloodpress"
 * listener. It fetches the day's data by MAC and date, filters the entries, and refills the
 * adapter and values1 before generateDataBar redraws the chart.
 */
package com.cylalia.vivita.smart_band.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gent.smart.Dev;
import com.gent.smart.L4M;
import com.gent.smart.controller.Watch_HeartBldPrs;
import com.gent.smart.utils.DatesUtils;
import com.tjdChat.mikephil.charting.charts.BarChart;
import com.tjdChat.mikephil.charting.components.XAxis;
import com.tjdChat.mikephil.charting.components.YAxis;
import com.tjdChat.mikephil.charting.data.BarData;
import com.tjdChat.mikephil.charting.data.BarDataSet;
import com.tjdChat.mikephil.charting.data.BarEntry;
import com.tjdChat.mikephil.charting.formatter.ValueFormatter;
import com.tjdChat.mikephil.charting.utils.ColorTemplate;
import com.cylalia.vivita.R;
import com.cylalia.vivita.utils.StatusBarUtils;
import com.cylalia.vivita.views.BloodPressAdapter;
import com.cylalia.vivita.views.BloodPressAdapter.ContentData;
import com.cylalia.vivita.views.calendar.CalendarView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BldPrsActivity extends Activity implements OnClickListener {

    private Activity mActivity;
    private TextView tv_date;
    private RelativeLayout rl_bldprs_view;
    private ListView listView;
    /**
     * Must stay a LinkedList, because initView casts it to one for the adapter.
     */
    private List<ContentData> mdata = null;
    private BloodPressAdapter madapter = null;
    private BarChart BldprsChart;
    private Watch_HeartBldPrs.BloodPrsData mBldPrsData;
    /**
     * Kept between calls: when no band is connected, the list from the last fetch is reused, and
     * the date filter in update_data then drops entries from other days.
     */
    private List<Watch_HeartBldPrs.BldPrsDiz> BldPrsDizList = null;
    /**
     * Shared by update_data, which fills it, and generateDataBar, which charts it; update_data
     * clears it on every run.
     */
    private ArrayList<BarEntry> values1 = new ArrayList<>();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        uninit_Receiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads for the date currently shown, which onCreate has already set to today.
        update_data(tv_date.getText().toString(), true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the calendar started from the date label.
        if (requestCode == 0) {
            dateResult(requestCode, resultCode, data);
        }
    }

    public void dateResult(int requestCode, int resultCode, Intent data) {
        // A successful calendar result carries the chosen date in the "Date" extra.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            String date = data.getStringExtra("Date");
            tv_date.setText(date);
            update_data(tv_date.getText().toString(), true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bld_prs);
        initView();
    }

    private void initView() {
        mActivity = BldPrsActivity.this;
        StatusBarUtils.setWindowStatusBarColor(mActivity, R.color.cl_dark_bldprs);
        tv_date = findViewById(R.id.tv_date);
        tv_date.setText(DatesUtils.getDate());
        tv_date.setOnClickListener(this);

        listView = findViewById(R.id.tv_bldprs_history);
        mdata = new LinkedList<ContentData>();
        madapter = new BloodPressAdapter((LinkedList<ContentData>) mdata, mActivity);
        listView.setAdapter(madapter);

        rl_bldprs_view = findViewById(R.id.rl_bldprs_view);

        findViewById(R.id.btn_last).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.btn_right).setOnClickListener(this);
        configure_chart();
        init_Receiver();
    }

    //构建图表
    private void configure_chart() {
        BldprsChart = findViewById(R.id.BldprsChart);
        //去除下方的描述文字
        BldprsChart.getDescription().setEnabled(false);
        //不设置网格背景颜色
        BldprsChart.setDrawGridBackground(false);
        //设置不能手势缩放
        BldprsChart.setScaleEnabled(false);
        BldprsChart.setTouchEnabled(false);               //设置是否可以触摸点击

        //获得x轴
        XAxis xAxis = BldprsChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);          //设置X轴的位置
        xAxis.setTextColor(getResources().getColor(R.color.cl_white));         //设置X轴中字体的颜色
        //去除网格
        xAxis.setDrawGridLines(false);
        // The x axis is hidden, so its range and label count affect only bar placement.
        xAxis.setEnabled(false);
        xAxis.setAxisMinimum(0f);
        xAxis.setAxisMaximum(23f);
        xAxis.setLabelCount(12);

        //设置Y轴
        YAxis axisLeft = BldprsChart.getAxisLeft();
        axisLeft.setTextColor(getResources().getColor(R.color.cl_white));
        axisLeft.setAxisMinimum(0f);
        // Both y axes are fixed at 0–140 and are not adjusted to the data.
        axisLeft.setAxisMaximum(140f);
        axisLeft.setMinWidth(0f);
        axisLeft.setMaxWidth(100f);
        //设置右边的Y轴
        YAxis rightAxis = BldprsChart.getAxisRight();
        rightAxis.setTextColor(getResources().getColor(R.color.cl_white));
        rightAxis.setAxisMinimum(0f);
        rightAxis.setAxisMaximum(140f);
        rightAxis.setMinWidth(0f);
        rightAxis.setMaxWidth(100f);

        BldprsChart.animateY(1000);
    }


    public void init_Receiver() {
        // The listener is registered under this key, enabled with 1 here, and disabled with 0 in
        // onDestroy.
        Dev.SetUpdateUiListener("Ui_PageData_Bloodpress", myUpDateUiCb);
        Dev.EnUpdateUiListener(myUpDateUiCb, 1);
    }

    public void uninit_Receiver() {
        Dev.EnUpdateUiListener(myUpDateUiCb, 0);
    }

    Dev.UpdateUiListenerImpl myUpDateUiCb = new Dev.UpdateUiListenerImpl() {
        @Override
        public void UpdateUi(int arg0, String arg1) {
            // The callback's arguments are ignored, so every notification triggers a full reload
            // for the shown date, posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    update_data(tv_date.getText().toString(), true);
                }
            });
        }
    };

    public void update_data(String tStrDate, boolean flg) {
        // When flg is false, no fetch happens and the previous list is reused; every call in this
        // class passes true.
        if (flg) {
            String mac = L4M.GetConnectedMAC();
            if (!TextUtils.isEmpty(mac)) {
                mBldPrsData = Watch_HeartBldPrs.GetBloodPrs_Data(mac, tStrDate);
                BldPrsDizList = mBldPrsData.mBldPrsDiz;
            }
        }
        madapter.clear();
        values1.clear();
        // With no data, the chart is still redrawn so it shows no bars instead of the previous
        // day's.
        if (BldPrsDizList == null || BldPrsDizList.size() <= 0) {
            generateDataBar();
            return;
        }
        int j = 1;
        for (int i = 0; i < BldPrsDizList.size(); i++) {
            Watch_HeartBldPrs.BldPrsDiz entity = BldPrsDizList.get(i);
            // This compares the year text, so "2020…" is kept and "2019…" or earlier is skipped.
            // mMsrTime needs at least 10 characters for the next check.
            if (entity.mMsrTime.substring(0, 4).compareTo("2019") > 0) {
                // The first 10 characters must equal the shown date after DatesUtils.getDate_1to01
                // converts it.
                if (entity.mMsrTime.substring(0, 10).equals(DatesUtils.getDate_1to01(tv_date.getText().toString()))) {
                    // Readings with either value "0" are skipped; both values must parse as
                    // integers.
                    if (!entity.mHPress.equals("0") && !entity.mLPress.equals("0")) {
                        madapter.add(new ContentData(entity.mMsrTime, entity.mHPress + "/" + entity.mLPress, getResources().getString(R.string.strId_mmhg)));
                        // Each reading adds two bars at the same x, high then low. x starts at 1
                        // against a 0–23 axis that generateDataBar widens past 23 readings.
                        values1.add(new BarEntry(j, Integer.parseInt(entity.mHPress)));
                        values1.add(new BarEntry(j, Integer.parseInt(entity.mLPress)));
                        j++;
                        // The chart is rebuilt after each accepted reading and for each entry from
                        // another date.
                        generateDataBar();
                    }
                } else {
                    generateDataBar();
                }
            }
        }
        // Rebuilt once more, for a day whose readings were all left out above.
        generateDataBar();
    }

    private void generateDataBar() {
        // values1.size() / 2 is the reading count by integer division. Thirty readings give 60
        // entries and a maximum of 30, while fewer than 24 readings keep it at 23.
        BldprsChart.getXAxis().setAxisMaximum(Math.max(23f, values1.size() / 2));
        BarDataSet set1 = new BarDataSet(values1, "BloodPrs");
        set1.setColors(ColorTemplate.MATERIAL_COLORS);
        set1.setHighLightAlpha(255);               //设置点击柱状图后，显示十字交叉线的颜色的透明度
        set1.setValueTextColor(getResources().getColor(R.color.cl_white));
        BarData data = new BarData(set1);
        data.setBarWidth(0.8f);
        data.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Bar labels show the value as a truncated integer.
                return "" + (int) value;
            }
        });
        BldprsChart.setData(data);
        BldprsChart.invalidate();
    }

    @Override
    public void onClick(View view) {
        // The intent is used only by the date label case.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.tv_date:
                intent.setClass(mActivity, CalendarView.class);
                intent.putExtra("date", tv_date.getText().toString());
                startActivityForResult(intent, 0);
                break;
            case R.id.btn_last:
                // Going back a day has no lower limit.
                tv_date.setText(DatesUtils.getDTStr_iToday(tv_date.getText().toString(), -1));
                update_data(tv_date.getText().toString(), true);
                break;
            case R.id.btn_next:
                // Moving forward is allowed only while the shown date is before today, so the
                // screen never shows a future day.
                if (DatesUtils.getDate_1to01(tv_date.getText().toString()).compareTo(DatesUtils.getDate_1to01(DatesUtils.getDate())) < 0) {
                    tv_date.setText(DatesUtils.getDTStr_iToday(tv_date.getText().toString(), 1));
                    update_data(tv_date.getText().toString(), true);
                }
                break;
            default:
                break;
        }
    }
}
