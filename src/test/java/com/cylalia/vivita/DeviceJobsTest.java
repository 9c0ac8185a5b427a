/*
 * Robolectric tests that drive the device side of the app through its screens: searching for and
 * connecting to a band, the Device tab's rows and status, data sync, finding the band, the
 * do-not-disturb window and the device info page. Each test starts from TestApp.reset(), places
 * bands with band() or the TestApp helpers, opens activities with TestApp.open, and moves time on
 * with TestApp.idle before it checks views, dialogs, toasts or the fields of a StandInBand.
 * Dialogs are read and answered through ShadowDialog.getLatestDialog(), so message() and ok()
 * always act on the dialog shown last, and the order of calls matters.
 */
package com.cylalia.vivita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.cylalia.vivita.smart_band.activity.DeviceActivity;
import com.cylalia.vivita.smart_band.activity.DisturbActivity;
import com.cylalia.vivita.smart_band.activity.SearchDevActivity;
import com.cylalia.vivita.utils.SharedPreferenceUtil;
import com.cylalia.vivita.views.Dialog_SynData;
import com.gent.smart.Dev;
import com.gent.smart.L4M;
import com.gent.smart.StandInBand;
import com.gent.smart.controller.WatchDisturbSet;
import com.gent.smart.db.HealthDb;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Search and connect, device tab, sync, find band, do not disturb, device info. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
    /**
     * A second address, distinct from TestApp.MAC, so that two bands can be told apart both in the
     * list and in StandInBand.connected.
     */
    private static final String MAC2 = "C1:22:33:44:55:77";

    @Before
    public void setUp() {
        // Runs before every test, so bands, connections and stored settings left by one test do
        // not carry into the next.
        TestApp.reset();
    }

    @Test
    public void addDeviceRowOpensSearch_filteredBandListed_tapConnects() throws Exception {
        TestApp.band();
        // A band whose name does not match the search: the list asserted below holds only the
        // TJDR-01 row, so this one must be filtered out.
        band("Other-7", MAC2);
        MainActivity main = TestApp.open(MainActivity.class);
        // Takes the activity started when the main screen opened, so the next call returns only
        // the one started by the add-device row.
        TestApp.next(main);
        main.findViewById(R.id.rl_add_device).performClick();
        assertEquals(SearchDevActivity.class, TestApp.next(main));

        SearchDevActivity s = TestApp.open(SearchDevActivity.class);
        assertEquals(Collections.singletonList("TJDR-01 " + TestApp.MAC), listed(s));
        assertEquals(s.getString(R.string.strId_wu_conn), text(s, R.id.tv_BtSt));
        // The status text runs through three values: not connected before the tap, connecting 100
        // ms after it, and normal after another 600 ms.
        tap(s, "TJDR-01");
        TestApp.idle(100);
        assertEquals(s.getString(R.string.strId_is_conn), text(s, R.id.tv_BtSt));
        TestApp.idle(600);
        assertEquals(s.getString(R.string.strId_bnormal), text(s, R.id.tv_BtSt));
        assertEquals("TJDR-01", text(s, R.id.tv_BtName));
        assertEquals(TestApp.MAC, text(s, R.id.tv_BtAddr));
        assertEquals(TestApp.MAC, StandInBand.connected.mac);
    }

    @Test
    public void scanStopsByItself() {
        TestApp.band();
        SearchDevActivity s = TestApp.open(SearchDevActivity.class);
        // Placed after the screen opened, so it can only be found by a scan that is still running.
        band("TJDR-02", MAC2);
        TestApp.idle(1000);
        assertEquals(2, listed(s).size());
        // About 12 s have now passed since the screen opened; the third band placed next never
        // shows, so the scan stopped by itself somewhere between the 1 s and 12 s marks.
        TestApp.idle(11000);
        band("TJDR-03", "C1:22:33:44:55:88");
        TestApp.idle(2000);
        assertEquals(2, listed(s).size());
    }

    @Test
    public void connectedStatusTapDisconnects_anotherBandAsksToDisconnectFirst() {
        StandInBand first = TestApp.connectedBand();
        StandInBand second = band("TJDR-02", MAC2);
        SearchDevActivity s = TestApp.open(SearchDevActivity.class);
        // With a band already connected the list starts empty; only the search button starts a
        // scan.
        assertEquals(Collections.emptyList(), listed(s));
        s.findViewById(R.id.btn_search).performClick();
        TestApp.idle(1000);
        tap(s, "TJDR-02");
        TestApp.idle(100);
        // Tapping another band while one is connected asks first, and the old band stays connected
        // until OK is pressed.
        assertEquals(s.getString(R.string.first_disconnect_device), message());
        assertSame(first, StandInBand.connected);
        ok();
        TestApp.idle(1000);
        assertSame(second, StandInBand.connected);
        assertEquals("TJDR-02", text(s, R.id.tv_BtName));
        assertEquals(s.getString(R.string.strId_bnormal), text(s, R.id.tv_BtSt));

        // Tapping the status text of the connected band also asks before it disconnects.
        s.findViewById(R.id.tv_BtSt).performClick();
        assertEquals(s.getString(R.string.sure_disconnect_device), message());
        ok();
        TestApp.idle(100);
        assertNull(StandInBand.connected);
        assertEquals(s.getString(R.string.strId_wu_conn), text(s, R.id.tv_BtSt));
    }

    @Test
    public void bluetoothOffAsksToSwitchOn_cancelClosesScreen() {
        // Bluetooth is present but off: opening the screen asks the system to switch it on through
        // a request for a result.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        SearchDevActivity s = TestApp.open(SearchDevActivity.class);
        ShadowActivity.IntentForResult ask = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.intent.getAction());
        assertFalse(s.isFinishing());
        // Answering that request with cancel closes the screen.
        shadowOf(s).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        assertTrue(s.isFinishing());

        ShadowBluetoothAdapter.setIsBluetoothSupported(false); // no Bluetooth at all: it closes
        assertTrue(Robolectric.buildActivity(SearchDevActivity.class).create().get().isFinishing());
    }

    @Test
    public void deviceTabNoneWithToasts_thenConnectingConnectedNameBattery_dateTimeSentByItself()
            throws Exception {
        MainActivity main = TestApp.open(MainActivity.class);
        TestApp.next(main);
        assertEquals(main.getString(R.string.strId_wu), text(main, R.id.tv_conn));
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_add_device).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rl_connect).getVisibility());
        for (int row : new int[]{R.id.rl_find, R.id.rl_yao, R.id.rl_function, R.id.rl_notify,
                R.id.rl_clock, R.id.rl_dial}) {
            // Cleared before each row, so TestApp.toast() reads the toast of that row and not one
            // left from the row before.
            ShadowToast.reset();
            main.findViewById(row).performClick();
            assertEquals(main.getString(R.string.strId_not_conn), TestApp.toast());
        }
        // None of the six rows started an activity while no band was connected.
        assertNull(TestApp.next(main));

        StandInBand b = TestApp.band();
        b.battery = 64;
        // Connects directly through Dev instead of the search screen, so the tab has to follow the
        // connection state on its own.
        Dev.Cache_Connect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(TestApp.MAC));
        TestApp.idle(100);
        assertEquals(main.getString(R.string.strId_on_connecting), text(main, R.id.tv_conn));
        assertEquals("TJDR-01", text(main, R.id.tv_connNane));
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_connect).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rl_add_device).getVisibility());
        TestApp.idle(600);
        assertEquals(main.getString(R.string.strId_on_connected), text(main, R.id.tv_conn));
        TestApp.idle(1600);
        // Date and time reach the band between 2300 and 2600 ms after the connect call: the clock
        // is still 0 at 2300 and set by 2600.
        assertEquals(0, b.clock);
        TestApp.idle(300);
        assertTrue(b.clock > 0);
        TestApp.idle(2000);
        assertEquals("64%", text(main, R.id.tv_batvalue));

        // Closing by hand returns the tab to its no-device state with the add row showing again.
        Dev.RemoteDev_CloseManual();
        TestApp.idle(100);
        assertEquals(main.getString(R.string.strId_wu), text(main, R.id.tv_conn));
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_add_device).getVisibility());
    }

    @Test
    public void dataRowAsksThenSyncsDateUserLanguageBatterySteps_dialogClosesOnSleep() {
        StandInBand b = TestApp.connectedBand();
        b.battery = 64;
        b.addSteps("2024-03-05", 9, 1234);
        b.addSleep("2024-03-05 02:00:00", 2);
        // Height and weight are stored in imperial form and the band is expected to get metric
        // values: 6 ft 0 in is 72 in × 2.54 = 182.88 cm, expected as 182, and 150 lb × 0.4536 ≈
        // 68.04 kg, expected as 68.
        L4M.SaveUser_Height("6'0\"ft-in");
        L4M.SaveUser_Weight("150LB");
        MainActivity main = TestApp.open(MainActivity.class);
        main.findViewById(R.id.rl_data).performClick();
        assertEquals(main.getString(R.string.strId_syning_data), message());
        // Nothing reaches the band before OK is pressed on the sync question; right after OK the
        // date and time are there.
        assertEquals(0, b.clock);
        ok();
        assertTrue(b.clock > 0);
        assertEquals(0, b.heightCm);
        // Four answer periods of L4M.ANSWER_MS plus a 50 ms margin, enough for the date, user,
        // language and battery steps checked below.
        TestApp.idle(4 * L4M.ANSWER_MS + 50);
        assertEquals(182, b.heightCm);
        assertEquals(68, b.weightKg);
        assertEquals("en", b.language);
        assertEquals("64%", text(main, R.id.tv_batvalue));
        Dialog syn = ShadowDialog.getLatestDialog();
        assertTrue(syn instanceof Dialog_SynData && syn.isShowing());
        // Steps are not stored yet at this point; 2 s later the count 1234 can be read back from
        // HealthDb, the sleep record is in, and the sync dialog has closed.
        assertEquals(0, HealthDb.query("SELECT count FROM steps").size());
        TestApp.idle(2000);
        assertEquals("1234", HealthDb.query("SELECT count FROM steps").get(0)[0]);
        assertEquals(1, HealthDb.query("SELECT mode FROM sleep").size());
        assertFalse(syn.isShowing());
    }

    @Test
    public void dateTimeSentOnceToEachNewlyConnectedBand() {
        TestApp.open(MainActivity.class);
        StandInBand first = TestApp.connectedBand();
        StandInBand second = band("TJDR-02", MAC2);
        // The first band already got its date and time when it connected.
        assertTrue(first.clock > 0);
        SearchDevActivity s = TestApp.open(SearchDevActivity.class);
        s.findViewById(R.id.btn_search).performClick();
        TestApp.idle(1000);
        tap(s, "TJDR-02");
        TestApp.idle(100);
        // Confirms the question about disconnecting the first band.
        ok();
        TestApp.idle(3000);
        assertSame(second, StandInBand.connected);
        // The second band gets the date and time as well, so the sending happens for each new
        // connection and not once per run.
        assertTrue(second.clock > 0);
    }

    @Test
    public void syncDialogClosesAfter45sWhenSleepNeverComes() {
        TestApp.connectedBand();
        MainActivity main = TestApp.open(MainActivity.class);
        main.findViewById(R.id.rl_data).performClick();
        ok();
        TestApp.idle(4 * L4M.ANSWER_MS + 50);
        Dialog syn = ShadowDialog.getLatestDialog();
        // Disconnecting right after the answers means sleep data never arrives; the dialog is
        // still up at 44 s and gone by 46 s.
        Dev.RemoteDev_CloseManual();
        TestApp.idle(44000);
        assertTrue(syn.isShowing());
        TestApp.idle(2000);
        assertFalse(syn.isShowing());
    }

    @Test
    public void findRowMakesBandVibrate() {
        StandInBand b = TestApp.connectedBand();
        MainActivity main = TestApp.open(MainActivity.class);
        main.findViewById(R.id.rl_find).performClick();
        TestApp.idle(500);
        // One tap on the find row gives exactly one vibration within 500 ms.
        assertEquals(1, b.vibrations);
    }

    @Test
    public void disturbWindowPickedSentAndKept_notStoredWithoutBand() throws Exception {
        StandInBand b = TestApp.connectedBand();
        MainActivity main = TestApp.open(MainActivity.class);
        main.findViewById(R.id.rl_dial).performClick();
        assertEquals(DisturbActivity.class, TestApp.next(main));
        DisturbActivity d = TestApp.open(DisturbActivity.class);
        // With these drags the test expects a window of 14:30 to 22:50, sent as minutes of the
        // day: 14 × 60 + 30 = 870 and 22 × 60 + 50 = 1370.
        drag(d, R.id.pv_startHour, 1);
        drag(d, R.id.pv_startMinute, 3);
        drag(d, R.id.pv_endHour, 8);
        drag(d, R.id.pv_endMinute, 5);
        d.findViewById(R.id.btn_right).performClick();
        assertTrue(d.isFinishing());
        WatchDisturbSet.DisturbSetData sent = (WatchDisturbSet.DisturbSetData) b.disturb;
        assertEquals(14 * 60 + 30, sent.mStartMinute);
        assertEquals(22 * 60 + 50, sent.mEndMinute);

        // Reopening starts from the kept window, so one more start-hour row gives 15:30 while the
        // end stays at 1370.
        d = TestApp.open(DisturbActivity.class);
        drag(d, R.id.pv_startHour, 1);
        d.findViewById(R.id.btn_right).performClick();
        sent = (WatchDisturbSet.DisturbSetData) b.disturb;
        assertEquals(15 * 60 + 30, sent.mStartMinute);
        assertEquals(22 * 60 + 50, sent.mEndMinute);

        // Without a band, OK leaves the screen open and the stored end hour stays "22" after a
        // drag of two rows the other way.
        Dev.RemoteDev_CloseManual();
        d = TestApp.open(DisturbActivity.class);
        drag(d, R.id.pv_endHour, -2);
        d.findViewById(R.id.btn_right).performClick();
        assertFalse(d.isFinishing());
        assertEquals("22", new SharedPreferenceUtil(d).getEndDistrHour());
    }

    @Test
    public void deviceInfoShowsNameMacAndVersions() throws Exception {
        TestApp.connectedBand();
        MainActivity main = TestApp.open(MainActivity.class);
        main.findViewById(R.id.Mine_layout).performClick();
        TestApp.idle(500);
        main.findViewById(R.id.rl_device).performClick();
        assertEquals(DeviceActivity.class, TestApp.next(main));
        DeviceActivity d = TestApp.open(DeviceActivity.class);
        assertEquals("TJDR-01", text(d, R.id.tv_devName));
        assertEquals(TestApp.MAC, text(d, R.id.tv_mac));
        assertEquals("HW-1.2", text(d, R.id.tv_Hw));
        assertEquals("SW-2.0.5", text(d, R.id.tv_Sw));
    }

    /**
     * Names the Robolectric shadow device, so getName() on the listed device returns name, and
     * places a band with the same name and address; the band is returned so its fields can be
     * checked.
     */
    private static StandInBand band(String name, String mac) {
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)).setName(name);
        return StandInBand.place(name, mac);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Reads only the rows the ListView has laid out as children, each as "name address", for
     * example "TJDR-01 " followed by TestApp.MAC.
     */
    private static List<String> listed(Activity s) {
        ListView lv = s.findViewById(R.id.lv_bt_dev);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getChildCount(); i++) {
            View row = lv.getChildAt(i);
            out.add(((TextView) row.findViewById(R.id.tv_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_address)).getText());
        }
        return out;
    }

    /**
     * Walks every adapter item and clicks each one whose BluetoothDevice name equals name; a name
     * that matches nothing clicks nothing.
     */
    private static void tap(Activity s, String name) {
        ListView lv = s.findViewById(R.id.lv_bt_dev);
        for (int i = 0; i < lv.getCount(); i++) {
            if (name.equals(((BluetoothDevice) lv.getItemAtPosition(i)).getName())) {
                lv.performItemClick(lv.getChildAt(i), i, i);
            }
        }
    }

    /**
     * Fails unless the latest dialog is still showing, then returns the text of its
     * android.R.id.message view.
     */
    private static String message() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    private static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the tasks the click posted before the caller's next assert.
        TestApp.idle(0);
    }

    /**
     * Swipes the wheel up from its middle by rows fifths of its height: rows 3 on a 100 px view
     * goes from y 50 to y -10, and a negative rows swipes down. All three events carry down and
     * event time 0.
     */
    private static void drag(Activity a, int id, int rows) {
        View p = a.findViewById(id);
        float y = p.getHeight() / 2f, to = y - rows * p.getHeight() / 5f;
        p.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        p.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, to, 0));
        p.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, to, 0));
    }
}
