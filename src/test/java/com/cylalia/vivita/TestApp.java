package com.cylalia.vivita;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import com.cylalia.vivita.control.Main_Ctr;
import com.gent.smart.Dev;
import com.gent.smart.StandInBand;
import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Test helpers: a fresh run, the stand-in band, screens started as the app starts them. */
public final class TestApp {
    public static final String MAC = "C1:22:33:44:55:66";

    private TestApp() {}

    /** Statics outlive a test in one sandbox: clear the app's and the stand-in band's. */
    public static void reset() {
        StandInBand.reset();
        Main_Ctr.me_Ins = null;
        MainActivity.mCurFragmentTag = null;
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The stand-in band in range; the phone's Bluetooth knows its name. */
    public static StandInBand band() {
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)).setName("TJDR-01");
        return StandInBand.place("TJDR-01", MAC);
    }

    /** A band in range, connected through the SDK as the search screen does. */
    public static StandInBand connectedBand() {
        StandInBand b = band();
        Dev.Cache_Connect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC));
        idle(3000);
        return b;
    }

    public static <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent());
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        idle(1000);
        return a;
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The class of the next activity that a started, or null. */
    public static Class<?> next(Activity a) throws ClassNotFoundException {
        Intent it = shadowOf(a).getNextStartedActivity();
        return it == null ? null : Class.forName(it.getComponent().getClassName());
    }
}
