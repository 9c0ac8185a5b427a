/*
 * Stand-in for the band maker's SDK class com.gent.smart.L4M (connection state, user settings,
 * listeners). It talks to the StandInBand objects instead of Bluetooth.
 */
package com.gent.smart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gent.smart.controller.L4Command;
import com.gent.smart.controller.Watch_HeartBldPrs;
import com.gent.smart.db.HealthDb;
import com.gent.smart.utils.DatesUtils;

import java.util.ArrayList;
import java.util.List;

public class L4M {

    /** Connection state changes: text holds "Connecting", "BT_BLE_Connected" or "close". */
    public interface BTStReceiver {
        void OnRec(String Addr, String DataStr);
    }

    /** Answers of the band to commands. */
    public interface BTResultListenr {
        void On_Result(String tTypeInfo, String tStrDat, Object TempObj);
    }

    /** Delay of the band's answers. */
    public static final long ANSWER_MS = 150;

    private static Context mContext;
    static int mConnectFlag;
    private static final List<BTStReceiver> mReceivers = new ArrayList<>();
    private static BTResultListenr mResultListener;

    /** Takes the context and resets all SDK state (the app calls it at every start). */
    public static void InitData(Context ctx, int mode) {
        mContext = ctx.getApplicationContext();
        mConnectFlag = 0;
        StandInBand.connected = null;
        mReceivers.clear();
        mResultListener = null;
        BaseContents.DevPedo = false;
        BaseContents.DevSleep = false;
        Dev.reset();
        L4Command.reset();
        Watch_HeartBldPrs.InitData();
    }

    public static void Init(Activity act) {
        mContext = act.getApplicationContext();
    }

    public static Context getContext() {
        return mContext;
    }

    /** Reconnects the band connected last (n tries, 1 s apart); with none ever connected, starts cls. */
    public static void LookIn(Activity act, Class<?> cls, int n) {
        String mac = prefs().getString("LastMAC", null);
        if (mac == null) {
            act.startActivity(new Intent(act, cls));
            return;
        }
        tryReconnect(mac, n);
    }

    private static void tryReconnect(final String mac, final int n) {
        if (mConnectFlag != 0) return;
        StandInBand b = StandInBand.find(mac);
        if (b != null) {
            Dev.connect(b);
        } else if (n > 1) {
            post(new Runnable() {
                @Override
                public void run() {
                    tryReconnect(mac, n - 1);
                }
            }, 1000);
        }
    }

    /** 0 none, 1 connecting, 2 connected. */
    public static int Get_Connect_flag() {
        return mConnectFlag;
    }

    /** The band connected (or connecting) now, else the last one; null before any. */
    public static String GetConnectedMAC() {
        if (StandInBand.connected != null) return StandInBand.connected.mac;
        return prefs().getString("LastMAC", null);
    }

    public static String GetConnecteddName() {
        if (StandInBand.connected != null) return StandInBand.connected.name;
        return prefs().getString("LastName", null);
    }

    static void saveLast(StandInBand b) {
        prefs().edit().putString("LastMAC", b.mac).putString("LastName", b.name).apply();
    }

    public static String GetBatvalue() {
        return get("Batvalue", "");
    }

    public static void SaveBatvalue(String v) {
        save("Batvalue", v);
    }

    public static String GetUserName() {
        return get("UserName", "");
    }

    public static void SaveUserName(String v) {
        save("UserName", v);
    }

    /** "0" male, "1" female. */
    public static String GetUser_Gender() {
        return get("Gender", "0");
    }

    public static void SaveUser_Gender(String v) {
        save("Gender", v);
    }

    public static String GetUser_Unit() {
        return get("Unit", "CM KG");
    }

    public static void SaveUser_Unit(String v) {
        save("Unit", v);
    }

    public static String GetUser_TimeMode() {
        return get("TimeMode", "24");
    }

    public static void SaveUser_TimeMode(String v) {
        save("TimeMode", v);
    }

    public static String GetUser_Height() {
        return get("Height", "170CM");
    }

    public static void SaveUser_Height(String v) {
        save("Height", v);
    }

    public static String GetUser_Weight() {
        return get("Weight", "60KG");
    }

    public static void SaveUser_Weight(String v) {
        save("Weight", v);
    }

    /** Today (yyyy-MM-dd) until set, which the app reads as unset. */
    public static String GetUser_Birthday() {
        return get("Birthday", DatesUtils.getDate_1to01(DatesUtils.getDate()));
    }

    public static void SaveUser_Birthday(String v) {
        save("Birthday", v);
    }

    public static String getCrtValStr(String v, String def) {
        return TextUtils.isEmpty(v) ? def : v;
    }

    /** "average@@@max@@@distance" over the band's daily step totals, null when none. */
    public static String getTidyStepSt(String mac) {
        return HealthDb.tidyStepSt(mac);
    }

    public static void registerBTStReceiver(Context ctx, BTStReceiver r) {
        if (!mReceivers.contains(r)) mReceivers.add(r);
    }

    public static void unregisterBTStReceiver(Context ctx, BTStReceiver r) {
        mReceivers.remove(r);
    }

    /** Where command answers go; a command given a listener sets it too. */
    public static void SetResultListener(BTResultListenr l) {
        mResultListener = l;
    }

    /** SDK side: tells the registered receivers of a connection change. */
    static void sendSt(final String mac, final String text) {
        post(new Runnable() {
            @Override
            public void run() {
                for (BTStReceiver r : new ArrayList<>(mReceivers)) {
                    r.OnRec(mac, text);
                }
            }
        }, 0);
    }

    /** SDK side: posts an answer to the result listener current when it is delivered. */
    public static void postResult(final String type, final String text, final Object obj, long delay) {
        post(new Runnable() {
            @Override
            public void run() {
                if (mResultListener != null) mResultListener.On_Result(type, text, obj);
            }
        }, delay);
    }

    /** SDK side: runs r on the main thread after delay ms. */
    public static void post(Runnable r, long delay) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delay);
    }

    private static SharedPreferences prefs() {
        return mContext.getSharedPreferences("L4M", Context.MODE_PRIVATE);
    }

    private static String get(String key, String def) {
        return prefs().getString(key, def);
    }

    private static void save(String key, String v) {
        prefs().edit().putString(key, v).apply();
    }
}
