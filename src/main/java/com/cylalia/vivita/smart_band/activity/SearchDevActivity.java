/*
 * A screen that scans for nearby Bluetooth LE devices through Dev, lists them, lets the user tap
 * one to connect, and shows the current link state read from L4M. onResume starts a filtered scan
 * unless the connect flag is 2. mLeBTModScanCB then fills ListViewAdapter on the UI thread until
 * 20 results arrive or the scan stops. A tap calls Dev.Try_Connect, whose callback can ask the
 * user to drop the current device and cache the new one. DataReceiver refreshes the name, address
 * and status labels whenever a connection status string arrives. The mLVAdapter field is replaced
 * on resume and on each search press, so callbacks always write to whichever list is showing.
 */
package com.cylalia.vivita.smart_band.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.gent.smart.Dev;
import com.gent.smart.L4M;
import com.gent.smart.utils.DatesUtils;
import com.cylalia.vivita.R;
import com.cylalia.vivita.utils.PermissionUtil;
import com.cylalia.vivita.utils.StatusBarUtils;
import com.cylalia.vivita.views.Dialog_Confirm;

import java.util.ArrayList;

public class SearchDevActivity extends Activity implements View.OnClickListener {
    public static final String TAG = "SearchDevActivity";
    public Activity mActivity;
    private Button btn_search;
    private ListViewAdapter mLVAdapter = new ListViewAdapter();
    private ListView lv_bt_dev;
    private TextView tv_BtName, tv_BtAddr, tv_BtSt;
    /**
     * Counts every scan callback since the scan started, duplicates included. It is reset on each
     * scan start and on reaching 20.
     */
    int scanCount = 0;

    /**
     * start and stop scan method call back
     */
    private Dev.BTScanCB mLeBTModScanCB = new Dev.BTScanCB() {
        @Override
        public void onStartedScan() {
            // Each new scan starts from an empty list and count, so results from an earlier run
            // are not shown.
            scanCount = 0;
            mLVAdapter.clear();
            mLVAdapter.notifyDataSetChanged();
        }

        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, final byte[] scanRecord,
                             final String AutoRetryAddress) {
            // Scan results may arrive off the UI thread, so the count, the list and the adapter
            // refresh are all done inside runOnUiThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "mLeBTModScanCB onLeScan: " + device.getName());
                    Log.i(TAG, "record=" + DatesUtils.getBytes2HexStr(scanRecord));
                    scanCount++;
                    // stop scanning after 20 scan results
                    if (scanCount >= 20) {
                        Dev.StopScan();
                        scanCount = 0;
                    } else {
                        mLVAdapter.addDevice(device);
                    }
                    mLVAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onStoppedScan() {
            Log.i(TAG, "ModCB StoppedScan ");
            // Btn_Action(0) calls ScanLeDevice(false), which calls Dev.StopScan again and
            // invalidates the options menu.
            Btn_Action(0);
        }

        @Override
        public void onScanErr(int val) {

        }
    };

