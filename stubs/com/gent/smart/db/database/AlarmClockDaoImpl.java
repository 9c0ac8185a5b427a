/*
 * Stand-in for the band maker's SDK alarm store (com.gent.smart.db.database.AlarmClockDaoImpl):
 * the five alarm slots per band MAC, in the app's SharedPreferences.
 */
package com.gent.smart.db.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.gent.smart.controller.Watch_Clock;

public class AlarmClockDaoImpl {
    private final SharedPreferences sp;

    private AlarmClockDaoImpl(Context ctx) {
        sp = ctx.getSharedPreferences("AlarmClock", Context.MODE_PRIVATE);
    }

    public static AlarmClockDaoImpl getInstance(Context ctx) {
        return new AlarmClockDaoImpl(ctx);
    }

    // The slot is the method's number; id repeats it.
    public void SaveClock0_Data(String mac, String id, String sw, String repeat, String interval, byte[] weeks, String hour, String minute) {
        save(mac, 0, sw, repeat, interval, weeks, hour, minute);
    }

    public void SaveClock1_Data(String mac, String id, String sw, String repeat, String interval, byte[] weeks, String hour, String minute) {
        save(mac, 1, sw, repeat, interval, weeks, hour, minute);
    }

    public void SaveClock2_Data(String mac, String id, String sw, String repeat, String interval, byte[] weeks, String hour, String minute) {
        save(mac, 2, sw, repeat, interval, weeks, hour, minute);
    }

    public void SaveClock3_Data(String mac, String id, String sw, String repeat, String interval, byte[] weeks, String hour, String minute) {
        save(mac, 3, sw, repeat, interval, weeks, hour, minute);
    }

    public void SaveClock4_Data(String mac, String id, String sw, String repeat, String interval, byte[] weeks, String hour, String minute) {
        save(mac, 4, sw, repeat, interval, weeks, hour, minute);
    }

    /** A slot as stored; an unsaved one reads hour "0", minute "0", off, empty interval and repeat, null weeks. */
    public Watch_Clock.ClockPageData GetClock_Data(String mac, int slot) {
        String k = mac + "_" + slot + "_";
        Watch_Clock.ClockPageData d = new Watch_Clock.ClockPageData();
        d.mSW = "1".equals(sp.getString(k + "sw", "0"));
        d.mRepeat = sp.getString(k + "repeat", "");
        d.mInterval = sp.getString(k + "interval", "");
        d.mHour = sp.getString(k + "hour", "0");
        d.mMinute = sp.getString(k + "minute", "0");
        String weeks = sp.getString(k + "weeks", null);
        if (weeks != null) {
            d.mWeeks = new byte[weeks.length()];
            for (int i = 0; i < d.mWeeks.length; i++) d.mWeeks[i] = (byte) (weeks.charAt(i) - '0');
        }
        return d;
    }

    private void save(String mac, int slot, String sw, String repeat, String interval, byte[] weeks, String hour, String minute) {
        String k = mac + "_" + slot + "_";
        String w = null;
        if (weeks != null) {
            // One digit per day (the values are 0 or 1).
            StringBuilder sb = new StringBuilder();
            for (byte b : weeks) sb.append(b);
            w = sb.toString();
        }
        sp.edit().putString(k + "sw", sw).putString(k + "repeat", repeat).putString(k + "interval", interval)
                .putString(k + "weeks", w).putString(k + "hour", hour).putString(k + "minute", minute).apply();
    }
}
