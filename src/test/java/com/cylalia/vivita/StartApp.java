/*
 * Runs the app's launch in Robolectric against one StandInBand holding a morning's steps, a
 * night's sleep, a heart rate and a blood pressure, then walks through the screens named in the
 * click property. The started activities sit in a stack of controllers, with a second deque
 * holding the request code each one was started with. show pushes a screen and follow chains into
 * any activity that screen starts. click pops finished screens, hands each result back to the
 * screen below and resumes it. print runs after every change of screen and dumps the texts,
 * dialog, popup, toast and band state, then saves a screenshot.
 */
package com.cylalia.vivita;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import com.gent.smart.StandInBand;
import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as a launcher does: mvn -q test -Dtest=StartApp [-Dclick=lv_bt_dev[0],back,...]
 * One stand-in band is in range. The tips are accepted, activities started on their own are
 * followed, then the given view ids are clicked in the top activity or its open dialog or popup
 * ("back" presses Back, "list[n]" taps item n of that list, "button1" is a dialog's OK,
 * "band.findPhone" and "band.shutter" press the connected band's keys). Prints the visible texts,
 * dialogs, popups, toasts and what the band holds, saves target/screenshots/NN-Name.png, and fails
 * if MainActivity is not reached.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    /**
     * Numbers the screenshots; it is incremented before each save, so the files run 01-, 02-, and
     * so on.
     */
    private int shot;
    /**
     * Controllers of the open activities, with the current screen on top; show pushes them and
     * click pops the ones that have finished.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * Kept in step with stack, one code per controller; -1 means the screen was not started for a
     * result, as with the launch and with a plain startActivity.
     */
    private final Deque<Integer> requests = new ArrayDeque<>();
    /**
     * Turns true once any activity built by show is a MainActivity, and never turns back.
     */
    private boolean reachedMain;

    @Test
    public void start() throws Exception {
        // Clears the band statics left by an earlier run in the same sandbox before a band is
        // placed.
        StandInBand.reset();
        // the find-phone ring plays through Robolectric's media player, which needs to know the media
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        StandInBand band = TestApp.band();
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // Yesterday is now minus 86400000 ms, which is 24 hours, so a night's sleep can begin
        // before midnight.
        String yesterday = new SimpleDateFormat("yyyy-MM-dd", Locale.US)
                .format(new Date(System.currentTimeMillis() - 86400000L));
        // Hours 7 to 12 get 400 + 150*h steps, for example 1450 at 7 and 2200 at 12, which makes
        // 10950 in all.
        for (int h = 7; h <= 12; h++) {
            band.addSteps(today, h, 400 + 150 * h);
        }
        // These four sleep entries run from 23:10 yesterday to 06:40 today, so the night crosses
        // midnight.
        band.addSleep(yesterday + " 23:10:00", 1);
        band.addSleep(today + " 00:30:00", 2);
        band.addSleep(today + " 03:00:00", 1);
        band.addSleep(today + " 06:40:00", 0);
        band.addHeart(today + " 08:00:00", 75);
        band.addBloodPress(today + " 08:05:00", 121, 79);

        Application app = RuntimeEnvironment.getApplication();
        // Limiting the intent to the app's package keeps other packages' launchers out of the
        // match.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        if (found.isEmpty()) {
            throw new AssertionError("no LAUNCHER activity in the manifest");
        }
        // The first match becomes an explicit component, because show loads the class from the
        // component name.
        launch.setClassName(app, found.get(0).activityInfo.name);
        // Request code -1: when the launcher finishes, no result is delivered to anything.
        show(launch, -1);
        // If btnDone is missing, click prints that and returns false; reachedMain then stays false
        // unless an earlier screen was already MainActivity.
        click("btnDone"); // accept the tips
        if (!reachedMain) {
            throw new AssertionError("MainActivity was not reached");
        }
        // With no property, split gives one empty name, which the trim check skips; the loop stops
        // at the first name whose view is not found.
        for (String name : System.getProperty("click", "").split(",")) {
            if (!name.trim().isEmpty() && !click(name.trim())) {
                break;
            }
        }
    }

    private boolean click(String name) throws Exception {
        // The stack is never empty here, because show pushed the launcher before any click.
        Activity current = stack.peek().get();
        if (name.equals("back")) {
            System.out.println(">> back");
            current.onBackPressed();
        } else if (name.startsWith("band.")) {
            System.out.println(">> the band's key: " + name);
            if (name.equals("band.findPhone")) {
                StandInBand.connected.pressFindPhone();
            } else {
                StandInBand.connected.pressShutter();
            }
        } else {
            Application app = RuntimeEnvironment.getApplication();
            int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
            if (id == 0) {
                // Framework ids such as button1 are not found under the app's package, so this
                // second lookup tries the android package.
                id = app.getResources().getIdentifier(name, "id", "android"); // button1: a dialog's OK
            }
            // For "lv_bt_dev[0]" the regex removes everything up to "[" and the "]", which leaves
            // "0", so item is 0; a name without a closing bracket gives -1.
            int item = name.endsWith("]") ? Integer.parseInt(name.replaceAll(".*\\[|\\]", "")) : -1;
            if (item >= 0) {
                // A list name is looked up without its index, for example "lv_bt_dev", because the
                // whole name resolved to no id above.
                id = app.getResources().getIdentifier(name.replaceAll("\\[.*", ""), "id", app.getPackageName());
            }
            // The search order is a showing dialog, then a showing popup, then the activity, so an
            // id in an open dialog wins over the same id on the screen below it.
            Dialog d = ShadowDialog.getLatestDialog();
            View v = id == 0 ? null : (d != null && d.isShowing() ? d.findViewById(id) : null);
            PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            if (v == null && id != 0 && pop != null && pop.isShowing()) {
                v = pop.getContentView().findViewById(id);
            }
            if (v == null && id != 0) {
                v = current.findViewById(id);
            }
            // This covers both an unresolved name and a view that is not there; returning false
            // ends the click loop in start.
            if (v == null) {
                System.out.println("!! no view #" + name + " on " + current.getClass().getSimpleName());
                return false;
            }
            System.out.println(">> click #" + name);
            if (item >= 0) {
                AdapterView<?> list = (AdapterView<?>) v;
                list.performItemClick(list.getChildAt(item), item, list.getItemIdAtPosition(item));
            } else {
                v.performClick();
            }
        }
        // Three seconds of main-looper time let posted work, such as the band's delayed answers,
        // run before the screen is checked.
        idle();
        // When the click started a new screen, show has already printed it; otherwise finished
        // screens are unwound below.
        if (!follow(current)) {
            // At least the bottom screen always stays on the stack, even if it is finishing.
            while (current.isFinishing() && stack.size() > 1) {
                // back to the screen below: it gets the result it asked for, then resumes
                stack.pop();
                // Popped together with the controller so that the two deques stay the same size.
                int request = requests.pop();
                Activity done = current;
                current = stack.peek().get();
                // The finished screen's result code and data are handed to the screen below only
                // when that screen started it with a request code.
                if (request >= 0) {
                    shadowOf(current).receiveResult(new Intent(), shadowOf(done).getResultCode(),
                            shadowOf(done).getResultIntent());
                }
                // The screen below goes through restart and resume, as it would on returning to
                // the front.
                stack.peek().restart().resume();
                idle();
            }
            print(current);
        }
        // True lets start go on to the next name.
        return true;
    }

    private void show(Intent intent, int request) throws Exception {
        // Needs an explicit component; follow passes on only intents that have one.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // The current top is paused and stopped first, as when a new screen covers it.
        if (!stack.isEmpty()) {
            stack.peek().pause().stop();
        }
        // setup takes the activity through create, start, resume and visible.
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        // The compound OR keeps the flag true once any MainActivity has been seen.
        reachedMain |= c.get() instanceof MainActivity;
        stack.push(c);
        requests.push(request);
        idle();
        print(c.get());
        // If the new screen started another one, for example from onCreate, that one is shown too;
        // the chain ends at a screen that starts nothing.
        follow(c.get());
    }

    /** Shows the activity that a started, if any. */
    private boolean follow(Activity a) throws Exception {
        // Reading the next started activity consumes it, so each start is followed only once.
        ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        // Implicit intents are not followed and the current screen stays on top; one example is
        // Dev.BTCheckOn_AskResult's request to switch on Bluetooth.
        if (next == null || next.intent.getComponent() == null) {
            return false;
        }
        show(next.intent, next.requestCode);
        return true;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private void print(Activity a) throws Exception {
        System.out.println("== " + a.getClass().getName());
        for (String line : UiDump.visibleTexts(a.getWindow().getDecorView())) {
            System.out.println("   " + line);
        }
        // The latest dialog can come from an earlier screen; it is printed only while it is still
        // showing.
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            System.out.println("   [dialog]");
            for (String line : UiDump.visibleTexts(d.getWindow().getDecorView())) {
                System.out.println("   " + line);
            }
        }
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (pop != null && pop.isShowing()) {
            System.out.println("   [popup]");
            for (String line : UiDump.visibleTexts(pop.getContentView())) {
                System.out.println("   " + line);
            }
        }
        StandInBand b = StandInBand.connected;
        if (b != null) {
            // A band clock of 0 is printed as "-" instead of the 1970 date.
            System.out.println("   [band " + b.name + "] clock=" + (b.clock == 0 ? "-" : new Date(b.clock))
                    + " user=" + b.heightCm + "cm/" + b.weightKg + "kg/" + b.age + "y lang=" + b.language
                    + " drink=" + b.drinkHour + ":" + b.drinkMinute + " sedentary=" + b.sedentaryHour
                    + ":" + b.sedentaryMinute + " vibrations=" + b.vibrations + " messages=" + b.messages);
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("   [toast] " + ShadowToast.getTextOfLatestToast());
            // Resetting after printing means a later print shows only toasts raised since this
            // one.
            ShadowToast.reset();
        }
        // ++shot with %02d gives two-digit numbers, for example 03-MainActivity.png.
        File f = UiDump.savePng(UiDump.capturePixelCopy(a),
                String.format("%02d-%s.png", ++shot, a.getClass().getSimpleName()));
        System.out.println("   screenshot: " + f.getAbsolutePath());
    }
}
