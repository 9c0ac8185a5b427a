/*
 * Robolectric tests of the first launch. They cover the tips screen, which leads on to loading
 * when accepted and closes when declined. They also check the loading delay before MainActivity,
 * the units and time mode that each app start writes, and the main tabs switching their fragments
 * and label colours. Every test starts from TestApp.reset.
 */
package com.cylalia.vivita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;
import com.cylalia.vivita.control.Main_Ctr;
import com.cylalia.vivita.smart_band.activity.LauncherActivity;
import com.cylalia.vivita.smart_band.activity.SearchDevActivity;
import com.cylalia.vivita.smart_band.fragment.DevicePageFragment;
import com.cylalia.vivita.smart_band.fragment.HealthPageFragment;
import com.cylalia.vivita.smart_band.fragment.MinePageFragment;
import com.gent.smart.L4M;
import com.gent.smart.services.NotiLService;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** First-launch tips, app start, main tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * Statics survive between tests in one sandbox, so a connected band or a stored fragment tag
     * would otherwise carry over.
     */
    @Before
    public void setUp() {
        TestApp.reset();
    }

    @Test
    public void tipsAcceptedLeadToMainAfterLoading_andAreSkippedLater() throws Exception {
        // open builds the activity through setup and then idles the looper for 1 s.
        LauncherActivity tips = TestApp.open(LauncherActivity.class);
        assertFalse(tips.isFinishing());
        // Accepting the tips finishes the screen and starts LoadingActivity.
        tips.findViewById(R.id.btnDone).performClick();
        assertTrue(tips.isFinishing());
        assertEquals(LoadingActivity.class, TestApp.next(tips));

        // TestApp.next only reports the started intent and does not launch it, so LoadingActivity
        // is built here.
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        TestApp.idle(400);
        // After 400 ms nothing has started, and after 200 ms more MainActivity has, so the loading
        // delay lies between 400 and 600 ms of idle time.
        assertNull(TestApp.next(loading));
        TestApp.idle(200);
        assertEquals(MainActivity.class, TestApp.next(loading));
        assertTrue(loading.isFinishing());

        // Acceptance is remembered, so a second launch finishes at once and goes straight to
        // loading.
        LauncherActivity again = TestApp.open(LauncherActivity.class);
        assertTrue(again.isFinishing());
        assertEquals(LoadingActivity.class, TestApp.next(again));
    }

    @Test
    public void declinedTipsCloseAndComeBack() throws Exception {
        LauncherActivity tips = TestApp.open(LauncherActivity.class);
        // Declining finishes the tips without starting any activity.
        tips.findViewById(R.id.cbSelectBtn).performClick();
        assertTrue(tips.isFinishing());
        assertNull(TestApp.next(tips));

        // A decline is not stored, so the tips show again on the next launch.
        LauncherActivity again = TestApp.open(LauncherActivity.class);
        assertFalse(again.isFinishing());
        assertNull(TestApp.next(again));
    }

    @Test
    public void startSetsImperialUnitsAnd12Hours_andMainBindsTheService() {
        // Robolectric runs the application's onCreate before the test, so these values come from
        // the first start.
        assertEquals("IN LB", L4M.GetUser_Unit());
        assertEquals("12", L4M.GetUser_TimeMode());
        assertEquals("130LB", L4M.GetUser_Weight());
        assertEquals("5'7\"ft-in", L4M.GetUser_Height());

        // a later start writes the units again and replaces a metric weight and height
        L4M.SaveUser_Unit("CM KG");
        L4M.SaveUser_TimeMode("24");
        L4M.SaveUser_Weight("70KG");
        L4M.SaveUser_Height("180CM");
        // Calling onCreate again acts as a later app start.
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals("IN LB", L4M.GetUser_Unit());
        assertEquals("12", L4M.GetUser_TimeMode());
        assertEquals("130LB", L4M.GetUser_Weight());
        assertEquals("5'7\"ft-in", L4M.GetUser_Height());

        // an imperial weight stays
        L4M.SaveUser_Weight("150LB");
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals("150LB", L4M.GetUser_Weight());

        TestApp.open(MainActivity.class);
        // Opening MainActivity binds the main service, which sets mIMainService.
        assertNotNull(Main_Ctr.getMe().mIMainService);
        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        boolean noti = false;
        // Each call consumes one started-service intent, so the loop drains all of them and noti
        // records whether any was NotiLService.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            noti |= NotiLService.class.getName().equals(started.getComponent().getClassName());
        }
        assertTrue(noti);
    }

    @Test
    public void deviceTabFirst_tabsSwitchFragmentsAndHighlight() throws Exception {
        MainActivity main = TestApp.open(MainActivity.class);
        int yellow = main.getResources().getColor(R.color.cl_dark_yellow);
        assertTrue(shown(main, R.string.strid_device_fg) instanceof DevicePageFragment);
        assertEquals(yellow, ((TextView) main.findViewById(R.id.tv_device)).getCurrentTextColor());
        // first run: no band was ever connected, so the search screen opens over it
        assertEquals(SearchDevActivity.class, TestApp.next(main));

        main.findViewById(R.id.Health_layout).performClick();
        // Half a second of idle lets the tab's fragment transaction run.
        TestApp.idle(500);
        assertTrue(shown(main, R.string.strid_health_fg) instanceof HealthPageFragment);
        // The tab that was left is no longer shown: it is removed, detached or without a view.
        assertNull(shown(main, R.string.strid_device_fg));
        assertEquals(yellow, ((TextView) main.findViewById(R.id.tv_health)).getCurrentTextColor());
        // The device label loses the highlight when another tab is picked.
        assertTrue(yellow != ((TextView) main.findViewById(R.id.tv_device)).getCurrentTextColor());

        main.findViewById(R.id.Mine_layout).performClick();
        TestApp.idle(500);
        assertTrue(shown(main, R.string.strid_mine_fg) instanceof MinePageFragment);
        assertNull(shown(main, R.string.strid_health_fg));

        main.findViewById(R.id.Device_layout).performClick();
        TestApp.idle(500);
        assertTrue(shown(main, R.string.strid_device_fg) instanceof DevicePageFragment);
        // Going back to the device tab brings its fragment and highlight back.
        assertEquals(yellow, ((TextView) main.findViewById(R.id.tv_device)).getCurrentTextColor());
    }

    /** The fragment under that tag when it is attached and showing, else null. */
    private static Fragment shown(MainActivity main, int tagRes) {
        // The tag is the text of a string resource, so it is resolved through the activity first.
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(main.getString(tagRes));
        // Null covers a missing fragment, one not added, one detached and one whose view is not
        // yet created.
        return f != null && f.isAdded() && !f.isDetached() && f.getView() != null ? f : null;
    }
}
