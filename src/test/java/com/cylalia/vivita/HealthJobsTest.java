/*
 * Robolectric tests for the Health tab and the pages it opens: the daily summary, pull-to-refresh,
 * heart rate and blood pressure measuring, sharing a screenshot, the steps, sleep, heart rate and
 * blood pressure pages, and the calendar used to pick a day. Most tests begin with syncedBand(),
 * which records two days of data plus a busy day three days back on the band and connects it from
 * the main screen, so the page values asserted below all come from those records. health() taps
 * the tab and returns the fragment's view, openFrom() follows a row to its page, and pickDate()
 * goes through the calendar and hands its result back. Time moves on through TestApp.idle, and
 * dates are compared in the app's "yyyy-M-d" form built by day().
 */
package com.cylalia.vivita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import com.cylalia.vivita.smart_band.activity.BldPrsActivity;
import com.cylalia.vivita.smart_band.activity.HeartRateActivity;
import com.cylalia.vivita.smart_band.activity.SleepActivity;
import com.cylalia.vivita.smart_band.activity.StepsActivity;
import com.cylalia.vivita.smart_band.fragment.HealthPageFragment;
import com.cylalia.vivita.utils.ShareUtils;
import com.cylalia.vivita.views.CircleProView;
import com.cylalia.vivita.views.calendar.CalendarView;
import com.gent.smart.Dev;
import com.gent.smart.StandInBand;
import com.gent.smart.utils.DatesUtils;
import com.tjdChat.mikephil.charting.charts.BarChart;
import com.tjdChat.mikephil.charting.charts.LineChart;
import com.tjdChat.mikephil.charting.data.Entry;
import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Health tab, measurements, share, detail pages and calendar. */
@RunWith(RobolectricTestRunner.class)
public class HealthJobsTest {
    /**
     * Today's date in the app's "yyyy-M-d" form, read once when the class loads; day() counts from
     * it.
     */
    private static final String TODAY = DatesUtils.getDate();
    /**
     * The main screen opened by a test or by syncedBand(); health(), fragment() and openFrom()
     * read it, so it must be set before they run.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        TestApp.reset();
    }

    @Test
    public void healthSummaryOfShownDay_backAndForwardNotPastToday() {
        syncedBand();
        View h = health();
        // Today's two step records give 1200 + 1800 = 3000; against the target of 8000 that is
        // 3000 / 8000 = 37.5%, and the ring's 37 shows the fraction is cut, not rounded.
        assertEquals("3000", text(h, R.id.tvId_step));
        assertEquals("3000", text(h, R.id.tvId_step_vw));
        assertEquals("1.32", text(h, R.id.tvId_distance));
        assertEquals("129.4", text(h, R.id.tvId_energy));
        assertEquals("8000", text(h, R.id.tvId_target_step));
        assertEquals("37.5%", text(h, R.id.tvId_complete_pro));
        assertEquals(37, ((CircleProView) h.findViewById(R.id.vw_seekbar)).getProgress());
        // The night ending today lasts 7 h 10 min: 23:00 to 06:30 is 450 min, less the 20 awake
        // minutes from 04:00 to 04:20, leaves 430.
        assertEquals("7", text(h, R.id.tvId_sleepInfo1));
        assertEquals("10", text(h, R.id.tvId_sleepInfo1m));
        assertEquals("75", text(h, R.id.tvId_recentHrt));
        assertEquals("125/82", text(h, R.id.tvId_sys_bldprs));
        for (int id : new int[]{R.id.rl_Heart, R.id.rl_hrt_view, R.id.rl_Bldprs, R.id.rl_bldprs_view}) {
            assertEquals(View.VISIBLE, h.findViewById(id).getVisibility());
        }

        // Next from today stays on today.
        h.findViewById(R.id.btn_next).performClick();
        assertEquals(TODAY, text(h, R.id.tv_date));
        h.findViewById(R.id.btn_last).performClick();
        assertEquals(day(-1, false), text(h, R.id.tv_date));
        // Yesterday: 5000 / 8000 = 62.5% with a ring of 62, no night ending on that day so sleep
        // shows "0", and only yesterday's readings 66 and 110/70.
        assertEquals("5000", text(h, R.id.tvId_step));
        assertEquals("62.5%", text(h, R.id.tvId_complete_pro));
        assertEquals(62, ((CircleProView) h.findViewById(R.id.vw_seekbar)).getProgress());
        assertEquals("0", text(h, R.id.tvId_sleepInfo1));
        assertEquals("66", text(h, R.id.tvId_recentHrt));
        assertEquals("110/70", text(h, R.id.tvId_sys_bldprs));
        h.findViewById(R.id.btn_next).performClick();
        h.findViewById(R.id.btn_next).performClick();
        assertEquals(TODAY, text(h, R.id.tv_date));
        assertEquals("3000", text(h, R.id.tvId_step));
        assertEquals("75", text(h, R.id.tvId_recentHrt));

        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY); // a decimal comma
        try {
            h.findViewById(R.id.btn_last).performClick();
            // With the German locale the same value is written "62,5%" while the ring still takes
            // 62, so the percent text follows the default locale.
            assertEquals("62,5%", text(h, R.id.tvId_complete_pro));
            assertEquals(62, ((CircleProView) h.findViewById(R.id.vw_seekbar)).getProgress());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void pullDownSyncsWhatTheBandRecordedSince() {
        StandInBand b = syncedBand();
        View h = health();
        // Records added on the band after the connect do not show by waiting alone: the count is
        // still 3000 a second later.
        b.addSteps(day(0, true), 16, 1000);
        b.addHeart(day(0, true) + " 00:30:00", 90);
        b.addBloodPress(day(0, true) + " 00:30:00", 130, 85);
        TestApp.idle(1000);
        assertEquals("3000", text(h, R.id.tvId_step));

        // A 120 dp pull on the refresh layout syncs again: 3000 + 1000 = 4000, 4000 / 8000 = 50%,
        // and the newer readings 90 and 130/85 replace the ones shown.
        pull(h.findViewById(R.id.refreshLayout), 120);
        TestApp.idle(1000);
        assertEquals("4000", text(h, R.id.tvId_step));
        assertEquals("50%", text(h, R.id.tvId_complete_pro));
        assertEquals(50, ((CircleProView) h.findViewById(R.id.vw_seekbar)).getProgress());
        assertEquals("90", text(h, R.id.tvId_recentHrt));
        assertEquals("130/85", text(h, R.id.tvId_sys_bldprs));
    }

    @Test
    public void measureHeartRateAndBloodPressure() throws InterruptedException {
        main = TestApp.open(MainActivity.class);
        StandInBand b = connect(TestApp.band());
        // The values the band answers with on its next measurement.
        b.nextHeartRate = 88;
        b.nextHigh = 131;
        b.nextLow = 86;
        View h = health();
        TextView label = h.findViewById(R.id.tv_startHrt);
        // After the tap, one tick turns the label into a count; 400 ms later it is back to the
        // start text and a ProgressDialog shows until the result arrives within the next second.
        h.findViewById(R.id.rl_startHrt).performClick();
        TestApp.idle(100);
        tickHrt();
        assertTrue(Integer.parseInt(label.getText().toString()) > 0);
        TestApp.idle(400);
        assertEquals(main.getString(R.string.strId_start_measure), label.getText().toString());
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof ProgressDialog && d.isShowing());
        TestApp.idle(1000);
        assertFalse(d.isShowing());
        assertEquals("88", text(h, R.id.tvId_recentHrt));

        // Blood pressure needs no manual ticks here: its dialog is up at 600 ms and gone a second
        // later.
        h.findViewById(R.id.rl_startBldprs).performClick();
        TestApp.idle(600);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TestApp.idle(1000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("131/86", text(h, R.id.tvId_sys_bldprs));

        // the page goes while a measurement waits to open: nothing reaches it afterwards
        h.findViewById(R.id.rl_startHrt).performClick();
        TestApp.idle(100);
        // the page's own timer makes its first tick 10 ms after the start, in real time; the next comes a second later
        Thread.sleep(100);
        HealthPageFragment f = fragment();
        // Runs 21 ticks straight on the fragment, then removes it; the 2 s idle lets anything
        // still pending run while the fragment is gone.
        for (int i = 0; i < 21; i++) {
            f.new MyTimerTaskHrt().run();
        }
        main.getSupportFragmentManager().beginTransaction().remove(f).commitNow();
        TestApp.idle(2000);
        assertFalse(f.isAdded());
    }

    @Test
    public void measurementNoBandToast_unsupportedToastAndRowsHide_noOpenIn20sEnds() {
        main = TestApp.open(MainActivity.class);
        View h = health();
        h.findViewById(R.id.rl_startHrt).performClick();
        TestApp.idle(200);
        // With no band connected, starting a measurement only shows a toast.
        assertEquals(main.getString(R.string.strId_no_connected), TestApp.toast());

        StandInBand b = TestApp.band();
        // A band without blood pressure: starting that measurement shows a toast, and after the
        // tab is rebuilt both blood pressure rows are hidden while the heart rate view stays.
        b.bloodPressure = false;
        connect(b);
        h.findViewById(R.id.rl_startBldprs).performClick();
        TestApp.idle(200);
        assertEquals(main.getString(R.string.strId_watch_bloodpress), TestApp.toast());
        main.findViewById(R.id.Device_layout).performClick();
        TestApp.idle(500);
        // Switching to the Device tab and back rebuilds the Health view, so h is read again.
        h = health();
        assertEquals(View.GONE, h.findViewById(R.id.rl_Bldprs).getVisibility());
        assertEquals(View.GONE, h.findViewById(R.id.rl_bldprs_view).getVisibility());
        assertEquals(View.VISIBLE, h.findViewById(R.id.rl_hrt_view).getVisibility());

        TextView label = h.findViewById(R.id.tv_startHrt);
        String start = main.getString(R.string.strId_start_measure);
        h.findViewById(R.id.rl_startHrt).performClick();
        TestApp.idle(100);
        // Ticks until the label is back to the start text, capped at 30 so a label that never
        // resets still ends the loop; the measurement is expected to end after 16 to 21 ticks,
        // with a toast and no heart rate reading.
        int ticks = 0;
        do {
            tickHrt();
            ticks++;
        } while (!start.contentEquals(label.getText()) && ticks < 30);
        assertTrue("ticks " + ticks, ticks > 15 && ticks <= 21);
        assertEquals(main.getString(R.string.strId_ce_bloodpress), TestApp.toast());
        TestApp.idle(3000);
        assertEquals(start, label.getText().toString());
        assertEquals("0", text(h, R.id.tvId_recentHrt));
    }

    @Test
    public void shareSavesScreenshotAndSaysSo() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "com.vn.vivita");
        // Points the private static filePath of ShareUtils at a folder under external storage by
        // reflection, so the test can list what the share button saved.
        Field path = ShareUtils.class.getDeclaredField("filePath");
        path.setAccessible(true);
        path.set(null, dir.getPath());
        main = TestApp.open(MainActivity.class);
        health().findViewById(R.id.btn_right).performClick();
        File[] shots = dir.listFiles();
        assertEquals(1, shots.length);
        // Exactly one file, a non-empty .jpg.
        assertTrue(shots[0].getName().endsWith(".jpg") && shots[0].length() > 0);
        assertEquals(main.getString(R.string.strId_save_picture), TestApp.toast());
    }

    @Test
    public void stepsPage() throws Exception {
        syncedBand();
        StepsActivity a = openFrom(R.id.Lay_steps, StepsActivity.class);
        assertEquals("3000", text(a, R.id.tvId_step));
        assertEquals("1.32", text(a, R.id.tvId_distance));
        assertEquals("129.4", text(a, R.id.tvId_energy));
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_step_chart).getVisibility());
        // Two line points for today's two records; the second sits at x 15 with 1800 steps, from
        // the record at hour 15, which the history list shows as "PM 03".
        List<Entry> line = ((LineChart) a.findViewById(R.id.StepLineChart)).getData().getDataSets().get(0).getEntries();
        assertEquals(2, line.size());
        assertEquals(15f, line.get(1).getX(), 0);
        assertEquals(1800f, line.get(1).getY(), 0);
        ListView lv = a.findViewById(R.id.lv_step_history);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("PM 03", row(lv, 1, R.id.tv_time));
        assertTrue(row(lv, 1, R.id.tv_step).contains("1800"));

        a.findViewById(R.id.btn_next).performClick();
        assertEquals(TODAY, text(a, R.id.tv_date));
        a.findViewById(R.id.btn_last).performClick();
        assertEquals("5000", text(a, R.id.tvId_step));
        // Yesterday's single record at hour 9 shows as "AM 09".
        assertEquals("AM 09", row(lv, 0, R.id.tv_time));
        // A day with no records shows 0 steps, an empty list and a hidden chart.
        pickDate(a, day(-2, false));
        assertEquals("0", text(a, R.id.tvId_step));
        assertEquals(0, lv.getAdapter().getCount());
        assertEquals(View.GONE, a.findViewById(R.id.rl_step_chart).getVisibility());
        // From two days back, three taps reach yesterday, today, and then stay on today.
        a.findViewById(R.id.btn_next).performClick();
        a.findViewById(R.id.btn_next).performClick();
        a.findViewById(R.id.btn_next).performClick();
        assertEquals(TODAY, text(a, R.id.tv_date));
        assertEquals("3000", text(a, R.id.tvId_step));
    }

    @Test
    public void sleepPage() throws Exception {
        syncedBand();
        SleepActivity a = openFrom(R.id.rl_sleep, SleepActivity.class);
        // The page opens on yesterday's date, showing the night from 23:00 yesterday to 06:30
        // today.
        assertEquals(day(-1, false), text(a, R.id.tv_date));
        assertEquals("7 10", text(a, R.id.tv_circle_Sleep) + " " + text(a, R.id.tv_circle_SleepM));
        // Totals per mode: mode 0 is 20 min (04:00 to 04:20), mode 1 is 2 h + 1 h + 2 h 10 min = 5
        // h 10, mode 2 is 2 h (01:00 to 03:00).
        assertEquals("0 20", text(a, R.id.tvId_sleepInfo1) + " " + text(a, R.id.tvId_sleepInfo1m));
        assertEquals("5 10", text(a, R.id.tvId_sleepInfo2) + " " + text(a, R.id.tvId_sleepInfo2m));
        assertEquals("2 0", text(a, R.id.tvId_sleepInfo3) + " " + text(a, R.id.tvId_sleepInfo3m));
        assertEquals(a.getString(R.string.strId_liang), text(a, R.id.tv_sleep_quality));
        assertEquals("2", text(a, R.id.tvId_times));
        assertEquals("23:00 06:30", text(a, R.id.tv_startSlp) + " " + text(a, R.id.tv_endSlp));
        ViewGroup bars = (ViewGroup) ((ViewGroup) a.findViewById(R.id.listView_horizontal)).getChildAt(0);
        // Five bars, one for each span between the six sleep records.
        assertEquals(5, bars.getChildCount());
        // 23:00 to 01:00 in a night of 23:00 to 06:30: 120 of 450 minutes of the screen's width
        int width = a.getResources().getDisplayMetrics().widthPixels * 120 / 450;
        assertEquals(width, bars.getChildAt(0).findViewById(R.id.test_item_view).getLayoutParams().width);
        ListView lv = a.findViewById(R.id.list_sleep_history);
        // One list row per record, six in all; row 1 is the 01:00 record of mode 2, labelled as
        // deep sleep.
        assertEquals(6, lv.getAdapter().getCount());
        assertEquals(a.getString(R.string.strId_deep_sleep), row(lv, 1, R.id.tv_label));

        // Two taps from yesterday reach today, where no night is recorded: 0, an empty list, the
        // sleep view shown and its chart data hidden.
        a.findViewById(R.id.btn_next).performClick();
        a.findViewById(R.id.btn_next).performClick();
        assertEquals(TODAY, text(a, R.id.tv_date));
        assertEquals("0", text(a, R.id.tv_circle_Sleep));
        assertEquals(0, lv.getAdapter().getCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_sleep_view).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rl_chart_data).getVisibility());
        a.findViewById(R.id.btn_last).performClick();
        assertEquals("7", text(a, R.id.tv_circle_Sleep));
        // Three days back holds heart and blood pressure readings but no sleep.
        pickDate(a, day(-3, false));
        assertEquals("0", text(a, R.id.tv_circle_Sleep));
    }

    @Test
    public void heartRatePage() throws Exception {
        syncedBand();
        HeartRateActivity a = openFrom(R.id.rl_Heart, HeartRateActivity.class);
        ListView lv = a.findViewById(R.id.tv_heartrate_history);
        LineChart chart = a.findViewById(R.id.HeartRateChart);
        // Today's readings 70 and 75; row 1 shows 75 with its time in the band's "yyyy-MM-dd"
        // form, and chart point 1 has y 75.
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("75", row(lv, 1, R.id.tv_value));
        assertEquals(day(0, true) + " 00:20:00", row(lv, 1, R.id.tv_time));
        assertEquals(75f, chart.getData().getDataSets().get(0).getEntries().get(1).getY(), 0);

        a.findViewById(R.id.btn_next).performClick();
        assertEquals(TODAY, text(a, R.id.tv_date));
        a.findViewById(R.id.btn_last).performClick();
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("66", row(lv, 0, R.id.tv_value));
        assertEquals(1, chart.getData().getDataSets().get(0).getEntries().size());
        pickDate(a, TODAY);
        assertEquals(2, lv.getAdapter().getCount());
        pickDate(a, day(-2, false));
        assertEquals(0, lv.getAdapter().getCount());
        assertEquals(0, chart.getData().getDataSets().get(0).getEntries().size());
        // Three days back holds 30 readings, one every 30 min from 00:00 to 14:30, more than the
        // hours of the day; all 30 must be drawn and the last must fall within the x axis.
        pickDate(a, day(-3, false));
        List<Entry> points = chart.getData().getDataSets().get(0).getEntries();
        assertEquals(30, points.size());
        assertTrue(points.get(29).getX() <= chart.getXAxis().getMaximum(0));
    }

    @Test
    public void bloodPressurePage() throws Exception {
        syncedBand();
        BldPrsActivity a = openFrom(R.id.rl_Bldprs, BldPrsActivity.class);
        ListView lv = a.findViewById(R.id.tv_bldprs_history);
        BarChart chart = a.findViewById(R.id.BldprsChart);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("125/82", row(lv, 1, R.id.tv_value));
        assertEquals(a.getString(R.string.strId_mmhg), row(lv, 1, R.id.tv_unit));
        // Today's two readings give four entries, two per reading; entry 3 is the low value 82 of
        // the 00:20 reading.
        assertEquals(4, chart.getData().getDataSet().getEntries().size());
        assertEquals(82f, chart.getData().getDataSet().getEntries().get(3).getY(), 0);

        a.findViewById(R.id.btn_next).performClick();
        assertEquals(TODAY, text(a, R.id.tv_date));
        a.findViewById(R.id.btn_last).performClick();
        assertEquals("110/70", row(lv, 0, R.id.tv_value));
        assertEquals(2, chart.getData().getDataSet().getEntries().size());
        pickDate(a, day(-2, false));
        assertEquals(0, lv.getAdapter().getCount());
        assertEquals(0, chart.getData().getDataSet().getEntries().size());
        // The 30 readings of that day give 60 bars, and the last one must lie within the x axis.
        pickDate(a, day(-3, false));
        List<? extends Entry> bars = chart.getData().getDataSet().getEntries();
        assertEquals(60, bars.size());
        assertTrue(bars.get(59).getX() <= chart.getXAxis().getMaximum(0));
    }

    @Test
    public void calendarReturnsPickedDay_notAfterToday() {
        // The intent's month 2 shows as DatePicker month 1, since that month is zero-based; OK
        // returns the same string under the "Date" extra with RESULT_OK.
        CalendarView cal = TestApp.open(CalendarView.class, new Intent().putExtra("date", "2023-2-7"));
        DatePicker dp = cal.findViewById(R.id.dp_date);
        assertEquals("2023 1 7", dp.getYear() + " " + dp.getMonth() + " " + dp.getDayOfMonth());
        cal.findViewById(R.id.btn_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cal).getResultCode());
        assertEquals("2023-2-7", shadowOf(cal).getResultIntent().getStringExtra("Date"));
        assertTrue(cal.isFinishing());

        cal = TestApp.open(CalendarView.class, new Intent().putExtra("date", TODAY));
        dp = cal.findViewById(R.id.dp_date);
        // A day a year ahead is returned as today.
        dp.updateDate(dp.getYear() + 1, dp.getMonth(), dp.getDayOfMonth());
        cal.findViewById(R.id.btn_ok).performClick();
        assertEquals(TODAY, shadowOf(cal).getResultIntent().getStringExtra("Date"));
    }

    /** n days from today: "yyyy-MM-dd" as the band records, else the app's "yyyy-M-d". */
    private static String day(int n, boolean band) {
        // For example n = -1 gives yesterday; with band set the month and day are padded to two
        // digits.
        String d = DatesUtils.getDTStr_iToday(TODAY, n);
        return band ? DatesUtils.getDate_1to01(d) : d;
    }