    /**
     * Unbinds itself as soon as the service connects, so a binding made with this connection lasts
     * only until that callback.
     */
    private ServiceConnection bt_conn_toService = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            unbindService(bt_conn_toService);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // When this check returns null (no Bluetooth), the screen closes before it is set up.
        if (Dev.FastCheckAdapter(this) == null) {
            finish();
            return;
        }
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any running scan so its callbacks no longer update this finished screen.
        Dev.StopScan();
        unReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Empties the current list on pause. onResume then installs a new adapter anyway.
        mLVAdapter.clear();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Flag 2 is the state in which the status label offers a disconnect. Only in the other
        // states does resuming check that Bluetooth is on and start a scan.
        if (L4M.Get_Connect_flag() != 2) {
            Dev.BTCheckOn_AskResult(this);
            ScanLeDevice(true);
        }
        // The fresh adapter is installed after the scan has started. Results that reach the
        // mLVAdapter field from then on go into this empty list.
        mLVAdapter = new ListViewAdapter();
        lv_bt_dev.setAdapter(mLVAdapter);
        UpdateUi_BtConInfo();
    }

    /**
     * press return button
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press finishes the screen and is still passed to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled request 1 closes this screen.
        if (requestCode == 1 && resultCode == RESULT_CANCELED) {
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * init View
     */
    public void initView() {
        mActivity = this;
        StatusBarUtils.setWindowStatusBarColor(mActivity, R.color.cl_dark_step);
        // Permission checks and listener wiring happen here, before onResume uses lv_bt_dev and
        // the labels.
        PermissionUtil.checkPermissions(this);
        this.findViewById(R.id.btn_left).setOnClickListener(this);
        btn_search = this.findViewById(R.id.btn_search);
        tv_BtName = this.findViewById(R.id.tv_BtName);
        tv_BtAddr = this.findViewById(R.id.tv_BtAddr);
        tv_BtSt = this.findViewById(R.id.tv_BtSt);
        tv_BtSt.setOnClickListener(this);
        btn_search.setOnClickListener(this);

        lv_bt_dev = this.findViewById(R.id.lv_bt_dev);
        lv_bt_dev.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // getDevice returns null instead of throwing when the tapped position no longer
                // exists, for example after the list was cleared on pause.
                Dev.Try_Connect(mLVAdapter.getDevice(position), new Dev.ConnectReslutCB() {
                    @Override
                    public void OnConnectReslut(boolean result, BluetoothDevice device) {
                        // Every connect result stops scanning. Only a true result opens the
                        // dialog.
                        Btn_Action(0);
                        ScanLeDevice(false);
                        if (result) {
                            Dialog_Confirm dialog_confirm = new Dialog_Confirm(mActivity, "",
                                    getResources().getString(R.string.first_disconnect_device));
                            dialog_confirm.setOnOKClickListener(new Dialog_Confirm.OnOKClickListener() {
                                @Override
                                public void click() {
                                    Btn_Action(0);
                                    ScanLeDevice(false);
                                    UpdateUi_BtConInfo();
                                    tv_BtSt.setText(getResources().getString(R.string.disconnecting));
                                    Dev.RemoteDev_CloseManual();
                                    Dev.Cache_Connect(mLVAdapter.getDevice(position));
                                }
                            });
                            dialog_confirm.show();
                        }
                    }

                    @Override
                    public void OnNewDev(String addr, String name) {
                    }
                });
            }

        });
        initReceiver();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_search:
                Btn_Action(1);
                break;
            case R.id.tv_BtSt:
                // The status label does something only in connect state 2. Confirming restarts a
                // scan with an empty list, closes the remote device, then refreshes the labels.
                if (L4M.Get_Connect_flag() == 2) {
                    Dialog_Confirm dialog_confirm = new Dialog_Confirm(mActivity, "",
                            getResources().getString(R.string.sure_disconnect_device));
                    dialog_confirm.setOnOKClickListener(new Dialog_Confirm.OnOKClickListener() {
                        @Override
                        public void click() {
                            Btn_Action(1);
                            Dev.RemoteDev_CloseManual();
                            UpdateUi_BtConInfo();
                        }
                    });
                    dialog_confirm.show();
                }
                break;
        }
    }

    /**
     * Mode 0 only stops scanning. Any other value starts a scan and swaps in a new empty adapter
     * so old rows disappear.
     */
    private void Btn_Action(int mode) {
        if (mode == 0) {
            ScanLeDevice(false);
        } else {
            ScanLeDevice(true);
            mLVAdapter = new ListViewAdapter();
            lv_bt_dev.setAdapter(mLVAdapter);
        }
    }

    /**
     * Each of the states 0, 1 and 2 shows the connected name and MAC with its own status string.
     * Any other flag leaves all three labels as they were. The flag is returned to the caller.
     */
    private int UpdateUi_BtConInfo() {
        if (L4M.Get_Connect_flag() == 0) {
            tv_BtName.setText(L4M.GetConnecteddName());
            tv_BtAddr.setText(L4M.GetConnectedMAC());
            tv_BtSt.setText(getResources().getString(R.string.strId_wu_conn));
        } else if (L4M.Get_Connect_flag() == 1) {
            tv_BtName.setText(L4M.GetConnecteddName());
            tv_BtAddr.setText(L4M.GetConnectedMAC());
            tv_BtSt.setText(getResources().getString(R.string.strId_is_conn));
        } else if (L4M.Get_Connect_flag() == 2) {
            tv_BtName.setText(L4M.GetConnecteddName());
            tv_BtAddr.setText(L4M.GetConnectedMAC());
            tv_BtSt.setText(getResources().getString(R.string.strId_bnormal));
        }
        return L4M.Get_Connect_flag();
    }

    @SuppressLint("NewApi")
    private void ScanLeDevice(final boolean enable) {
        if (enable) {
            // Name filters are set before every scan start. Filter slot 0 gets a one-name list and
            // slot 1 a single name.
            Dev.SetScanFilterLi(0, new String[]{"Lefun"});
            Dev.SetScanFilter(1, "TJDR");
            Dev.StartScan(this, mLeBTModScanCB, 10000);
        } else {
            Dev.StopScan();
        }
        // Asks Android to rebuild the options menu after the scan state changes.
        invalidateOptionsMenu();
    }

    private void initReceiver() {
        L4M.registerBTStReceiver(this, DataReceiver);
    }

    private void unReceiver() {
        L4M.unregisterBTStReceiver(this, DataReceiver);
    }

    /**
     * Matches by substring, so any status string containing one of the three markers refreshes the
     * labels. A null string and other strings are ignored. Exceptions from the refresh are caught
     * and printed so they do not escape the callback.
     */
    private L4M.BTStReceiver DataReceiver = new L4M.BTStReceiver() {
        @Override
        public void OnRec(String Addr, String DataStr) {
            if (DataStr == null) return;
            try {
                if (DataStr.contains("Connecting")) {
                    UpdateUi_BtConInfo();
                } else if (DataStr.contains("BT_BLE_Connected")) {
                    UpdateUi_BtConInfo();
                } else if (DataStr.contains("close")) {
                    UpdateUi_BtConInfo();
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    };
    //ListViewAdapter
    private class ListViewAdapter extends BaseAdapter {
        /**
         * Starts at 0. getSelectDevice returns null only when this has been set to null.
         */
        Integer mSelectPosition = 0;
        private ArrayList<BluetoothDevice> mLeDevices;

        public ListViewAdapter() {
            super();
            mLeDevices = new ArrayList<BluetoothDevice>();
        }

        public void addDevice(BluetoothDevice device) {
            // BluetoothDevice equality compares hardware addresses, so repeated reports of one
            // device keep a single row.
            if (!mLeDevices.contains(device)) {
                mLeDevices.add(device);
            }
        }

        public void setSelectPosition(Integer selectPosition) {
            mSelectPosition = selectPosition;
        }

        public BluetoothDevice getSelectDevice() {
            return (mSelectPosition == null) ? null : mLeDevices.get(mSelectPosition);
        }

        /**
         * Any failure, such as an out-of-range position, yields null rather than an exception.
         */
        public BluetoothDevice getDevice(int position) {
            try {
                return mLeDevices.get(position);
            } catch (Exception ex) {
                return null;
            }
        }

        public void clear() {
            mLeDevices.clear();
        }

        @Override
        public int getCount() {
            return mLeDevices.size();
        }

        @Override
        public Object getItem(int i) {
            return mLeDevices.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Row views are recycled: a new one is inflated only when none is passed in, and its
            // ViewHolder is kept in the tag to avoid repeated findViewById calls.
            if (view == null) {
                view = LayoutInflater.from(mActivity).inflate(R.layout.vw_search_ble_item, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_name = view.findViewById(R.id.tv_name);
                viewHolder.tv_address = view.findViewById(R.id.tv_address);

                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            BluetoothDevice device = mLeDevices.get(i);
            final String deviceName = device.getName();
            // A null or empty device name leaves the name cell blank, while the address is always
            // shown.
            if (deviceName != null && deviceName.length() > 0) {
                viewHolder.tv_name.setText(deviceName);
            } else {
                viewHolder.tv_name.setText("");
            }
            viewHolder.tv_address.setText(device.getAddress());

            return view;
        }
    }

    /**
     * Caches the two text views of one list row.
     */
    static class ViewHolder {
        TextView tv_name;
        TextView tv_address;

    }

}
