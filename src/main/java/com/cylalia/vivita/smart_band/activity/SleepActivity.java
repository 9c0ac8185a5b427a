/*
 * Shows one day's sleep record from the connected band. initView wires the views and registers a
 * UI-update listener. onResume, the date buttons, the calendar result and that listener all call
 * update_data with the date currently in tv_date. update_data queries Watch_Sleep for that date
 * between the startTime and endTime clocks, fills the summary text views, and hands the record
 * list to sleepDataView, which rebuilds the history list and the per-segment arrays.
 * HorizontalListViewAdapter turns those arrays into colored bars sized as shares of the screen
 * width.
 */
package com.cylalia.vivita.smart_band.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gent.smart.Dev;
import com.gent.smart.L4M;
import com.gent.smart.controller.Watch_Sleep;
import com.gent.smart.utils.DatesUtils;
import com.cylalia.vivita.R;
import com.cylalia.vivita.utils.StatusBarUtils;
import com.cylalia.vivita.utils.Timeutils;
import com.cylalia.vivita.views.HorizontalListView;
import com.cylalia.vivita.views.SleepAdapter;
import com.cylalia.vivita.views.calendar.CalendarView;

import java.text.ParseException;
import java.util.LinkedList;
import java.util.List;

public class SleepActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Stage labels in the order deep, light, then the label used for mode 0, filled in initView.
	 */
	protected String[] mStageNames = new String[3];
	private Activity mActivity;
	private RelativeLayout rl_wake, rl_light, rl_deep, rl_sleep_view, rl_time, rl_chart_data;
	private TextView tv_startSlp, tv_endSlp, tvId_wake, tvId_light, tvId_deep, tvId_times,
					 tv_date, tv_sleep_quality, tv_circle_Sleep, tv_circle_SleepM,
					 tvId_sleepInfo1, tvId_sleepInfo1m, tvId_sleepInfo2, tvId_sleepInfo2m, tvId_sleepInfo3, tvId_sleepInfo3m;
	
	/**
	 * Backing list handed to madapter; it must stay a LinkedList because the constructor call
	 * casts it.
	 */
	private List<SleepAdapter.ContentData> mdata = null;
	private ListView listView;
	private SleepAdapter madapter = null;
	private HorizontalListViewAdapter mHorizontalAdapter;
	/**
	 * Parallel arrays indexed by record: sleepArrMode holds each record's mode, and sleepArrMinute
	 * holds the minutes to the next record, with its last slot left null.
	 */
	private Integer[] sleepArrMode, sleepArrMinute;
	private String[] sleepArrTime, sleepArrMinuteTime;
	private HorizontalListView listView_horizontal;
	/**
	 * Total minutes of the night from the last query, used as the divisor for bar widths; it keeps
	 * its old value when no device is connected.
	 */
	private int AllMin = 0;
	/**
	 * Clock times passed with every Watch_Sleep query, the same for every date.
	 */
	static final String startTime = "22:00:00", endTime = "10:00:00";
	private Watch_Sleep.HealthSleepData sleepData = null;
	
	private List<Watch_Sleep.TimeSlpDiz> TimeSlpDizList = null;
	
    /**
     * Turns off the listener that init_Receiver enabled.
     */
    protected void onDestroy() {
        super.onDestroy();
        uninit_Receiver();
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		// The first data load happens here, since onCreate only builds views; it runs again each
		// time the activity comes back to the front.
		update_data(tv_date.getText().toString(), true);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sleep);
		
		initView();
	}

	private void initView() {
		mActivity = this;
		
		StatusBarUtils.setWindowStatusBarColor(
				SleepActivity.this, R.color.cl_dark_sleep);
		
		mStageNames[0] = getResources().getString(R.string.strId_deep_sleep);
		mStageNames[1] = getResources().getString(R.string.strId_light_sleep);
		mStageNames[2] = getResources().getString(R.string.strId_sober);
		
		tv_date = findViewById(R.id.tv_date);
		tv_date.setText(DatesUtils.getDate());
		// Starts one day before today, using the same -1 step as btn_last.
		tv_date.setText(DatesUtils.getDTStr_iToday(tv_date.getText().toString(), -1));
		tv_date.setOnClickListener(this);
		
		tv_startSlp = findViewById(R.id.tv_startSlp);
		tv_endSlp = findViewById(R.id.tv_endSlp);
		tv_sleep_quality = findViewById(R.id.tv_sleep_quality);
		
		tvId_sleepInfo1 = findViewById(R.id.tvId_sleepInfo1);
		tvId_sleepInfo1m = findViewById(R.id.tvId_sleepInfo1m);
		tvId_sleepInfo2 = findViewById(R.id.tvId_sleepInfo2);
		tvId_sleepInfo2m = findViewById(R.id.tvId_sleepInfo2m);
		tvId_sleepInfo3 = findViewById(R.id.tvId_sleepInfo3);
		tvId_sleepInfo3m = findViewById(R.id.tvId_sleepInfo3m);
		
		tv_circle_SleepM = findViewById(R.id.tv_circle_SleepM);
		tv_circle_Sleep = findViewById(R.id.tv_circle_Sleep);
		
		rl_wake = findViewById(R.id.rl_wake);
		rl_light = findViewById(R.id.rl_light);
		rl_deep = findViewById(R.id.rl_deep);
		
		tvId_wake = findViewById(R.id.tvId_wake);
		tvId_light = findViewById(R.id.tvId_light);
		tvId_deep = findViewById(R.id.tvId_deep);
		tvId_times = findViewById(R.id.tvId_times);
		
		rl_sleep_view = findViewById(R.id.rl_sleep_view);
		rl_time = findViewById(R.id.rl_time);
		rl_chart_data = findViewById(R.id.rl_chart_data);
		
		findViewById(R.id.btn_last).setOnClickListener(this);
		findViewById(R.id.btn_next).setOnClickListener(this);
		findViewById(R.id.btn_left).setOnClickListener(this);
		findViewById(R.id.btn_right).setOnClickListener(this);
		
		listView = findViewById(R.id.list_sleep_history);
		
		// 初始化adapter、listview对象
		mdata = new LinkedList<SleepAdapter.ContentData>();
		// The cast holds only because mdata was just created as a LinkedList.
		madapter = new SleepAdapter((LinkedList<SleepAdapter.ContentData>) mdata, mActivity);
		listView.setAdapter(madapter);
		
		init_Receiver();
		
		listView_horizontal = findViewById(R.id.listView_horizontal);
	}
	
    @SuppressWarnings("deprecation")
	public void init_Receiver() {
        
        //注册更新界面消息
        Dev.SetUpdateUiListener("Ui_PageData_Sleep", myUpDateUiCb);
        // Passes 1 here and 0 in uninit_Receiver for the same callback object.
        Dev.EnUpdateUiListener(myUpDateUiCb, 1);
    }
    
    public void uninit_Receiver() {
        
        Dev.EnUpdateUiListener(myUpDateUiCb, 0);
    }
    
    /**
     * Initialized at construction, before onCreate, so it is non-null when init_Receiver registers
     * it.
     */
    Dev.UpdateUiListenerImpl myUpDateUiCb = new Dev.UpdateUiListenerImpl() {
        
        public void UpdateUi(int arg0, String arg1) {
        	// update_data touches views, so the reload is posted to the UI thread whatever thread
        	// calls UpdateUi.
        	SleepActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					// Drops the previous arrays before the reload; sleepDataView recreates them
					// only when the new list has records.
					sleepArrMode = null;
					sleepArrTime = null;
					update_data(tv_date.getText().toString(), true);
				}
			});
        }
    };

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

	public void dateResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed calendar result leaves the date and the views unchanged.
		if(requestCode == 0 && resultCode == RESULT_OK) {
			String date = data.getStringExtra("Date");
			tv_date.setText(date);
			update_data(tv_date.getText().toString(), true);
		}
	}
	
	@SuppressLint("ResourceAsColor")
	public void update_data(final String date, boolean bSync) {
		if(bSync) {
			String szMac = L4M.GetConnectedMAC();
			if(!TextUtils.isEmpty(szMac)) {
				sleepData = Watch_Sleep.GetSleep_Data(szMac, date, startTime, endTime);
				TimeSlpDizList = sleepData.mTimeSlpDiz;
				
				tvId_sleepInfo1.setText(sleepData.awakeHour);
				tvId_sleepInfo1m.setText(sleepData.awakeMinute);
				tvId_sleepInfo2.setText(sleepData.lightHour);
				tvId_sleepInfo2m.setText(sleepData.lightMinute);
				tvId_sleepInfo3.setText(sleepData.deepHour);
				tvId_sleepInfo3m.setText(sleepData.deepMinute);
				
				tv_circle_Sleep.setText(sleepData.sumHour);
				tv_circle_SleepM.setText(sleepData.sumMinute);
				
				// Integer.parseInt throws NumberFormatException on a non-numeric value, which
				// aborts the rest of the refresh.
				AllMin = Integer.parseInt(sleepData.mAllMinute);
				
				// Levels 0 to 3 pick one of four labels; any other value leaves the previous label
				// in place.
				if(Integer.parseInt(sleepData.sleelLevel) == 0) {
					tv_sleep_quality.setText(mActivity.getResources().getString(R.string.strId_cha));
				} else if(Integer.parseInt(sleepData.sleelLevel) == 1) {
					tv_sleep_quality.setText(mActivity.getResources().getString(R.string.strId_liang));
				} else if(Integer.parseInt(sleepData.sleelLevel) == 2) {
					tv_sleep_quality.setText(mActivity.getResources().getString(R.string.strId_you));
				} else if(Integer.parseInt(sleepData.sleelLevel) == 3) {
					tv_sleep_quality.setText(mActivity.getResources().getString(R.string.strId_wu));
				}
				
				sleepDataView();
			}
		}
	}
	
	private void sleepDataView() {
		// An empty or null list empties the record list, hides the chart and time rows, shows
		// rl_sleep_view and sets the count to 0.
		if(TimeSlpDizList!=null && TimeSlpDizList.size()>0) {
			sleepArrMode = new Integer[TimeSlpDizList.size()];
			sleepArrTime = new String[TimeSlpDizList.size()];
			sleepArrMinuteTime = new String[TimeSlpDizList.size()];
			
			madapter.clear();
			listView_horizontal.setVisibility(View.VISIBLE);
			rl_time.setVisibility(View.VISIBLE);
			rl_chart_data.setVisibility(View.VISIBLE);
			rl_sleep_view.setVisibility(View.GONE);
			
			// Counts mode-0 records for tvId_times; modes 1, 0, 2, 0 give 2.
			int j = 0;
			for (int i = 0; i < TimeSlpDizList.size(); i++) {
				Watch_Sleep.TimeSlpDiz timeSlpDiz = TimeSlpDizList.get(i);
				sleepArrMode[i] = Integer.parseInt(timeSlpDiz.mSlpMode);
				// Characters 11 to 15 of the record time feed the start and end labels; a shorter
				// string throws StringIndexOutOfBoundsException.
				sleepArrTime[i] = timeSlpDiz.mRcdTime.substring(11, 16);
				
				sleepArrMinuteTime[i] = timeSlpDiz.mRcdTime;
				
				// Modes other than 0, 1 and 2 still get array entries for the bars but add no
				// history row.
				if(Integer.parseInt(timeSlpDiz.mSlpMode) == 0) {
					j = j + 1;
					madapter.add(new SleepAdapter.ContentData(R.drawable.wake_slp_icon, timeSlpDiz.mRcdTime, "", getResources().getString(R.string.strId_sober), getResources().getColor(R.color.cl_theme_dark_b0)));
				}else if(Integer.parseInt(timeSlpDiz.mSlpMode) == 1) {
					madapter.add(new SleepAdapter.ContentData(R.drawable.light_slp_icon, timeSlpDiz.mRcdTime, "", getResources().getString(R.string.strId_light_sleep), getResources().getColor(R.color.cl_theme_dark_b1)));
				}else if(Integer.parseInt(timeSlpDiz.mSlpMode) == 2) {
					madapter.add(new SleepAdapter.ContentData(R.drawable.deep_slp_icon, timeSlpDiz.mRcdTime, "", getResources().getString(R.string.strId_deep_sleep), getResources().getColor(R.color.cl_theme_dark_b2)));
				}
			}
			
			sleepArrMinute = new Integer[TimeSlpDizList.size()];
			// Each slot but the last gets the minutes from record i to record i + 1. With 4
			// records, slots 0 to 2 are filled and slot 3 stays null, which is never read because
			// the bar adapter shows length - 1 bars. A ParseException leaves that gap at 0, which
			// makes a zero-width bar.
			for (int i = 0; i < sleepArrMinuteTime.length; i++) {
				if(i < sleepArrMinuteTime.length - 1) {
					int minute = 0;
					try {
						minute = Timeutils.getMinuteTime(sleepArrMinuteTime[i], sleepArrMinuteTime[i + 1]);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					sleepArrMinute[i] = minute;
				}
			}
			
			// With a single record, start and end show the same time and the bar list is empty.
			tv_startSlp.setText(sleepArrTime[0]);
			tv_endSlp.setText(sleepArrTime[sleepArrTime.length - 1]);
			tvId_times.setText(j + "");
			
			// A new adapter is built on each refresh around the arrays just filled; it reads them
			// rather than copying them.
			mHorizontalAdapter = new HorizontalListViewAdapter(this, sleepArrMode, sleepArrMinute, AllMin);
			listView_horizontal.setAdapter(mHorizontalAdapter);
		} else {
			tvId_times.setText(0 + "");
			madapter.clear();
			
			listView_horizontal.setVisibility(View.GONE);
			rl_time.setVisibility(View.GONE);
			rl_chart_data.setVisibility(View.GONE);
			rl_sleep_view.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Draws one bar per gap between consecutive records: the bar is colored by the earlier
	 * record's mode and its width comes from that gap's minutes.
	 */
	private class HorizontalListViewAdapter extends BaseAdapter {
		private Context mContext;
		private Integer[] modeArr;
		private Integer[] sleepArrMinute;
		private int Allmin = 0;

		public HorizontalListViewAdapter(Context context, Integer[] modeArr, Integer[] sleepArrMinute, int min) {
			this.mContext = context;
			this.modeArr = modeArr;
			this.sleepArrMinute = sleepArrMinute;
			this.Allmin = min;
		}

		@Override
		public int getCount() {
			// One fewer bar than records, because the last record has no following record to
			// measure a gap to.
			return modeArr.length - 1;
		}

		@Override
		public Object getItem(int arg0) {
			return modeArr[arg0];
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.vw_test_item_sleep, parent, false);
				holder.Test_item_view = convertView.findViewById(R.id.test_item_view);
				
				holder.Test_item_ll = convertView.findViewById(R.id.test_item_ll);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Mode 2 uses cl_theme_blue_a2 here, while the history list uses cl_theme_dark_b2. A
			// mode outside 0 to 2 sets no color, so a recycled view keeps the color it had before.
			if (modeArr[position] == 0) {
				holder.Test_item_view.setBackgroundColor(getResources().getColor(R.color.cl_theme_dark_b0));
			} else if (modeArr[position] == 1) {
				holder.Test_item_view.setBackgroundColor(getResources().getColor(R.color.cl_theme_dark_b1));
			} else if (modeArr[position] == 2) {
				holder.Test_item_view.setBackgroundColor(getResources().getColor(R.color.cl_theme_blue_a2));
			}
			
			// The gap's share of the night times the screen width, multiplied first so it is not
			// truncated to 0 px per minute: 720 px * 90 min / 450 min = 144 px. A night of 0
			// minutes gets no width.
			setLinearLayout(holder.Test_item_view, Allmin == 0 ? 0 : getScreenWidth(mContext) * sleepArrMinute[position] / Allmin);
			
			return convertView;
		}
	}
	
	/**
	 * Sets the width in pixels and the height to a fixed 240 pixels. The view must already have
	 * layout params, which holds for views inflated with a parent.
	 */
	private void setLinearLayout(View view, int viewWidth) {
		android.view.ViewGroup.LayoutParams view_ll = view.getLayoutParams();
		view_ll.width = viewWidth;
		view_ll.height = 240;
		view.setLayoutParams(view_ll);
	}
	
	/**
	 * Returns the full display width in pixels, not the list's width, so the bars together span
	 * about one screen.
	 */
	private int getScreenWidth(Context context) {  
        WindowManager wm = (WindowManager) context  
                .getSystemService(Context.WINDOW_SERVICE);  
  
        DisplayMetrics outMetrics = new DisplayMetrics();  
        wm.getDefaultDisplay().getMetrics(outMetrics);  

        return outMetrics.widthPixels;  
    }
	
	
	static class ViewHolder {
		View Test_item_view;
		private LinearLayout Test_item_ll;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		// btn_left closes the activity; btn_right is registered but falls to default and does
		// nothing.
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_last:
			tv_date.setText(DatesUtils.getDTStr_iToday(tv_date.getText().toString(), -1));
			update_data(tv_date.getText().toString(), true);
			break;
		case R.id.btn_next:
			// Steps forward only while the displayed date compares below today after both pass
			// through getDate_1to01, so the view never moves past today.
			if(DatesUtils.getDate_1to01(tv_date.getText().toString()).compareTo(DatesUtils.getDate_1to01(DatesUtils.getDate())) < 0) {
				tv_date.setText(DatesUtils.getDTStr_iToday(tv_date.getText().toString(), 1));
				update_data(tv_date.getText().toString(), true);
			}
			break;
		case R.id.tv_date:
			intent.setClass(mActivity, CalendarView.class);
			intent.putExtra("date", tv_date.getText().toString());
			// Request code 0 is the one onActivityResult routes to dateResult.
			startActivityForResult(intent, 0);
			break;

		default:
			break;
		}
	}
}
