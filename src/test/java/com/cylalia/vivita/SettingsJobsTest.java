/*
 * Robolectric tests for the settings side of the app: the remote camera, band function switches
 * and reminder intervals, alarms, message forwarding, the find-phone alert, and saving while
 * disconnected. Every test starts with a reset TestApp and a connected StandInBand kept in band.
 * Tests act on screens or press keys on the band, then read what reached the band from its public
 * fields. In the camera test, JpegCamera replaces Robolectric's camera shadow so that a taken
 * picture yields bytes to save. Private app fields are reached through reflection, both in field
 * and in the ClickUtils reset.
 */
package com.cylalia.vivita;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Process;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.cylalia.vivita.control.MainService;
import com.cylalia.vivita.control.Main_Ctr;
import com.cylalia.vivita.smart_band.activity.AlarmInfoActivity;
import com.cylalia.vivita.smart_band.activity.AlarmSetActivity;
import com.cylalia.vivita.smart_band.activity.CameraActivity;
import com.cylalia.vivita.smart_band.activity.FunctionActivity;
import com.cylalia.vivita.smart_band.activity.MessageActivity;
import com.cylalia.vivita.utils.ClickUtils;
import com.gent.smart.Dev;
import com.gent.smart.L4M;
import com.gent.smart.StandInBand;
import com.gent.smart.controller.WatchAlarmClock;
import com.gent.smart.controller.WatchFunSet;
import com.gent.smart.db.database.AlarmClockDaoImpl;
import com.gent.smart.services.NotiLService;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Camera, band functions and reminders, alarms, messages, find phone. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /** A camera whose pictures hold a few JPEG bytes (Robolectric's hands over none). */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * Robolectric binds this to the Camera the shadow belongs to, so the callback receives the
         * real object.
         */
        @RealObject Camera real;

        /**
         * Calls only the JPEG callback, right away on the calling thread, with four bytes, which
         * is why a saved photo is 4 bytes long. The shutter and raw callbacks are never called.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback s, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            jpeg.onPictureTaken(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2}, real);
        }
    }

    /**
     * Connected in setUp for every test. Tests read what the app sent through its fields, such as
     * funcs, alarms, messages and the reminder hours and minutes.
     */
    private StandInBand band;

    @Before
    public void setUp() {
        TestApp.reset();
        band = TestApp.connectedBand();
    }

    @Test
    @Config(shadows = JpegCamera.class)
    public void cameraPreviews_shutterButtonAndBandKeySavePhotos() throws Exception {
        CameraActivity a = TestApp.open(CameraActivity.class);
        SurfaceView sv = a.findViewById(R.id.sv_camera);
        // Calls each surface callback the activity registered on the fake holder, as a real
        // surface would on creation. The preview check below depends on this.
        for (SurfaceHolder.Callback cb : shadowOf(sv).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(sv.getHolder());
        }
        assertTrue(shadowOf((Camera) field(a, "mCamera")).isPreviewing());
        // Photos are looked for in this folder under external storage. photos() treats a missing
        // folder as empty.
        File dir = new File(Environment.getExternalStorageDirectory(), "com.vn.vivita");

        // The on-screen shutter saves one file holding JpegCamera's four bytes and shows the save
        // toast.
        a.findViewById(R.id.btn_shutter).performClick();
        assertEquals(1, photos(dir).size());
        assertEquals(4, photos(dir).get(0).length());
        assertEquals(a.getString(R.string.strId_save_picture), TestApp.toast());

        photos(dir).get(0).delete();
        // lastClickTime is static, so it is set on null. Zeroing it lets the band key count even
        // though the shutter button was clicked a moment before.
        Field last = ClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        // The first band key press saves a photo. The second, coming right after, saves nothing,
        // so rapid repeats are dropped.
        band.pressShutter();
        TestApp.idle(100);
        assertEquals(1, photos(dir).size());
        photos(dir).get(0).delete();
        band.pressShutter();
        TestApp.idle(100);
        assertEquals(0, photos(dir).size());
    }

    @Test
    public void functionsSavedToBandAndLoadAgain_switchingRemindersOnPushesIntervals() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Seeds stored intervals of sedentary 1 h 30 min and drink 0 h 40 min. These are read back
        // below as 1 × 60 + 30 = 90 and 0 × 60 + 40 = 40 minutes.
        app.getSharedPreferences("SharedPreferenceUtil", 0).edit().putString("SedentaryHour", "1")
                .putString("SedentaryMinute", "30").putString("DrinkHour", "0").putString("DrinkMinute", "40").commit();
        FunctionActivity a = TestApp.open(FunctionActivity.class);
        // Switching each reminder on pushes its stored interval to the band at once, before any
        // save.
        a.findViewById(R.id.cb_sedentary).performClick();
        a.findViewById(R.id.cb_drink).performClick();
        assertEquals(90, band.sedentaryHour * 60 + band.sedentaryMinute);
        assertEquals(40, band.drinkHour * 60 + band.drinkMinute);
        a.findViewById(R.id.cb_ping).performClick();
        // Saving sends one function set with the switches as they are checked. Anti-loss was never
        // touched and must stay off.
        a.findViewById(R.id.btn_right).performClick();
        WatchFunSet.FuncSetData sent = (WatchFunSet.FuncSetData) band.funcs;
        assertTrue(sent.mSW_manage && sent.mSW_sed && sent.mSW_drink && sent.mSW_camera);
        assertFalse(sent.mSW_antilost);
        TestApp.idle(500);
        assertTrue(a.isFinishing());

        // The intervals are zeroed so the next checks can tell whether reopening the screen pushes
        // them again.
        band.sedentaryHour = band.sedentaryMinute = band.drinkHour = band.drinkMinute = 0;
        // A fresh screen goes through pause and resume. It must restore the switches from storage
        // and, on its own, send no interval, so the sum stays 0.
        FunctionActivity again = Robolectric.buildActivity(FunctionActivity.class).setup().pause().resume().get();
        assertTrue(checked(again, R.id.cb_ping) && checked(again, R.id.cb_sedentary) && checked(again, R.id.cb_drink));
        assertFalse(checked(again, R.id.cb_antilost));
        assertEquals(0, band.sedentaryHour + band.sedentaryMinute + band.drinkHour + band.drinkMinute);
        // Turning drink off and back on pushes its 40 minutes once more.
        again.findViewById(R.id.cb_drink).performClick();
        again.findViewById(R.id.cb_drink).performClick();
        assertEquals(40, band.drinkHour * 60 + band.drinkMinute);
    }

    @Test
    public void drinkIntervalSentAndKept() throws Exception {
        setInterval(R.id.rl_drinkWater);
        assertEquals(2, band.drinkHour);
        assertEquals(30, band.drinkMinute);
    }

    @Test
    public void sedentaryIntervalSentAndKept() throws Exception {
        setInterval(R.id.rl_sedentary);
        assertEquals(2, band.sedentaryHour);
        assertEquals(30, band.sedentaryMinute);
    }

    /** From the functions screen's row: the picker set to 02:30 and sent; shown again next time. */
    private void setInterval(int row) throws Exception {
        // The row starts its interval screen by intent. The class is read from the intent's
        // component, and the activity is opened with that same intent.
        FunctionActivity f = TestApp.open(FunctionActivity.class);
        f.findViewById(row).performClick();
        Intent it = shadowOf(f).getNextStartedActivity();
        Activity a = TestApp.open(Class.forName(it.getComponent().getClassName()).asSubclass(Activity.class), it);
        // Both rows start at 01:00. Moving one hour row gives 2, and three minute rows take 00 to
        // 30, so each minute row is 10 minutes here.
        assertEquals("01", text(a, R.id.tv_hour));
        assertEquals("00", text(a, R.id.tv_minute));
        drag(a.findViewById(R.id.pv_hour), 1);
        drag(a.findViewById(R.id.pv_minute), 3);
        a.findViewById(R.id.btn_sure).performClick();
        TestApp.idle(500);
        assertTrue(a.isFinishing());
        // Reopened with the same intent, the screen must show the saved 2:30. The hour is compared
        // as a number, so both 2 and 02 pass.
        Activity again = TestApp.open(a.getClass(), it);
        assertEquals(2, Integer.parseInt(text(again, R.id.tv_hour)));
        assertEquals("30", text(again, R.id.tv_minute));
    }

    @Test
    public void alarmList_12and24Hours_switchSendsAlarm_failedSendPutsSwitchBack() throws Exception {
        AlarmClockDaoImpl alarms = AlarmClockDaoImpl.getInstance(RuntimeEnvironment.getApplication());
        // Slot 3 is stored with a weekday array and the time 19:45. Slot 2 has no array and empty
        // hour and minute strings.
        alarms.SaveClock3_Data(TestApp.MAC, "3", "0", "1", "10", new byte[]{0, 0, 1, 0, 0, 0, 0, 0}, "19", "45");
        alarms.SaveClock2_Data(TestApp.MAC, "2", "0", "1", "10", null, "", "");
        AlarmInfoActivity a = TestApp.open(AlarmInfoActivity.class);
        // In the default 12-hour mode, slot 2's empty time and slot 0, which was never stored,
        // both show as 12 AM, while 19:45 shows as 07 45 PM.
        assertEquals("12 AM", text(a, R.id.clock_tv_hour2) + " " + text(a, R.id.tv_timeMode2));
        assertEquals("07 45 PM", text(a, R.id.clock_tv_hour3) + " " + text(a, R.id.clock_tv_minute3) + " " + text(a, R.id.tv_timeMode3));
        assertEquals("12 AM", text(a, R.id.clock_tv_hour0) + " " + text(a, R.id.tv_timeMode0));
        assertFalse(checked(a, R.id.cb_clock3));

        // Checking slot 3 sends it at once with switch 1, its stored 19:45 and interval 10.
        a.findViewById(R.id.cb_clock3).performClick();
        WatchAlarmClock.AlarmClockData sent = (WatchAlarmClock.AlarmClockData) band.alarms[3];
        assertEquals("1 19:45 10", sent.clock_switch + " " + sent.hours + ":" + sent.minutes + " " + sent.interval);
        TestApp.idle(500);
        // After switching to 24-hour mode, the reopened list keeps slot 3 on, shows the hour as 19
        // and leaves the AM/PM label empty.
        L4M.SaveUser_TimeMode("24");
        AlarmInfoActivity again = TestApp.open(AlarmInfoActivity.class);
        assertTrue(checked(again, R.id.cb_clock3));
        assertEquals("19", text(again, R.id.clock_tv_hour3));
        assertEquals("", text(again, R.id.tv_timeMode3));

        // With the connection closed, unchecking is refused with the connection toast. The box
        // goes back to checked, and the band still holds switch 1.
        Dev.RemoteDev_CloseManual();
        TestApp.idle(100);
        again.findViewById(R.id.cb_clock3).performClick();
        assertEquals(again.getString(R.string.strId_ble_bnormal), TestApp.toast());
        assertTrue(checked(again, R.id.cb_clock3));
        assertEquals(1, ((WatchAlarmClock.AlarmClockData) band.alarms[3]).clock_switch);
    }

    @Test
    public void alarmEdit_noWeekdayToasts_elseSentAndStored_listShowsIt() throws Exception {
        AlarmInfoActivity list = TestApp.open(AlarmInfoActivity.class);
        // The second alarm row opens the editor for slot 1, which starts at 7:30.
        list.findViewById(R.id.clock_lay_two).performClick();
        AlarmSetActivity a = TestApp.open(AlarmSetActivity.class, shadowOf(list).getNextStartedActivity());
        assertEquals("7:30", text(a, R.id.tv_clock_hour) + ":" + text(a, R.id.tv_clock_minute));
        drag(a.findViewById(R.id.pv_hour), 0);
        // Minute rows move one minute each here: 30 - 25 = 5 gives 07:05, while the hour drag of 0
        // rows leaves 07.
        drag(a.findViewById(R.id.pv_minute), -25);
        assertEquals("07:05", text(a, R.id.tv_clock_hour) + ":" + text(a, R.id.tv_clock_minute));

        // The interval popup dims the window to alpha 0.5 while open. Picking the second option
        // closes it, restores alpha 1 and shows 20.
        a.findViewById(R.id.rl_clock).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        assertEquals(0.5f, a.getWindow().getAttributes().alpha, 0.01);
        pop.getContentView().findViewById(R.id.rl_two_time).performClick();
        assertFalse(pop.isShowing());
        assertEquals(1f, a.getWindow().getAttributes().alpha, 0.01);
        assertEquals("20", text(a, R.id.tv_right_minute));

        // With no weekday ticked, confirming only shows a toast and sends nothing for slot 1.
        a.findViewById(R.id.btn_sure).performClick();
        assertEquals(a.getString(R.string.strId_select_cycle), TestApp.toast());
        assertNull(band.alarms[1]);

        // Monday and Friday set entries 1 and 5 of the eight-entry weeks array. The alarm goes out
        // switched on at 7:05, sent as the plain numbers 7 and 5, with interval 20.
        a.findViewById(R.id.checkbox_monday).performClick();
        a.findViewById(R.id.checkbox_friday).performClick();
        a.findViewById(R.id.btn_sure).performClick();
        WatchAlarmClock.AlarmClockData sent = (WatchAlarmClock.AlarmClockData) band.alarms[1];
        assertEquals("1 7:5 20", sent.clock_switch + " " + sent.hours + ":" + sent.minutes + " " + sent.interval);
        assertArrayEquals(new byte[]{0, 1, 0, 0, 0, 1, 0, 0}, sent.weeks);
        TestApp.idle(500);
        assertTrue(a.isFinishing());

        // The list then shows the stored 07:05 AM with slot 1 switched on.
        AlarmInfoActivity again = TestApp.open(AlarmInfoActivity.class);
        assertEquals("07:05 AM", text(again, R.id.clock_tv_hour1) + ":" + text(again, R.id.clock_tv_minute1) + " " + text(again, R.id.tv_timeMode1));
        assertTrue(checked(again, R.id.cb_clock1));
    }

    @Test
    public void messageSwitchesKept_switchedOnAppsForwarded_accessPrompt() throws Exception {
        // Without notification access, opening the screen shows a prompt. Its positive button
        // opens the system's notification listener settings.
        MessageActivity a = TestApp.open(MessageActivity.class);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertEquals(a.getString(R.string.strId_tongzhi), shadowOf(prompt).getMessage().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle(100);
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());

        a.findViewById(R.id.cb_WhatsApp).performClick();
        a.findViewById(R.id.btn_left).performClick();
        // Access is granted by listing NotiLService's component in the secure setting. Reopening
        // the screen must then add no dialog, which is checked by the unchanged count of shown
        // dialogs.
        Settings.Secure.putString(a.getContentResolver(), "enabled_notification_listeners",
                "com.cylalia.vivita/com.gent.smart.services.NotiLService");
        int shown = ShadowDialog.getShownDialogs().size();
        MessageActivity again = TestApp.open(MessageActivity.class);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertTrue(checked(again, R.id.cb_WhatsApp));

        // Only the switched-on app is forwarded, as title, colon and text. The second package is
        // not switched on and is dropped, so the band holds exactly one message.
        NotiLService noti = Robolectric.buildService(NotiLService.class).create().get();
        noti.onNotificationPosted(post("com.whatsapp", "Ann", "See you at 8"));
        noti.onNotificationPosted(post("com.facebook.katana", "Bob", "Hi"));
        assertEquals(Arrays.asList("Ann: See you at 8"), band.messages);
    }

    @Test
    public void bandFindsPhone_ringsVibratesAlerts_endCallOrCountdownStop() throws Exception {
        // Every media source reports a 1000 ms duration and no preparation delay, so the ring
        // player can prepare and play under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        TestApp.open(MainActivity.class);
        // The service comes from Main_Ctr once MainActivity is open. Its private player and timer
        // are read with field.
        MainService s = Main_Ctr.getMe().mIMainService;
        Vibrator vib = (Vibrator) s.getSystemService(Context.VIBRATOR_SERVICE);

        // A find-phone press shows the alert, plays the ring and vibrates. The negative button
        // stops all three and sets mMediaPlayer to null.
        band.pressFindPhone();
        TestApp.idle(100);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertTrue(((MediaPlayer) field(s, "mMediaPlayer")).isPlaying());
        assertTrue(shadowOf(vib).isVibrating());
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestApp.idle(100);
        assertFalse(alert.isShowing());
        assertNull(field(s, "mMediaPlayer"));
        assertFalse(shadowOf(vib).isVibrating());

        band.pressFindPhone();
        TestApp.idle(100);
        assertTrue(alert.isShowing());
        // An incoming ringing call also closes the alert and releases the player.
        shadowOf((TelephonyManager) s.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        TestApp.idle(100);
        assertFalse(alert.isShowing());
        assertNull(field(s, "mMediaPlayer"));

        band.pressFindPhone();
        TestApp.idle(100);
        assertTrue(alert.isShowing());
        // A tick with 500 ms left, under a second, ends the alert the same way.
        shadowOf((CountDownTimer) field(s, "timer")).invokeTick(500);
        assertFalse(alert.isShowing());
        assertNull(field(s, "mMediaPlayer"));
        assertFalse(shadowOf(vib).isVibrating());

        // no tick comes with under a second left: the countdown's end stops it
        band.pressFindPhone();
        TestApp.idle(100);
        shadowOf((CountDownTimer) field(s, "timer")).invokeFinish();
        assertFalse(alert.isShowing());
        assertNull(field(s, "mMediaPlayer"));
    }

    @Test
    public void functionsNotConnected_saveToastsAndScreenStays() throws Exception {
        // With the band disconnected, saving only shows a toast: the screen stays open and no
        // function set is sent.
        Dev.RemoteDev_CloseManual();
        TestApp.idle(100);
        FunctionActivity f = TestApp.open(FunctionActivity.class);
        f.findViewById(R.id.btn_right).performClick();
        TestApp.idle(500);
        assertEquals(f.getString(R.string.strId_ble_bnormal), TestApp.toast());
        assertFalse(f.isFinishing());
        assertNull(band.funcs);
    }

    /**
     * Builds a posted notification for the package on channel m, with the given title and text. It
     * uses id 1, no tag, uid and pid 0, post time 0 and the current user.
     */
    private static StatusBarNotification post(String pkg, String title, String text) {
        Notification n = new Notification.Builder(RuntimeEnvironment.getApplication(), "m")
                .setContentTitle(title).setContentText(text).build();
        return new StatusBarNotification(pkg, pkg, 1, null, 0, 0, n, Process.myUserHandle(), null, 0);
    }

    /** Drags the picker by rows (positive: later items up to the middle), then lifts the finger. */
    private static void drag(View pv, int rows) {
        // A row is taken as a fifth of the picker's height. The finger goes down at the middle, at
        // x 10, moves up by rows × h and lifts there, with all three events sharing the timestamp
        // t. For rows = 3 on a 500 px view, h = 100 and y goes from 250 to -50.
        float h = pv.getHeight() / 5f;
        float y = pv.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        pv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        pv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y - rows * h, 0));
        pv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y - rows * h, 0));
    }

    private static List<File> photos(File dir) {
        // listFiles returns null when the folder does not exist, which counts as no photos.
        File[] f = dir.listFiles();
        return f == null ? Arrays.<File>asList() : Arrays.asList(f);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean checked(Activity a, int id) {
        return ((CompoundButton) a.findViewById(id)).isChecked();
    }

    /**
     * getDeclaredField looks only at the object's own runtime class, so the field must be declared
     * there and not in a superclass. setAccessible lifts the access check so private fields can be
     * read.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
