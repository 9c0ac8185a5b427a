/*
 * Stand-in for the band maker's SDK class com.gent.smart.controller.L4Command: commands to the band.
 * They act on the connected StandInBand; its answers reach the result listener on the main thread.
 */
package com.gent.smart.controller;

import com.gent.smart.BaseContents;
import com.gent.smart.Dev;
import com.gent.smart.L4M;
import com.gent.smart.StandInBand;
import com.gent.smart.db.HealthDb;

/**
 * Unlike the band maker's SDK, which sends commands to a real band over its connection, each
 * command here only edits fields of the connected StandInBand or reads its lists. Every answer
 * comes after a fixed delay, whatever a band would take: ANSWER_MS on success, or TIMEOUT_MS with
 * ERROR/TIMEOUT when nothing is connected.
 */
public class L4Command {

    /** Raw data from the band, e.g. its device info (BaseContents.DEV_Info). */
    public interface ResultData_Callback {
        void onResultData(String data);
    }

    private static final long TIMEOUT_MS = 1000;

    private static ResultData_Callback mResultDataCb;

    /** SDK side: called by L4M.InitData. */
    public static void reset() {
        mResultDataCb = null;
    }

    public static void ResultData(ResultData_Callback cb) {
        mResultDataCb = cb;
    }

    /** SDK side: hands raw data to the ResultData callback. */
    public static void PostResultData(final String data) {
        L4M.post(new Runnable() {
            @Override
            public void run() {
                if (mResultDataCb != null) mResultDataCb.onResultData(data);
            }
        }, 0);
    }

    /** For String commands: "OK", or why the command can't go now. */
    private static String state() {
        if (L4M.Get_Connect_flag() != 2) return "ConnectionUnnormal";
        if (Dev.isSyncing()) return "TryAgainLater";
        return "OK";
    }

    /** For listener commands: the band, or null after answering ("ERROR", "TIMEOUT"). */
    private static StandInBand band(L4M.BTResultListenr l) {
        if (l != null) L4M.SetResultListener(l);
        if (L4M.Get_Connect_flag() != 2) {
            L4M.postResult("ERROR", "TIMEOUT", null, TIMEOUT_MS);
            return null;
        }
        return StandInBand.connected;
    }

    private static void answer(String type, String text, Object obj) {
        L4M.postResult(type, text, obj, L4M.ANSWER_MS);
    }

    public static void DateTimeSet(L4M.BTResultListenr l) {
        StandInBand b = band(l);
        if (b == null) return;
        b.clock = System.currentTimeMillis();
        answer("SetDateTime", "OK", null);
    }

    public static void UserParaSet(int cm, int kg, L4M.BTResultListenr l) {
        StandInBand b = band(l);
        if (b == null) return;
        b.heightCm = cm;
        b.weightKg = kg;
        answer("SetUserPara", "OK", null);
    }

    public static String Brlt_UserParaSet(WatchUserParaSet.UserParaSetData data) {
        String st = state();
        if (!st.equals("OK")) return st;
        StandInBand b = StandInBand.connected;
        b.heightCm = data.mHeight;
        b.weightKg = data.mWeight;
        b.age = data.mAge;
        return st;
    }

    public static String LanguageSwitch(String lang) {
        String st = state();
        if (!st.equals("OK")) return st;
        StandInBand.connected.language = lang;
        answer("SetLanguage", "OK", null);
        return st;
    }

    public static void BatLevel(L4M.BTResultListenr l) {
        StandInBand b = band(l);
        if (b == null) return;
        WatchBatLevel.BatLevel bat = new WatchBatLevel.BatLevel();
        bat.batlevel = b.battery;
        answer("GetBatLevel", "Data", bat);
    }

    /** Stores the band's step records and readings, then answers ("SetStepData", "OK"). */
    public static String CommPedoTotal(int day, int timeout) {
        // The day and timeout arguments are ignored here. Everything the connected StandInBand
        // holds is stored in one step after ANSWER_MS, where a real band would send its own
        // records over the connection.
        String st = state();
        if (!st.equals("OK")) return st;
        final StandInBand b = StandInBand.connected;
        Dev.setSyncing(true);
        L4M.post(new Runnable() {
            @Override
            public void run() {
                HealthDb.storeSteps(b);
                HealthDb.storeReadings(b);
                Dev.setSyncing(false);
                BaseContents.DevPedo = false;
                answer("SetStepData", "OK", null);
                Dev.notifyUi("Ui_PageData_Today", "Ui_PageData_Pedo", "Ui_PageData_Heartrate", "Ui_PageData_Bloodpress");
            }
        }, L4M.ANSWER_MS);
        return st;
    }

