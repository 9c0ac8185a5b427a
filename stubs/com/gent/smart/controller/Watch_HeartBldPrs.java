/*
 * Stand-in for the band maker's SDK heart-rate and blood-pressure part
 * (com.gent.smart.controller.Watch_HeartBldPrs): stored readings and measurements on the
 * connected stand-in band.
 */
package com.gent.smart.controller;

import android.os.Handler;
import android.os.Looper;

import com.gent.smart.BaseContents;
import com.gent.smart.Dev;
import com.gent.smart.L4M;
import com.gent.smart.StandInBand;
import com.gent.smart.db.HealthDb;
import com.gent.smart.utils.DatesUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A real band takes its measurements with its sensor. Here no sensor is read: after fixed steps at
 * 100, 500 and 1500 ms, a measurement returns the connected band's preset nextHeartRate, or
 * nextHigh/nextLow, stamped with the phone's clock.
 */
public class Watch_HeartBldPrs {

    public static class HeartPageData {
        /** The day's latest rate, "0" when none. */
        public String HeartRate = "0";
        public List<HrtDiz> mHrtDiz = new ArrayList<>();
    }

    /** mMsrTime "yyyy-MM-dd HH:mm:ss". */
    public static class HrtDiz {
        public String mMsrTime, mHrtRate;
    }

    public static class BloodPrsData {
        /** The day's latest pressure as "high/low", "0" when none. */
        public String BloodPrs = "0";
        public List<BldPrsDiz> mBldPrsDiz = new ArrayList<>();
    }

    public static class BldPrsDiz {
        public String mMsrTime, mHPress, mLPress;
    }

    public interface HeartResultListener {
        void OnErr(String stype, String info);
        void OnOpen(String state);
        void OnClose(String state);
        void OnData(String state, String info);
    }

    public interface BldPrsResultListener {
        void OnErr(String stype, String info);
        void OnOpen(String state);
        void OnClose(String state);
        void OnData(String state, String info);
    }

    /** The band's heart rates of date ("yyyy-M-d"), oldest first. */
    public static HeartPageData GetHeart_Data(String mac, String date) {
        HeartPageData d = new HeartPageData();
        for (String[] r : HealthDb.query("SELECT time, bpm FROM heart WHERE mac = ? AND substr(time, 1, 10) = ? ORDER BY time",
                mac, DatesUtils.getDate_1to01(date))) {
            HrtDiz h = new HrtDiz();
            h.mMsrTime = r[0];
            h.mHrtRate = r[1];
            d.mHrtDiz.add(h);
            d.HeartRate = r[1];
        }
        return d;
    }

    /** The band's blood pressures of date ("yyyy-M-d"), oldest first. */
    public static BloodPrsData GetBloodPrs_Data(String mac, String date) {
        BloodPrsData d = new BloodPrsData();
        for (String[] r : HealthDb.query("SELECT time, high, low FROM bloodpress WHERE mac = ? AND substr(time, 1, 10) = ? ORDER BY time",
                mac, DatesUtils.getDate_1to01(date))) {
            BldPrsDiz p = new BldPrsDiz();
            p.mMsrTime = r[0];
            p.mHPress = r[1];
            p.mLPress = r[2];
            d.mBldPrsDiz.add(p);
            d.BloodPrs = r[1] + "/" + r[2];
        }
        return d;
    }

    /** A measurement in progress: its posted steps and where its answers go. */
    private static abstract class Measure {
        final Handler h = new Handler(Looper.getMainLooper());
        abstract void err(String stype, String info);
        abstract void open(String state);
        abstract void close(String state);
        abstract void data(String state, String info);
    }

    private static Measure sHeart, sBldPrs;

    public static void Get_HeartrateMeasureResult(final HeartResultListener l) {
        drop(sHeart);
        sHeart = start(true, new Measure() {
            void err(String stype, String info) { l.OnErr(stype, info); }
            void open(String state) { l.OnOpen(state); }
            void close(String state) { l.OnClose(state); }
            void data(String state, String info) { l.OnData(state, info); }
        });
    }

    public static void Get_BldPrsMeasureResult(final BldPrsResultListener l) {
        drop(sBldPrs);
        sBldPrs = start(false, new Measure() {
            void err(String stype, String info) { l.OnErr(stype, info); }
            void open(String state) { l.OnOpen(state); }
            void close(String state) { l.OnClose(state); }
            void data(String state, String info) { l.OnData(state, info); }
        });
    }

    /** Ends a heart-rate measurement that has not opened. */
    public static void ForceEnd_HeartrateMeasure() {
        stop(sHeart, false);
    }

    public static void ForceEnd_BldPrsMeasure() {
        stop(sBldPrs, false);
    }

    /** Gives up a measurement under way: it fails. */
    public static void ForceClose_HeartrateMeasure() {
        stop(sHeart, true);
    }

    public static void ForceClose_BldPrsMeasure() {
        stop(sBldPrs, true);
    }

    /** Drops any measurement in progress, without answers. */
    public static void InitData() {
        drop(sHeart);
        drop(sBldPrs);
    }

    /** Checks the band, then posts the steps of a measurement; returns it, or null when refused. */
    private static Measure start(final boolean heart, final Measure m) {
        final StandInBand b = StandInBand.connected;
        if (b == null || L4M.Get_Connect_flag() != 2) {
            post(m, "err", "Connect", "WrongConnection", 100);
            return null;
        }
        if (Dev.isSyncing()) {
            post(m, "err", "Connect", "AreSynchronized", 100);
            return null;
        }
        if (!Dev.IsSupportFunc(heart ? BaseContents.DEV_SUPPORT_HeartRate : BaseContents.DEV_SUPPORT_BP)) {
            post(m, "err", "Start", "NotSuppport", 100);
            return null;
        }
        post(m, "open", "OpenStart", null, 100);
        post(m, "open", "OpenOK", null, 500);
        m.h.postDelayed(new Runnable() {
            @Override
            public void run() {
                String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
                String value;
                if (heart) {
                    HealthDb.addHeart(b.mac, now, b.nextHeartRate);
                    value = String.valueOf(b.nextHeartRate);
                } else {
                    HealthDb.addBloodPress(b.mac, now, b.nextHigh, b.nextLow);
                    value = b.nextHigh + "/" + b.nextLow;
                }
                drop(m);
                m.data("ResultData", value);
                m.close("End");
                Dev.notifyUi(heart ? "Ui_PageData_Heartrate" : "Ui_PageData_Bloodpress");
            }
        }, 1500);
        return m;
    }

    /** Cancels m's pending steps, then answers: OnData("Fail") when it fails, and OnClose("Close"). */
    private static void stop(Measure m, boolean fail) {
        if (m == null) return;
        drop(m);
        if (fail) post(m, "data", "Fail", "ForceClose", 0);
        post(m, "close", "Close", null, 0);
    }

    private static void drop(Measure m) {
        if (m == null) return;
        m.h.removeCallbacksAndMessages(null);
        if (sHeart == m) sHeart = null;
        if (sBldPrs == m) sBldPrs = null;
    }

    private static void post(final Measure m, final String what, final String a, final String b, long delay) {
        m.h.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (what.equals("err")) m.err(a, b);
                else if (what.equals("open")) m.open(a);
                else if (what.equals("data")) m.data(a, b);
                else m.close(a);
            }
        }, delay);
    }
}
