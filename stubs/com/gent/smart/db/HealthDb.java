/*
 * Stand-in for the band maker's SDK health storage (com.gent.smart.db): what a sync or a
 * measurement brought in, per band MAC, in an SQLite database of the app.
 */
package com.gent.smart.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gent.smart.L4M;
import com.gent.smart.StandInBand;
import com.gent.smart.contrs.DisEnergy;

import java.util.ArrayList;
import java.util.List;

public class HealthDb extends SQLiteOpenHelper {
    private static HealthDb sHelper;
    private static Context sCtx;

    private HealthDb(Context ctx) {
        super(ctx, "band_health.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE steps (mac TEXT, day TEXT, hour INTEGER, count INTEGER, PRIMARY KEY (mac, day, hour))");
        db.execSQL("CREATE TABLE sleep (mac TEXT, time TEXT, mode INTEGER, PRIMARY KEY (mac, time))");
        db.execSQL("CREATE TABLE heart (mac TEXT, time TEXT, bpm INTEGER, PRIMARY KEY (mac, time))");
        db.execSQL("CREATE TABLE bloodpress (mac TEXT, time TEXT, high INTEGER, low INTEGER, PRIMARY KEY (mac, time))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The database of the SDK's current context; a new context (a new run) gets a new helper. */
    private static synchronized SQLiteDatabase db() {
        Context c = L4M.getContext();
        if (sHelper == null || sCtx != c) {
            if (sHelper != null) sHelper.close();
            sHelper = new HealthDb(c);
            sCtx = c;
        }
        return sHelper.getWritableDatabase();
    }

    /** Copies the band's hourly steps; a day and hour already stored is replaced. */
    public static void storeSteps(StandInBand b) {
        for (Object[] r : b.steps) put("steps", "mac", b.mac, "day", r[0], "hour", r[1], "count", r[2]);
    }

    /** Copies the band's sleep records; one record per time. */
    public static void storeSleep(StandInBand b) {
        for (Object[] r : b.sleep) put("sleep", "mac", b.mac, "time", r[0], "mode", r[1]);
    }

    /** Copies the band's heart-rate and blood-pressure readings. */
    public static void storeReadings(StandInBand b) {
        for (Object[] r : b.heart) addHeart(b.mac, (String) r[0], (Integer) r[1]);
        for (Object[] r : b.bloodPress) addBloodPress(b.mac, (String) r[0], (Integer) r[1], (Integer) r[2]);
    }

    public static void addHeart(String mac, String time, int bpm) {
        put("heart", "mac", mac, "time", time, "bpm", bpm);
    }

    public static void addBloodPress(String mac, String time, int high, int low) {
        put("bloodpress", "mac", mac, "time", time, "high", high, "low", low);
    }

    /** "average@@@max@@@distance" over the band's daily step totals (distance of all of them), null when none. */
    public static String tidyStepSt(String mac) {
        List<String[]> days = query("SELECT SUM(count) FROM steps WHERE mac = ? GROUP BY day", mac);
        if (days.isEmpty()) return null;
        int sum = 0, max = 0;
        for (String[] d : days) {
            int s = Integer.parseInt(d[0]);
            sum += s;
            max = Math.max(max, s);
        }
        return (sum / days.size()) + "@@@" + max + "@@@" + DisEnergy.getDistance(String.valueOf(sum));
    }

    /** Rows of a query as strings. */
    public static List<String[]> query(String sql, String... args) {
        List<String[]> rows = new ArrayList<>();
        Cursor c = db().rawQuery(sql, args);
        while (c.moveToNext()) {
            String[] r = new String[c.getColumnCount()];
            for (int i = 0; i < r.length; i++) r[i] = c.getString(i);
            rows.add(r);
        }
        c.close();
        return rows;
    }

    /** Inserts column/value pairs, replacing a row with the same key. */
    private static void put(String table, Object... kv) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < kv.length; i += 2) v.put((String) kv[i], String.valueOf(kv[i + 1]));
        db().insertWithOnConflict(table, null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
