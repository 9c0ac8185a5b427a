/*
 * Stand-in for the band maker's SDK class com.gent.smart.Dev (Bluetooth adapter, scan, connect,
 * device info, UI update listeners). Scans and connections reach the StandInBand objects in range.
 */
package com.gent.smart;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

import com.gent.smart.controller.L4Command;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class Dev {

    public interface BTScanCB {
        void onStartedScan();

        void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord, String AutoRetryAddress);

        void onStoppedScan();

        void onScanErr(int val);
    }

    public interface ConnectReslutCB {
        /** result true: another band is connected, the app should disconnect it first. */
        void OnConnectReslut(boolean result, BluetoothDevice device);

        /** Not called by this stand-in. */
        void OnNewDev(String addr, String name);
    }

    public interface UpdateUiListenerImpl {
        void UpdateUi(int res, String key);
    }

    private static final long SCAN_REPORT_MS = 300;
    private static final long CONNECT_MS = 500;

    private static final Map<Integer, String[]> mFilters = new HashMap<>();
    private static BTScanCB mScanCB;
    private static int mScanId;
    private static boolean mSynInfo;
    private static boolean mSyncing;
    private static final Map<UpdateUiListenerImpl, String> mUiKeys = new LinkedHashMap<>();
    private static final Set<UpdateUiListenerImpl> mUiEnabled = new HashSet<>();

    static void reset() {
        mFilters.clear();
        mScanCB = null;
        mScanId++;
        mSynInfo = false;
        mSyncing = false;
        mUiKeys.clear();
        mUiEnabled.clear();
    }

    public static BluetoothAdapter FastCheckAdapter(Activity act) {
        return BluetoothAdapter.getDefaultAdapter();
    }

    /** Asks to switch Bluetooth on when it is off (request code 1). */
    public static void BTCheckOn_AskResult(Activity act) {
        BluetoothAdapter ad = BluetoothAdapter.getDefaultAdapter();
        if (ad != null && !ad.isEnabled()) {
            act.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);
        }
    }

    public static void SetScanFilterLi(int index, String[] names) {
        mFilters.put(index, names);
    }

    public static void SetScanFilter(int index, String name) {
        mFilters.put(index, new String[]{name});
    }

    private static boolean passesFilter(String name) {
        if (mFilters.isEmpty()) return true;
        for (String[] names : mFilters.values()) {
            for (String f : names) {
                if (name != null && name.startsWith(f)) return true;
            }
        }
        return false;
    }

    /** Reports the bands in range whose names pass a filter, again every SCAN_REPORT_MS; stops after ms. */
    public static void StartScan(Context ctx, final BTScanCB cb, long ms) {
        final int id = ++mScanId;
        mScanCB = cb;
        L4M.post(new Runnable() {
            @Override
            public void run() {
                if (id == mScanId) cb.onStartedScan();
            }
        }, 0);
        L4M.post(new Runnable() {
            @Override
            public void run() {
                BluetoothAdapter ad = BluetoothAdapter.getDefaultAdapter();
                for (StandInBand b : new ArrayList<>(StandInBand.IN_RANGE)) {
                    if (id != mScanId) return;
                    if (passesFilter(b.name)) {
                        // The signal strength is fixed at -60 and the scan record holds only the
                        // name's bytes, while a real Bluetooth LE scan reports the measured RSSI
                        // and the raw advertising data.
                        cb.onLeScan(ad.getRemoteDevice(b.mac), -60, b.name.getBytes(), null);
                    }
                }
                if (id == mScanId) L4M.post(this, SCAN_REPORT_MS);
            }
        }, SCAN_REPORT_MS);
        L4M.post(new Runnable() {
            @Override
            public void run() {
                if (id == mScanId) StopScan();
            }
        }, ms);
    }

    public static void StopScan() {
        if (mScanCB == null) return;
        BTScanCB cb = mScanCB;
        mScanCB = null;
        mScanId++;
        cb.onStoppedScan();
    }

    /** Connects device unless a band is connected already (then result true). */
    public static void Try_Connect(final BluetoothDevice device, final ConnectReslutCB cb) {
        if (device == null) return;
        final boolean busy = StandInBand.connected != null;
        if (!busy) Cache_Connect(device);
        L4M.post(new Runnable() {
            @Override
            public void run() {
                cb.OnConnectReslut(busy, device);
            }
        }, 0);
    }

    public static void Cache_Connect(BluetoothDevice device) {
        if (device == null) return;
        StandInBand b = StandInBand.find(device.getAddress());
        if (b != null) connect(b);
    }

    /** Flag 1 "Connecting", then flag 2 "BT_BLE_Connected" and the device info. */
    static void connect(final StandInBand b) {
        StandInBand.connected = b;
        L4M.mConnectFlag = 1;
        mSynInfo = false;
        L4M.sendSt(b.mac, "Connecting");
        L4M.post(new Runnable() {
            @Override
            public void run() {
                if (StandInBand.connected != b) return;
                L4M.mConnectFlag = 2;
                L4M.saveLast(b);
                L4M.sendSt(b.mac, "BT_BLE_Connected");
                L4M.post(new Runnable() {
                    @Override
                    public void run() {
                        if (StandInBand.connected != b) return;
                        mSynInfo = true;
                        L4Command.PostResultData(BaseContents.DEV_Info + ":" + b.name + "," + b.hwVer + "," + b.swVer);
                    }
                }, L4M.ANSWER_MS);
            }
        }, CONNECT_MS);
    }

    public static void RemoteDev_CloseManual() {
        StandInBand b = StandInBand.connected;
        if (b == null) return;
        StandInBand.connected = null;
        L4M.mConnectFlag = 0;
        mSynInfo = false;
        L4M.sendSt(b.mac, "close");
    }

    /** True once the connected band's device info arrived. */
    public static boolean IsSynInfo() {
        return mSynInfo;
    }

    public static boolean IsSupportFunc(int func) {
        StandInBand b = StandInBand.connected;
        if (b == null) return false;
        if (func == BaseContents.DEV_SUPPORT_HeartRate) return b.heartRate;
        if (func == BaseContents.DEV_SUPPORT_BP) return b.bloodPressure;
        return false;
    }

    public static String get_HWVerCode() {
        return StandInBand.connected == null ? "" : StandInBand.connected.hwVer;
    }

    public static String get_SWVerCode() {
        return StandInBand.connected == null ? "" : StandInBand.connected.swVer;
    }

    public static boolean isSyncing() {
        return mSyncing;
    }

    public static void setSyncing(boolean on) {
        mSyncing = on;
    }

    public static void SetUpdateUiListener(String key, UpdateUiListenerImpl l) {
        mUiKeys.put(l, key);
    }

    /** en 1 enables, 0 disables. */
    public static void EnUpdateUiListener(UpdateUiListenerImpl l, int en) {
        if (en == 1) {
            mUiEnabled.add(l);
        } else {
            mUiEnabled.remove(l);
        }
    }

    /** Tells the enabled listeners of these keys that new data was stored. */
    public static void notifyUi(String... keys) {
        for (final String key : keys) {
            for (final Map.Entry<UpdateUiListenerImpl, String> e : mUiKeys.entrySet()) {
                if (!key.equals(e.getValue())) continue;
                L4M.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mUiEnabled.contains(e.getKey())) e.getKey().UpdateUi(0, key);
                    }
                }, 0);
            }
        }
    }
}
