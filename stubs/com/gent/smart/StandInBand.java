/*
 * Stand-in for a real smart band (no band can be had here). Not part of the band maker's SDK:
 * the SDK stand-in in this folder talks to these objects instead of Bluetooth. A run, a test or
 * the start command puts bands in range; the band keeps what the app sends and holds what it
 * "recorded" for a sync to read.
 */
package com.gent.smart;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class StandInBand {

    /** Bands the phone can see; empty until a run or a test places one. */
    public static final List<StandInBand> IN_RANGE = new ArrayList<>();
    /** The band the SDK is connected to (or connecting to), null when none. Set by the SDK. */
    public static StandInBand connected;

    public String name;
    public String mac;
    public int battery = 85;
    public String hwVer = "HW-1.2";
    public String swVer = "SW-2.0.5";
    public boolean heartRate = true;
    public boolean bloodPressure = true;
    /** What the next measurement gives. */
    public int nextHeartRate = 72;
    public int nextHigh = 118;
    public int nextLow = 76;

    /** Recorded data: {"yyyy-MM-dd", hour, steps}. */
    public final List<Object[]> steps = new ArrayList<>();
    /** {"yyyy-MM-dd HH:mm:ss", mode}: 0 awake, 1 light, 2 deep. */
    public final List<Object[]> sleep = new ArrayList<>();
    /** {"yyyy-MM-dd HH:mm:ss", bpm}. */
    public final List<Object[]> heart = new ArrayList<>();
    /** {"yyyy-MM-dd HH:mm:ss", high, low}. */
    public final List<Object[]> bloodPress = new ArrayList<>();

    /** What the app sent, as the band keeps it. */
    public long clock;
    public int heightCm, weightKg, age;
    public String language;
    public final Object[] alarms = new Object[5];
    public Object funcs;
    public int drinkHour, drinkMinute, sedentaryHour, sedentaryMinute;
    public Object disturb;
    public int vibrations;
    public final List<String> messages = new ArrayList<>();

    public StandInBand(String name, String mac) {
        this.name = name;
        this.mac = mac;
    }

    /** Places a band in range and returns it. */
    public static StandInBand place(String name, String mac) {
        StandInBand b = new StandInBand(name, mac);
        IN_RANGE.add(b);
        return b;
    }

    public static StandInBand find(String mac) {
        for (StandInBand b : IN_RANGE) {
            if (b.mac.equalsIgnoreCase(mac)) return b;
        }
        return null;
    }

    /** Forgets every band: for a new run or test. */
    public static void reset() {
        IN_RANGE.clear();
        connected = null;
    }

    public void addSteps(String day, int hour, int count) {
        steps.add(new Object[]{day, hour, count});
    }

    public void addSleep(String time, int mode) {
        sleep.add(new Object[]{time, mode});
    }

    public void addHeart(String time, int bpm) {
        heart.add(new Object[]{time, bpm});
    }

    public void addBloodPress(String time, int high, int low) {
        bloodPress.add(new Object[]{time, high, low});
    }

    /** The band's find-phone key. */
    public void pressFindPhone() {
        toUi("FindPhone_Ring");
    }

    /** The band's shutter key (remote camera). */
    public void pressShutter() {
        toUi("Camera_TakePhoto");
    }

    private void toUi(String what) {
        if (connected != this) return;
        Intent it = new Intent("tjdsmart.ToUi");
        it.putExtra("ToUi_d1", what);
        L4M.getContext().sendBroadcast(it);
    }
}
