/*
 * Robolectric tests for the Mine tab and the screens it opens: the profile and step summary,
 * avatar picking, the personal info editor, the step target, and the About and Help pages. A reset
 * TestApp comes first in each test, and three of the tests connect a StandInBand before building
 * MainActivity; most reach the tab through mine(). Screens are driven by clicking views, filling
 * the newest dialog found through ShadowDialog, and handing activity results back by hand.
 * TestApp.idle follows most actions so that posted work finishes before the checks. The private
 * helpers at the end walk the view tree by type and read back texts and drawable resources.
 */
package com.cylalia.vivita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import com.cylalia.vivita.smart_band.activity.AboutActivity;
import com.cylalia.vivita.smart_band.activity.DeviceActivity;
import com.cylalia.vivita.smart_band.activity.HelpActivity;
import com.cylalia.vivita.smart_band.activity.MineInfoActivity;
import com.cylalia.vivita.smart_band.activity.TargetActivity;
import com.donkingliang.imageselector.ImageSelectorActivity;
import com.gent.smart.Dev;
import com.gent.smart.L4M;
import com.gent.smart.StandInBand;
import com.gent.smart.controller.L4Command;
import com.gent.smart.utils.DatesUtils;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Mine tab, avatar, my info, target steps, about, help. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

    @Before
    public void setUp() {
        // Runs before every test, so each test starts from the state TestApp.reset() sets up,
        // whatever earlier tests changed.
        TestApp.reset();
    }

    @Test
    public void mineTabShowsProfileAndSteps_bandRowsOpenOnlyWhenConnected() throws Exception {
        // Two days of steps are seeded: 3000 today at hour 9, and 5000 on the day offset by -1
        // from today at hour 10. The expected average of 4000 is (3000 + 5000) / 2, and the best
        // day is 5000.
        StandInBand band = TestApp.connectedBand();
        String today = DatesUtils.getDate();
        band.addSteps(today, 9, 3000);
        band.addSteps(DatesUtils.getDTStr_iToday(today, -1), 10, 5000);
        L4Command.CommPedoTotal(0, 2000);
        // Lets posted work run before MainActivity is built and reads the step records.
        TestApp.idle(500);
        MainActivity main = mine().get();

        assertEquals("Design Jane Doe", text(main, R.id.tv_username));
        assertEquals("4000", text(main, R.id.tv_avrg_step));
        assertEquals("5000", text(main, R.id.tv_max_step));
        assertEquals("3.51", text(main, R.id.tv_avrg_distance));
        // The icon is compared by the drawable resource it was created from, not by its pixels.
        assertEquals(R.drawable.my_icon_female, resId((ImageView) main.findViewById(R.id.iv_sex)));

        // While connected, each of the three band rows starts its own screen.
        assertEquals(MineInfoActivity.class, opened(main, R.id.rl_info_data));
        assertEquals(DeviceActivity.class, opened(main, R.id.rl_device));
        assertEquals(TargetActivity.class, opened(main, R.id.rl_target));

        // Once the connection is closed by hand, those three rows start nothing, so opened returns
        // null. About and Help still open whatever the band's state.
        Dev.RemoteDev_CloseManual();
        TestApp.idle(500);
        assertNull(opened(main, R.id.rl_info_data));
        assertNull(opened(main, R.id.rl_device));
        assertNull(opened(main, R.id.rl_target));
        assertEquals(AboutActivity.class, opened(main, R.id.rl_about));
        assertEquals(HelpActivity.class, opened(main, R.id.rl_help));
    }

    @Test
    public void pickedPhotoIsShownAndKept_cancelKeepsIt() throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // A 12 x 7 image is unusual enough for assertPhoto to tell it apart from a default avatar.
        // It is written as avatar.png where the picker lists it.
        Bitmap bm = Bitmap.createBitmap(12, 7, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(new File(dir, "avatar.png"));
        bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        MainActivity main = mine().get();
        ShadowActivity shadow = shadowOf(main);

        main.findViewById(R.id.iv_photo).performClick();
        // The picker is started for a result, but the test opens it itself with that same request
        // intent.
        Intent request = shadow.getNextStartedActivityForResult().intent;
        ImageSelectorActivity picker = TestApp.open(ImageSelectorActivity.class, request);
        // The picker's list is the first child of its content view, and its first item must be the
        // file written above.
        ListView lv = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("avatar.png", lv.getAdapter().getItem(0));
        // Choosing the item finishes the picker. Its result code and intent are then handed back
        // to MainActivity by hand through receiveResult.
        lv.performItemClick(null, 0, 0);
        assertTrue(picker.isFinishing());
        shadow.receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        TestApp.idle(500);
        assertPhoto(main);

        // A second pick that is cancelled returns RESULT_CANCELED with no data, and the earlier
        // photo must stay.
        main.findViewById(R.id.iv_photo).performClick();
        request = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(request, Activity.RESULT_CANCELED, null);
        assertPhoto(main);

        // Leaving for the Health tab and coming back checks that the photo survives the Mine view
        // being shown again.
        main.findViewById(R.id.Health_layout).performClick();
        TestApp.idle(500);
        main.findViewById(R.id.Mine_layout).performClick();
        TestApp.idle(500);
        assertPhoto(main);
    }

    @Test
    public void myInfoIsSavedShownAndSentToTheBand() throws Exception {
        StandInBand band = TestApp.connectedBand();
        // The controller is kept so MainActivity can be paused while the info screen is on top and
        // resumed later to refresh the Mine tab.
        ActivityController<MainActivity> c = mine();
        MainActivity main = c.get();
        assertEquals(MineInfoActivity.class, opened(main, R.id.rl_info_data));
        c.pause();
        MineInfoActivity info = TestApp.open(MineInfoActivity.class);
        assertEquals("Design Jane Doe", text(info, R.id.tv_Name));

        // The first name dialog sets Ann. The second submits an empty name, which must be ignored
        // so that Ann stays.
        info.findViewById(R.id.rl_name).performClick();
        inputName("Ann");
        info.findViewById(R.id.rl_name).performClick();
        inputName("");
        assertEquals("Ann", text(info, R.id.tv_Name));

        info.findViewById(R.id.rl_gender).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rbtn_woman).performClick();
        TestApp.idle(100);

        // Height is picked as 6 ft 1 in: 73 in × 2.54 = 185.42 cm, which the band receives as 185.
        info.findViewById(R.id.rl_height).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        picker(d, 0).setValue(6);
        picker(d, 1).setValue(1);
        ok(d);
        info.findViewById(R.id.rl_weight).performClick();
        d = ShadowDialog.getLatestDialog();
        // 180 lb is about 81.6 kg, and the band receives 81.
        picker(d, 0).setValue(180);
        ok(d);
        info.findViewById(R.id.rl_birthday).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 4 is May and the birthday reads 1990-05-20. The
        // band's age is this year minus 1990.
        date.updateDate(1990, 4, 20);
        ok(date);

        assertEquals(185, band.heightCm);
        assertEquals(81, band.weightKg);
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 1990, band.age);
        // The stored values keep the units the user picked: feet and inches for height, pounds for
        // weight.
        assertEquals("6'1\"ft-in", L4M.GetUser_Height());
        assertEquals("180LB", L4M.GetUser_Weight());

        // Back closes the screen. Reopening it checks that each edited field was saved, not just
        // held by the open activity.
        info.findViewById(R.id.btn_left).performClick();
        assertTrue(info.isFinishing());
        info = TestApp.open(MineInfoActivity.class);
        assertEquals("Ann", text(info, R.id.tv_Name));
        assertEquals(info.getString(R.string.strId_female), text(info, R.id.tv_gender));
        assertEquals("6'1\"", text(info, R.id.tv_height));
        assertEquals("180", text(info, R.id.tv_weight));
        assertEquals("1990-05-20", text(info, R.id.tv_birthday));

        // Resuming MainActivity must refresh the Mine tab with the new name, and the sex icon
        // changes to my_icon_famle_sex after the gender edit.
        c.resume();
        TestApp.idle(500);
        assertEquals("Ann", text(main, R.id.tv_username));
        assertEquals(R.drawable.my_icon_famle_sex, resId((ImageView) main.findViewById(R.id.iv_sex)));
    }

    @Test
    public void targetStepsSetTheHealthTabPercent() throws Exception {
        StandInBand band = TestApp.connectedBand();
        // Today holds 5000 steps. The starting 62.5% is 5000 / 8000, and after the target becomes
        // 10000, 50% is 5000 / 10000.
        band.addSteps(DatesUtils.getDate(), 9, 5000);
        L4Command.CommPedoTotal(0, 2000);
        TestApp.idle(500);
        MainActivity main = TestApp.open(MainActivity.class);
        main.findViewById(R.id.Health_layout).performClick();
        TestApp.idle(500);
        assertEquals("62.5%", text(main, R.id.tvId_complete_pro));
        main.findViewById(R.id.Mine_layout).performClick();
        TestApp.idle(500);
        assertEquals(TargetActivity.class, opened(main, R.id.rl_target));

        TargetActivity target = TestApp.open(TargetActivity.class);
        View pv = target.findViewById(R.id.pv_target);
        // h is a fifth of the picker's height. The finger goes down at 3h and moves up to h, a
        // drag of two fifths of the view.
        float h = pv.getHeight() / 5f;
        touch(pv, MotionEvent.ACTION_DOWN, 3 * h);
        touch(pv, MotionEvent.ACTION_MOVE, h);
        touch(pv, MotionEvent.ACTION_UP, h);
        // Confirming finishes the target screen. The Health tab must then show the new target and
        // the recomputed percentage.
        target.findViewById(R.id.btn_sure).performClick();
        assertTrue(target.isFinishing());

        main.findViewById(R.id.Health_layout).performClick();
        TestApp.idle(500);
        assertEquals("10000", text(main, R.id.tvId_target_step));
        assertEquals("50%", text(main, R.id.tvId_complete_pro));
    }

    @Test
    public void aboutShowsNameAndVersion_backCloses() {
        AboutActivity about = TestApp.open(AboutActivity.class);
        // mine_version is formatted with 1.0, the version text the About screen is expected to
        // show.
        assertEquals(about.getString(R.string.mine_version, "1.0"), text(about, R.id.tv_version));
        // shows looks through the whole window for a visible text view whose text is exactly the
        // app name.
        assertTrue(shows(about.getWindow().getDecorView(), about.getString(R.string.app_name)));
        about.findViewById(R.id.btn_left).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void helpShowsHowToUseTheBand_backCloses() {
        HelpActivity help = TestApp.open(HelpActivity.class);
        assertTrue(shows(help.getWindow().getDecorView(), help.getString(R.string.mine_help_text)));
        help.findViewById(R.id.btn_left).performClick();
        assertTrue(help.isFinishing());
    }

    /**
     * Builds MainActivity through setup (create, start, resume), lets a second of posted work run,
     * then clicks the Mine tab. The controller is returned for tests that pause and resume the
     * activity.
     */
    private static ActivityController<MainActivity> mine() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        TestApp.idle(1000);
        c.get().findViewById(R.id.Mine_layout).performClick();
        TestApp.idle(500);
        return c;
    }

    /**
     * Clears earlier started intents first, so a click that starts nothing is not confused with a
     * previous one. Returns what TestApp.next reports after the click, which the tests compare
     * with an activity class or null.
     */
    private static Class<?> opened(Activity a, int id) throws Exception {
        shadowOf(a).clearNextStartedActivities();
        a.findViewById(id).performClick();
        TestApp.idle(100);
        return TestApp.next(a);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Relies on Robolectric's record of the resource id a drawable was created from.
     */
    private static int resId(ImageView iv) {
        return shadowOf(iv.getDrawable()).getCreatedFromResId();
    }

    /**
     * Recognises the avatar by the 12 x 7 size of the bitmap written in the photo test. The cast
     * fails if the view holds something other than a BitmapDrawable.
     */
    private static void assertPhoto(Activity main) {
        Bitmap shown = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.iv_photo)).getDrawable()).getBitmap();
        assertEquals(12, shown.getWidth());
        assertEquals(7, shown.getHeight());
    }

    /**
     * Fills the first EditText found in the newest dialog and presses its positive button.
     */
    private static void inputName(String name) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        find(d.getWindow().getDecorView(), EditText.class, 0).setText(name);
        ok(d);
    }

    /**
     * Also used for DatePickerDialog, which extends AlertDialog, so the cast holds. It waits after
     * the click so the dialog's work can run.
     */
    private static void ok(Dialog d) {
        ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle(500);
    }

    /**
     * Counts NumberPickers from 0 in the order find visits them, so 0 is the first picker in the
     * layout tree.
     */
    private static NumberPicker picker(Dialog d, int n) {
        return find(d.getWindow().getDecorView(), NumberPicker.class, n);
    }

    private static void touch(View v, int action, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, v.getWidth() / 2f, y, 0));
    }

    /**
     * Returns the n-th view of the given type, counting from 0 in depth-first pre-order. Because
     * of the && short-circuit, n is decremented only on a type match, and null comes back when
     * there are fewer matches. For example, n = 1 skips the first NumberPicker and returns the
     * second.
     */
    private static <T extends View> T find(View v, Class<T> cls, int n) {
        List<View> all = new ArrayList<>();
        collect(v, all);
        for (View x : all) {
            if (cls.isInstance(x) && n-- == 0) return cls.cast(x);
        }
        return null;
    }

    /**
     * Adds each view before its children and recurses into every ViewGroup, so the list is in
     * depth-first pre-order with the root first.
     */
    private static void collect(View v, List<View> all) {
        all.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), all);
        }
    }

    /**
     * A match needs exact text equality and isShown, which is true only when the view and all its
     * ancestors are visible and attached. Hidden copies of the text therefore do not count.
     */
    private static boolean shows(View root, String s) {
        List<View> all = new ArrayList<>();
        collect(root, all);
        for (View x : all) {
            if (x instanceof TextView && ((TextView) x).getText().toString().equals(s) && x.isShown()) return true;
        }
        return false;
    }
}