    private StandInBand connect(StandInBand b) {
        // Connects through Dev and waits 5 s so the connection and the sync that follows are done
        // before any assert.
        Dev.Cache_Connect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(TestApp.MAC));
        TestApp.idle(5000);
        return b;
    }

    /** A band holding two days of data, connected from the main screen, whose connect syncs it. */
    private StandInBand syncedBand() {
        StandInBand b = TestApp.band();
        // Prefixes for today and yesterday in the band's date form, followed by a time of day.
        String t = day(0, true) + " ", y = day(-1, true) + " ";
        b.addSteps(day(0, true), 8, 1200);
        b.addSteps(day(0, true), 15, 1800);
        b.addSteps(day(-1, true), 9, 5000);
        b.addSleep(y + "23:00:00", 1);
        b.addSleep(t + "01:00:00", 2);
        b.addSleep(t + "03:00:00", 1);
        b.addSleep(t + "04:00:00", 0);
        b.addSleep(t + "04:20:00", 1);
        b.addSleep(t + "06:30:00", 0);
        b.addHeart(y + "12:00:00", 66);
        b.addHeart(t + "00:10:00", 70);
        b.addHeart(t + "00:20:00", 75);
        b.addBloodPress(y + "12:00:00", 110, 70);
        b.addBloodPress(t + "00:10:00", 120, 80);
        b.addBloodPress(t + "00:20:00", 125, 82);
        for (int i = 0; i < 30; i++) { // a day with more readings than hours
            // Hours i / 2 and minutes i % 2 * 30: i = 0 gives 00:00, i = 1 gives 00:30, i = 29
            // gives 14:30; heart rates rise from 60 to 89 and pressures from 100/60 to 129/89.
            String at = day(-3, true) + String.format(" %02d:%02d:00", i / 2, i % 2 * 30);
            b.addHeart(at, 60 + i);
            b.addBloodPress(at, 100 + i, 60 + i);
        }
        main = TestApp.open(MainActivity.class);
        return connect(b);
    }

    private View health() {
        // Waits 500 ms for the tab's fragment, then returns its root view; after a rebuild the
        // caller must call this again to get the new view.
        main.findViewById(R.id.Health_layout).performClick();
        TestApp.idle(500);
        return fragment().getView();
    }

    private HealthPageFragment fragment() {
        return (HealthPageFragment) main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.strid_health_fg));
    }

    /** Taps a Health tab row and starts the page it asks for. */
    private <T extends Activity> T openFrom(int rowId, Class<T> cls) {
        health().findViewById(rowId).performClick();
        // Fails if the row started another activity; the started intent is handed on so the page
        // gets its extras.
        Intent it = shadowOf(main).getNextStartedActivity();
        assertEquals(cls.getName(), it.getComponent().getClassName());
        return TestApp.open(cls, it);
    }

    /** The tick of the measurement's open timer, run on the test clock. */
    private void tickHrt() {
        // Builds a fresh task and runs it right away on the test thread; idle(0) then runs what
        // the tick posted.
        fragment().new MyTimerTaskHrt().run();
        TestApp.idle(0);
    }

    /** Taps the date, picks date in the calendar it opens, and hands the result back. */
    private static void pickDate(Activity a, String date) {
        a.findViewById(R.id.tv_date).performClick();
        Intent it = shadowOf(a).getNextStartedActivity();
        // The calendar is given the date currently shown as its "date" extra.
        assertEquals(text(a, R.id.tv_date), it.getStringExtra("date"));
        CalendarView cal = Robolectric.buildActivity(CalendarView.class, it).setup().get();
        // DatePicker months are zero-based, hence the minus 1 on the month part.
        String[] ymd = date.split("-");
        ((DatePicker) cal.findViewById(R.id.dp_date)).updateDate(Integer.parseInt(ymd[0]),
                Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
        cal.findViewById(R.id.btn_ok).performClick();
        ShadowActivity c = shadowOf(cal);
        // Delivers the calendar's result back to the page, which must then show the picked date.
        shadowOf(a).receiveResult(it, c.getResultCode(), c.getResultIntent());
        assertEquals(date, text(a, R.id.tv_date));
    }

    /** Drags v down by dp with DOWN, MOVEs and UP. */
    private static void pull(View v, float dp) {
        // dp is turned into pixels by density; the drag starts 20 dp from the top, at the middle
        // of the width.
        float d = v.getResources().getDisplayMetrics().density, x = v.getWidth() / 2f, y = 20 * d;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Four MOVE events 20 ms apart: for dp 120 at density 2 they reach y plus 60, 120, 180 and
        // 240 px.
        for (int i = 1; i <= 4; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y + dp * d * i / 4, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + dp * d, 0));
    }

    private static String row(ListView lv, int i, int id) {
        // Builds the row view from the adapter with no view to reuse, so rows that are not laid
        // out on screen can be read too.
        return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