    /** Stores the band's sleep records, then answers ("GetSleepData", "OK"). */
    public static String CommSleepTime(int day, int timeout) {
        String st = state();
        if (!st.equals("OK")) return st;
        final StandInBand b = StandInBand.connected;
        Dev.setSyncing(true);
        L4M.post(new Runnable() {
            @Override
            public void run() {
                HealthDb.storeSleep(b);
                Dev.setSyncing(false);
                BaseContents.DevSleep = false;
                answer("GetSleepData", "OK", null);
                Dev.notifyUi("Ui_PageData_Sleep");
            }
        }, L4M.ANSWER_MS);
        return st;
    }

    /** The band vibrates. */
    public static void FindDev(L4M.BTResultListenr l) {
        StandInBand b = band(l);
        if (b == null) return;
        b.vibrations++;
        answer("FindDev", "OK", null);
    }

    /** The name of the band with this MAC (in range, or the one connected last). */
    public static String DevName(String mac) {
        StandInBand b = StandInBand.find(mac);
        if (b != null) return b.name;
        return mac.equals(L4M.GetConnectedMAC()) ? L4M.GetConnecteddName() : "";
    }

    public static String Brlt_FuncSet(WatchFunSet.FuncSetData data) {
        String st = state();
        if (!st.equals("OK")) return st;
        StandInBand.connected.funcs = data;
        answer("SetFunc", "OK", null);
        return st;
    }

    public static void Brlt_FuncGet(L4M.BTResultListenr l) {
        StandInBand b = band(l);
        if (b == null) return;
        answer("GetFunc", "Data", b.funcs);
    }

    public static String DrinkSet(WatchDrinkSet.DrinkSetData data) {
        String st = state();
        if (!st.equals("OK")) return st;
        StandInBand.connected.drinkHour = data.allminutes / 60;
        StandInBand.connected.drinkMinute = data.allminutes % 60;
        answer("SetDrink", "OK", null);
        return st;
    }

    public static void DrinkGet(L4M.BTResultListenr l) {
        StandInBand b = band(l);
        if (b == null) return;
        WatchDrinkSet.DrinkSetData data = new WatchDrinkSet.DrinkSetData();
        data.hour = b.drinkHour;
        data.minute = b.drinkMinute;
        data.allminutes = b.drinkHour * 60 + b.drinkMinute;
        answer("GetDrink", "Data", data);
    }

    public static String SedentarySet(WatchSedentarySet.SedentarySetData data) {
        String st = state();
        if (!st.equals("OK")) return st;
        StandInBand.connected.sedentaryHour = data.allminutes / 60;
        StandInBand.connected.sedentaryMinute = data.allminutes % 60;
        answer("SetSedentary", "OK", null);
        return st;
    }

    public static void SedentaryGet(L4M.BTResultListenr l) {
        StandInBand b = band(l);
        if (b == null) return;
        WatchSedentarySet.SedentarySetData data = new WatchSedentarySet.SedentarySetData();
        data.hour = b.sedentaryHour;
        data.minute = b.sedentaryMinute;
        data.allminutes = b.sedentaryHour * 60 + b.sedentaryMinute;
        answer("GetSedentary", "Data", data);
    }

    /** The band keeps the window; no answer. */
    public static String DisturbSet(WatchDisturbSet.DisturbSetData data) {
        String st = state();
        if (!st.equals("OK")) return st;
        StandInBand.connected.disturb = data;
        return st;
    }

    public static String AlarmClockSet(WatchAlarmClock.AlarmClockData data) {
        String st = state();
        if (!st.equals("OK")) return st;
        StandInBand.connected.alarms[data.clockId_int] = data;
        answer("SetAlarmClock", "OK", null);
        return st;
    }
}
