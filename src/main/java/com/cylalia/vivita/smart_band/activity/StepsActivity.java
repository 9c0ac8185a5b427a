/*
 * Shows one day's step totals plus an hourly step chart and a matching list for the band whose MAC
 * L4M reports as connected, using the date held in tv_date. Every load goes through update_data.
 * It clears the list, fills the step, distance and energy labels, keeps the hourly records in
 * mStepDiz, and then generateDataLine either charts them or shows the empty view. update_data runs
 * again on resume, on day navigation, after a date is picked in CalendarView (request code 0) and
 * whenever the "Ui_PageData_Pedo" listener fires. Each of these paths reads the date from
 * tv_date's text, so that text must be set before update_data is called.
 */
package com.cylalia.vivita.smart_band.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gent.smart.Dev;
import com.gent.smart.L4M;
import com.gent.smart.controller.Watch_TodayPedo;
import com.gent.smart.contrs.DisEnergy;
import com.gent.smart.utils.DatesUtils;
import com.tjdChat.mikephil.charting.charts.LineChart;
import com.tjdChat.mikephil.charting.components.XAxis;
import com.tjdChat.mikephil.charting.components.YAxis;
import com.tjdChat.mikephil.charting.data.Entry;
import com.tjdChat.mikephil.charting.data.LineData;
import com.tjdChat.mikephil.charting.data.LineDataSet;
import com.tjdChat.mikephil.charting.formatter.ValueFormatter;
import com.tjdChat.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.cylalia.vivita.R;
import com.cylalia.vivita.utils.StatusBarUtils;
import com.cylalia.vivita.views.StepAdapter;
import com.cylalia.vivita.views.calendar.CalendarView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class StepsActivity extends Activity implements View.OnClickListener {
    /**
     * Backs mAdapter. It is created as a LinkedList because the StepAdapter constructor takes that
     * type, and rows reach it only through mAdapter.add in generateDataLines.
     */
    private List<StepAdapter.ContentData> mData = null;
    private StepAdapter mAdapter = null;
    private LineChart StepLineChart;
    /**
     * Hourly records of the date last loaded. It is null when no band is connected, which makes
     * generateDataLine show the empty view.
     */
    private Watch_TodayPedo.StepDiz[] mStepDiz = null;
    private TextView tv_date, tvId_distance, tvId_step, tvId_energy, tvId_distanceUnit;
    private ListView listView;
    private RelativeLayout rl_step_chart, rl_step_view;
    private LinearLayout rl_pedo_view;
    /**
     * Scratch values for the record being processed in generateDataLines. After relabelling, mTime
     * holds a display label rather than the raw hour.
     */
    private String mTime, mStep;
    private Activity mActivity;


    /**
     * Must run after setContentView, since every findViewById here resolves against the
     * activity_steps layout. It also registers the update listener, which onDestroy disables
     * again.
     */
    private void initView() {
        mActivity = this;
        StatusBarUtils.setWindowStatusBarColor(mActivity, R.color.cl_dark_step);

        tv_date = findViewById(R.id.tv_date);
        tv_date.setText(DatesUtils.getDate());
        tv_date.setOnClickListener(this);
        tvId_distance = findViewById(R.id.tvId_distance);
        tvId_step = findViewById(R.id.tvId_step);
        tvId_energy = findViewById(R.id.tvId_energy);
        tvId_distanceUnit = findViewById(R.id.tvId_distanceUnit);
        rl_step_chart = findViewById(R.id.rl_step_chart);
        rl_step_view = findViewById(R.id.rl_step_view);
        rl_pedo_view = findViewById(R.id.rl_pedo_view);
        findViewById(R.id.btn_last).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.btn_right).setOnClickListener(this);
        listView = findViewById(R.id.lv_step_history);

        mData = new LinkedList<>();
        // The cast holds only because mData was created as a LinkedList on the line above.
        mAdapter = new StepAdapter((LinkedList<StepAdapter.ContentData>) mData, mActivity);
        listView.setAdapter(mAdapter);

        // The chart is set up before onResume triggers the first update_data, so data is always
        // set on a configured chart.
        configure_chart();
        init_Receiver();
    }

    /**
     * The x axis is fixed to hours 6 through 23, so points for earlier hours lie left of the axis
     * minimum. Both y axes start at 0 with about six labels, and scaling is off so the chart
     * cannot be zoomed.
     */
    private void configure_chart() {
        StepLineChart = findViewById(R.id.StepLineChart);
        StepLineChart.getDescription().setEnabled(false);
        StepLineChart.setDrawGridBackground(false);
        StepLineChart.setScaleEnabled(false);

        XAxis xAxis = StepLineChart.getXAxis();
        xAxis.setTextColor(getResources().getColor(R.color.cl_white));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setAxisMinimum(6f);
        xAxis.setAxisMaximum(23f);
        xAxis.setLabelCount(12);

        YAxis yAxis = StepLineChart.getAxisLeft();
        yAxis.setTextColor(getResources().getColor(R.color.cl_white));
        yAxis.setLabelCount(6, false);
        yAxis.setDrawGridLines(true);
        yAxis.setAxisMinimum(0);

        YAxis right = StepLineChart.getAxisRight();
        right.setTextColor(getResources().getColor(R.color.cl_white));
        right.setLabelCount(6, false);
        right.setDrawGridLines(true);
        right.setAxisMinimum(0);

        StepLineChart.animateX(1000);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_steps);
        initView();
    }


    /**
     * Only request code 0 is handled; that is the code onClick uses to start CalendarView.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:
                dateResult(requestCode, resultCode, data);
                break;
            default:
                break;
        }

    }

    /**
     * Reads the picked date from the "Date" extra and writes it into tv_date first, because
     * update_data and every later reload take the date from that view.
     */
    public void dateResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            String Date = data.getStringExtra("Date");
            tv_date.setText(Date);
            update_data(tv_date.getText().toString(), true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes 0 to turn off the listener that init_Receiver turned on with 1, so no reload
        // touches views after destruction.
        uninit_Receiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including the return from CalendarView. Android calls
        // onActivityResult before onResume, so a picked date is already in tv_date here.
        update_data(tv_date.getText().toString(), true);
    }

    public void init_Receiver() {
        // Binds myUpDateUiCb to the "Ui_PageData_Pedo" key and then enables it with 1;
        // uninit_Receiver only disables it.
        Dev.SetUpdateUiListener("Ui_PageData_Pedo", myUpDateUiCb);
        Dev.EnUpdateUiListener(myUpDateUiCb, 1);
    }

    public void uninit_Receiver() {

        Dev.EnUpdateUiListener(myUpDateUiCb, 0);
    }

    /**
     * With isSyncDev false, the list is not cleared and the labels are not reread; only the chart
     * is redrawn from the current mStepDiz.
     */
    public void update_data(String Date, boolean isSyncDev) {
        // When no device is connected, the labels go back to 0 and mStepDiz is dropped, so the
        // new date shows no steps rather than the previous date's.
        if (isSyncDev) {
            //update data
            mAdapter.clear();
            String MAC = L4M.GetConnectedMAC();
            // TextUtils.isEmpty covers both null and "" as no connected band.
            if (!TextUtils.isEmpty(MAC)) {
                // The totals are shown as the strings returned, unchanged, and the hourly records
                // are kept for generateDataLine.
                Watch_TodayPedo.TodayStepPageData StepPageData = Watch_TodayPedo.GetHealth_Data(MAC, Date);
                tvId_step.setText(StepPageData.step);
                tvId_distance.setText(StepPageData.distance);
                tvId_energy.setText(StepPageData.energy);
                mStepDiz = StepPageData.stepDIZ;
            } else {
                tvId_step.setText("0");
                tvId_distance.setText("0");
                tvId_energy.setText("0");
                mStepDiz = null;
            }
        }
        generateDataLine();
    }

    private void generateDataLine() {
        // The chart is shown only when there is at least one record. The list rows are added
        // inside generateDataLines, so on the empty path the list stays as update_data cleared it.
        if (mStepDiz != null && mStepDiz.length > 0) {
            rl_step_chart.setVisibility(View.VISIBLE);
            rl_step_view.setVisibility(View.GONE);
            StepLineChart.setData(generateDataLines());
            StepLineChart.invalidate();
        } else {
            rl_step_chart.setVisibility(View.GONE);
            rl_step_view.setVisibility(View.VISIBLE);
        }
    }


    /**
     * One pass builds both the chart entries and the list rows. A record with hour "0" or "00", or
     * with steps "0", is skipped in both. For example, hour "09" with "1200" steps gives Entry(9,
     * 1200) and a row labelled "AM 09". getCrtValStr is given "0" as its fallback, and the
     * remaining values must be decimal digits or parseInt throws.
     */
    private LineData generateDataLines() {
        ArrayList<Entry> values = new ArrayList<Entry>();
        if (mStepDiz != null && mStepDiz.length > 0) {
            for (int i = 0; i < mStepDiz.length; i++) {
                mTime = L4M.getCrtValStr(mStepDiz[i].mTime, "0");
                mStep = L4M.getCrtValStr(mStepDiz[i].mStep, "0");
                if ((mTime.equals("00")) || mTime.equals("0") || mStep.equals("0")) {
                    continue;
                }
                // The entry uses the raw hour, parsed before mTime is turned into a label.
                values.add(new Entry(Integer.parseInt(mTime), Integer.parseInt(mStep)));
                int value = Integer.parseInt(mTime);
                // Hours before 12 keep their own text with an "AM " prefix, e.g. "08" becomes "AM
                // 08". Hours 12 to 24 are relabelled below, e.g. 15 becomes "PM 03"; noon is
                // "PM 12" and midnight (24) "AM 12".
                if (value < 12) {
                    mTime = "AM " + mTime;
                }
                if (value == 12) {
                    mTime = "PM 12";
                } else if (value == 13) {
                    mTime = "PM 01";
                } else if (value == 14) {
                    mTime = "PM 02";
                } else if (value == 15) {
                    mTime = "PM 03";
                } else if (value == 16) {
                    mTime = "PM 04";
                } else if (value == 17) {
                    mTime = "PM 05";
                } else if (value == 18) {
                    mTime = "PM 06";
                } else if (value == 19) {
                    mTime = "PM 07";
                } else if (value == 20) {
                    mTime = "PM 08";
                } else if (value == 21) {
                    mTime = "PM 09";
                } else if (value == 22) {
                    mTime = "PM 10";
                } else if (value == 23) {
                    mTime = "PM 11";
                } else if (value == 24) {
                    mTime = "AM 12";
                }


                // Distance and kcal for the row are derived from the hour's step string. The row's
                // distance unit is the mile string resource.
                String distance = DisEnergy.getDistance(mStep);
                String kcal = DisEnergy.getKcal(mStep);
                StepAdapter.ContentData contentData = new StepAdapter.ContentData(
                        mTime,
                        getResources().getString(R.string.strId_steps),
                        getResources().getString(R.string.strId_energy),
                        getResources().getString(R.string.strId_distance),
                        mStep,
                        kcal,
                        distance);
                contentData.Set_Unit(getResources().getString(R.string.strId_step),
                        getResources().getString(R.string.strid_kcal),
                        getResources().getString(R.string.strId_Mile));
                mAdapter.add(contentData);
            }
        }

        // An empty values list still yields a valid data set. That happens when every record was
        // skipped, and the chart then shows no points.
        LineDataSet d1 = new LineDataSet(values, "Steps");
        d1.setLineWidth(2.5f);
        d1.setCircleRadius(3.5f);
        d1.setValueTextColor(getResources().getColor(R.color.cl_white));
        d1.setHighLightColor(Color.WHITE);
        d1.setColor(getResources().getColor(R.color.cl_white));
        d1.setCircleColor(Color.YELLOW);

        // Point labels are shown as whole numbers, e.g. 1200.0 is drawn as "1200".
        d1.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return "" + (int) value;
            }
        });

        ArrayList<ILineDataSet> sets = new ArrayList<ILineDataSet>();
        sets.add(d1);
        return new LineData(sets);
    }


    /**
     * The callback may arrive off the main thread, so the reload is posted with runOnUiThread
     * because it touches views. Its type and Date arguments are ignored, and the date in tv_date
     * is reloaded.
     */
    Dev.UpdateUiListenerImpl myUpDateUiCb = new Dev.UpdateUiListenerImpl() {
        @Override
        public void UpdateUi(int type, String Date) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    update_data(tv_date.getText().toString(), true);
                }
            });
        }

    };

    /**
     * btn_last steps back one day with no lower limit. btn_next moves forward only while the shown
     * date sorts before today, comparing the strings produced by getDate_1to01.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_last:
                tv_date.setText(DatesUtils.getDTStr_iToday(tv_date.getText().toString(), -1));
                update_data(tv_date.getText().toString(), true);
                break;
            case R.id.btn_next:
                String setDate = DatesUtils.getDate_1to01(tv_date.getText().toString());
                String tDate = DatesUtils.getDate_1to01(DatesUtils.getDate());
                if (setDate.compareTo(tDate) < 0) {
                    tv_date.setText(DatesUtils.getDTStr_iToday(tv_date.getText().toString(), 1));
                    update_data(tv_date.getText().toString(), true);
                }

                break;
            case R.id.tv_date:
                Intent cd = new Intent();
                cd.setClass(mActivity,
                        CalendarView.class);

                String tDate1 = tv_date.getText().toString();

                // The current date is sent under the "date" key, and the result is handled by
                // dateResult under request code 0.
                cd.putExtra("date", tDate1);
                startActivityForResult(cd, 0);
                break;
        }
    }
}
