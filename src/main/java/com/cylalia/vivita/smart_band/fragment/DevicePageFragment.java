/*
 * Device tab of MainActivity. It shows connection state, band name and battery level, and it opens
 * feature screens only when L4M.Get_Connect_flag() returns 2. A data sync is a chain driven by
 * mBTResultListenr, where each successful result sends the next command: date/time, user height
 * and weight, language, battery level, then step and sleep totals. A non-cancelable progress
 * dialog is shown from the battery step until sleep data arrives or 45 s pass. The chain starts
 * from the rl_data confirm dialog, or once per connection 1800 ms after device info arrives
 * through initCallBack. Bluetooth state broadcasts reach DataReceiver, which refreshes the view
 * through isConnect and re-arms the automatic sync on disconnect.
 */
package com.cylalia.vivita.smart_band.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gent.smart.BaseContents;
import com.gent.smart.L4M;
import com.gent.smart.controller.L4Command;
import com.gent.smart.controller.WatchBatLevel;
import com.gent.smart.utils.DownTimer;
import com.tjd.comm.utils.CDownTimer;
import com.cylalia.vivita.MainActivity;
import com.cylalia.vivita.R;
import com.cylalia.vivita.smart_band.activity.AlarmInfoActivity;
import com.cylalia.vivita.smart_band.activity.CameraActivity;
import com.cylalia.vivita.smart_band.activity.DisturbActivity;
import com.cylalia.vivita.smart_band.activity.FunctionActivity;
import com.cylalia.vivita.smart_band.activity.MessageActivity;
import com.cylalia.vivita.smart_band.activity.MineInfoActivity;
import com.cylalia.vivita.smart_band.activity.SearchDevActivity;
import com.cylalia.vivita.views.Dialog_Confirm;
import com.cylalia.vivita.views.Dialog_SynData;
import com.cylalia.vivita.views.Vw_Toast;

public class DevicePageFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "DevicePageFragment";
    /**
     * Set in initView. It serves as the context for intents, dialogs and receiver registration,
     * and is the thread target for runOnUiThread.
     */
    public MainActivity mMainActivity;
    private RelativeLayout rl_add_device, rl_connect, rl_data, rl_find, rl_yao, rl_function, rl_notify, rl_clock, rl_dial;
    private TextView tv_conn, tv_connNane, tv_batvalue;
    private ImageView iv_conn;
    private Dialog_SynData vwDialogSyn;
    /**
     * Timer of the current progress dialog. It is replaced on each progress_on call and cancelled
     * in progress_off.
     */
    private DownTimer CDTimer;
    /**
     * Language code of the device locale at view creation, e.g. "en". SetLanguage sends it to the
     * band.
     */
    private String language;
    /**
     * True until the automatic date/time sync has run for the current connection.
     */
    private boolean isFirstDateTime = true;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the broadcast receiver and closes any open sync dialog together with its
        // timer.
        unReceiver();
        progress_off();
    }

    @Override
    public void onPause() {

        super.onPause();
        Log.e(TAG, "onPause----->");
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "onCreate----->");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_page, container, false);
        initView(view);
        return view;
    }


    private void initView(View view) {
        mMainActivity = (MainActivity) getActivity();
        // The receiver is registered each time the view is created. onDestroy unregisters it.
        initReceiver();
        tv_conn = view.findViewById(R.id.tv_conn);
        tv_connNane = view.findViewById(R.id.tv_connNane);
        tv_batvalue = view.findViewById(R.id.tv_batvalue);
        iv_conn = view.findViewById(R.id.iv_conn);
        rl_connect = view.findViewById(R.id.rl_connect);
        rl_add_device = view.findViewById(R.id.rl_add_device);
        rl_data = view.findViewById(R.id.rl_data);
        rl_yao = view.findViewById(R.id.rl_yao);
        rl_function = view.findViewById(R.id.rl_function);
        rl_notify = view.findViewById(R.id.rl_notify);
        rl_clock = view.findViewById(R.id.rl_clock);
        rl_find = view.findViewById(R.id.rl_find);
        rl_dial = view.findViewById(R.id.rl_dial);

        rl_connect.setOnClickListener(this);
        rl_add_device.setOnClickListener(this);
        rl_data.setOnClickListener(this);
        rl_yao.setOnClickListener(this);
        rl_function.setOnClickListener(this);
        rl_notify.setOnClickListener(this);
        rl_clock.setOnClickListener(this);
        rl_find.setOnClickListener(this);
        rl_dial.setOnClickListener(this);

        language = getResources().getConfiguration().locale.getLanguage();

        // Registers the device-info callback that starts the automatic sync.
        initCallBack();
    }

    @Override
    public void onResume() {
        super.onResume();
        // isConnect runs first, so when no band is connected the battery label is set to "0%"
        // before the saved value below is applied.
        isConnect();
        String batvalue = L4M.GetBatvalue();
        // The saved value is written by the battery step as String.valueOf of an int, so parseInt
        // accepts it. When nothing is saved, the label keeps its current text.
        if (!TextUtils.isEmpty(batvalue)) {
            int value = Integer.parseInt(batvalue);
            tv_batvalue.setText(value + "%");
        }
    }


    @Override
    public void onClick(View view) {
        // One Intent serves all cases; only the cases that start an activity give it a target
        // class.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.rl_add_device:
                intent.setClass(mMainActivity, SearchDevActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_connect:
                intent.setClass(mMainActivity, SearchDevActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_data:
                // Unlike the other entries, this one gives no toast when the band is not
                // connected; it simply does nothing.
                if (L4M.Get_Connect_flag() == 2) {
                    Dialog_Confirm dialog = new Dialog_Confirm(mMainActivity, "", getResources().getString(R.string.strId_syning_data));
                    dialog.setOnOKClickListener(new Dialog_Confirm.OnOKClickListener() {
                        @Override
                        public void click() {
                            // Confirming starts the sync chain at its first step. Each later step
                            // is sent from mBTResultListenr.
                            SetDateTime();
                        }
                    });
                    dialog.show();
                }
                break;
            case R.id.rl_yao:
                if (L4M.Get_Connect_flag() == 2) {
                    intent.setClass(mMainActivity, CameraActivity.class);
                    startActivity(intent);
                } else {
                    Vw_Toast.makeText(getResources().getString(R.string.strId_not_conn)).show();
                }

                break;
            case R.id.rl_function:
                if (L4M.Get_Connect_flag() == 2) {
                    intent.setClass(mMainActivity, FunctionActivity.class);
                    startActivity(intent);
                } else {
                    Vw_Toast.makeText(getResources().getString(R.string.strId_not_conn)).show();
                }

                break;
            case R.id.rl_notify:
                if (L4M.Get_Connect_flag() == 2) {
                    intent.setClass(mMainActivity, MessageActivity.class);
                    startActivity(intent);
                } else {
                    Vw_Toast.makeText(getResources().getString(R.string.strId_not_conn)).show();
                }

                break;
            case R.id.rl_clock:
                if (L4M.Get_Connect_flag() == 2) {
                    intent.setClass(mMainActivity, AlarmInfoActivity.class);
                    startActivity(intent);
                } else {
                    Vw_Toast.makeText(getResources().getString(R.string.strId_not_conn)).show();
                }

                break;
            case R.id.rl_find:
                if (L4M.Get_Connect_flag() == 2) {
                    Find_Device();
                } else {
                    Vw_Toast.makeText(getResources().getString(R.string.strId_not_conn)).show();
                }

                break;
            case R.id.rl_dial:
                if (L4M.Get_Connect_flag() == 2) {
                    intent.setClass(mMainActivity, DisturbActivity.class);
                    startActivity(intent);
                } else {
                    Vw_Toast.makeText(getResources().getString(R.string.strId_not_conn)).show();
                }

                break;
        }
    }

    private void progress_off() {
        // The dialog's 45 s timer ends with it, so it cannot close a later sync's dialog.
        if (CDTimer != null) CDTimer.cancel();
        if (null != vwDialogSyn && vwDialogSyn.isShowing()) {
            vwDialogSyn.dismiss();
        }
    }

    /**
     * A new dialog is built on each call. Making it non-cancelable keeps the back key from closing
     * it, so only progress_off or the timer can.
     */
    private void progress_on() {
        vwDialogSyn = new Dialog_SynData(mMainActivity);
        vwDialogSyn.setCancelable(false);
        vwDialogSyn.show();
        // 45 × 1000 = 45000 ms total, ticking every 1000 ms.
        long mTargetTime = 45 * 1000;
        CDTimer = new DownTimer(mTargetTime, 1000);
        CDTimer.setOnFinishListener(new CDownTimer.OnFinishListener() {
            @Override
            public void OnEnd() {
                // Dismisses the dialog this call created, so a sync that stalls after the battery
                // step still closes its dialog.
                vwDialogSyn.dismiss();
            }
        });
        CDTimer.start();
    }

    private void SetLanguage() {
        // Besides sending the language, this step registers mBTResultListenr through
        // L4M.SetResultListener.
        L4Command.LanguageSwitch(language);
        L4M.SetResultListener(mBTResultListenr);
    }

    private void GetBatLevel() {
        L4Command.BatLevel(mBTResultListenr);
    }

    private void SetDateTime() {
        L4Command.DateTimeSet(mBTResultListenr);
    }

    /**
     * Converts stored height and weight text into whole centimetres and kilograms. For example,
     * "5'9\"ft-in" becomes "5'9" after the replace and splits into 5 and 9. H is then 5 × FT_TO_M
     * × 100 + 9 × IN_TO_CM, truncated by the int cast. "170CM" gives 170 directly.
     */
    private void setUserPara() {
        String Height = L4M.GetUser_Height();
        String Weight = L4M.GetUser_Weight();
        // These defaults are sent whenever the stored value is empty or in neither form handled
        // below.
        int H = 170;
        int W = 59;
        if (!TextUtils.isEmpty(Height) && Height.contains("ft-in")) {
            Height = Height.replace("\"ft-in", "");
            String[] tempH = Height.split("'");
            // A "ft-in" value needs both parts around the apostrophe. With fewer parts, tempH[1]
            // throws ArrayIndexOutOfBoundsException.
            H = (int) (Integer.valueOf(tempH[0]) * MineInfoActivity.FT_TO_M * 100 + Integer.valueOf(tempH[1]) * MineInfoActivity.IN_TO_CM);
        } else if (!TextUtils.isEmpty(Height) && Height.contains("CM")) {
            H = Integer.valueOf(Height.replace("CM", ""));
        }
        if (!TextUtils.isEmpty(Weight) && Weight.contains("LB")) {
            Weight = Weight.replace("LB", "");
            // Pounds are converted with LBS_TO_KG and truncated, so a fractional kilogram is
            // dropped rather than rounded.
            W = (int) (Integer.valueOf(Weight) * MineInfoActivity.LBS_TO_KG);
        } else if (!TextUtils.isEmpty(Weight) && Weight.contains("KG")) {
            W = Integer.valueOf(Weight.replace("KG", ""));
        }

        // Its "SetUserPara" OK result moves the chain on to SetLanguage.
        L4Command.UserParaSet(H, W, mBTResultListenr);
    }

    private void Find_Device() {
        L4Command.FindDev(mBTResultListenr);
    }


    /**
     * Timeout errors are dropped without any action. Every other result is handled on the UI
     * thread, and each branch needs both the matching type and status. Any other status ends the
     * chain at that step, leaving an open progress dialog to its 45 s timer.
     */
    L4M.BTResultListenr mBTResultListenr = new L4M.BTResultListenr() {
        @Override
        public void On_Result(final String tTypeInfo, final String tStrDat, final Object TempObj) {
            if(tTypeInfo.equals("ERROR") && tStrDat.equals("TIMEOUT")){

            }else{
                mMainActivity.runOnUiThread(new Runnable() {
                    @Override
                    @SuppressLint("NewApi")
                    public void run() {
                        if (tTypeInfo.equals("SetDateTime") && tStrDat.equals("OK")) {
                            Log.e(TAG, "Set DateTime ok");
                            setUserPara();
                        } else if (tTypeInfo.equals("SetUserPara") && tStrDat.equals("OK")) {
                            Log.e(TAG, "Set UserPara ok");
                            SetLanguage();
                        } else if (tTypeInfo.equals("SetLanguage") && tStrDat.equals("OK")) {
                            Log.e(TAG, "Set Language ok");
                            GetBatLevel();
                        } else if (tTypeInfo.equals("GetBatLevel") && tStrDat.equals("Data")) {
                            // TempObj is cast without a check; for "GetBatLevel" with "Data" it is
                            // expected to be a WatchBatLevel.BatLevel.
                            WatchBatLevel.BatLevel BatInfo = (WatchBatLevel.BatLevel) TempObj;
                            int BatValue = BatInfo.batlevel;
                            tv_batvalue.setText(BatValue + "%");
                            // Saved so onResume can show the level without asking the band again.
                            L4M.SaveBatvalue(String.valueOf(BatValue));
                            Log.e(TAG, "Get BatValue:" + BatValue);
                            progress_on();
                            // The flag is set before requesting pedometer totals, and the sleep
                            // step below does the same with DevSleep.
                            BaseContents.DevPedo = true;
                            L4Command.CommPedoTotal(0, 2000);
                        } else if (tTypeInfo.equals("SetStepData") && tStrDat.equals("OK")) {
                            Log.e(TAG, "Get Pedo Data Ok");
                            BaseContents.DevSleep = true;
                            L4Command.CommSleepTime(0, 2000);
                        } else if (tTypeInfo.equals("GetSleepData") && tStrDat.equals("OK")) {
                            Log.e(TAG, "Get Sleep Data Ok");
                            // Sleep data is the last step, so the progress dialog closes here.
                            progress_off();
                        }

                        // Checked separately from the sync chain; a find-device result is only
                        // logged.
                        if (tTypeInfo.equals("FindDev") && tStrDat.equals("OK")) {
                            Log.e(TAG, "Find Device Ok");
                        }
                    }
                });
            }
        }
    };

    private L4M.BTStReceiver DataReceiver = new L4M.BTStReceiver() {
        @Override
        public void OnRec(String tname, String mResultData) {
            // A null payload is ignored and the view is not refreshed.
            if (mResultData == null)
                return;
            if (mResultData.contains("Connecting")) {

            } else if (mResultData.contains("BT_BLE_Connected")) {
                // Drops any pending date/time runnables from initCallBack once the BLE connection
                // is reported.
                mHandler.removeCallbacksAndMessages(null);
            } else if (mResultData.contains("close")) {
                // A closed connection re-arms the automatic date/time sync for the next
                // connection.
                isFirstDateTime = true;
            }
            isConnect();
        }
    };

    private void initReceiver() {
        L4M.registerBTStReceiver(mMainActivity, DataReceiver);
    }

    private void unReceiver() {
        L4M.unregisterBTStReceiver(mMainActivity, DataReceiver);
    }

    /**
     * Holds the delayed date/time runnables posted by initCallBack.
     */
    Handler mHandler = new Handler();

    /**
     * Flag 1 shows the connecting state, 2 the connected state, and any other value shows the
     * add-device row with "0%" battery. Only the connected state sets tv_connNane visible, though
     * the connecting state still updates its text.
     */
    @SuppressLint("NewApi")
    public void isConnect() {
        if (L4M.Get_Connect_flag() == 1) {
            tv_conn.setText(getResources().getString(R.string.strId_on_connecting));
            tv_connNane.setText(L4M.GetConnecteddName());
            iv_conn.setImageResource(R.drawable.icon_connect_flag);
            rl_connect.setVisibility(View.VISIBLE);
            rl_add_device.setVisibility(View.GONE);
        } else if (L4M.Get_Connect_flag() == 2) {
            tv_conn.setText(getResources().getString(R.string.strId_on_connected));
            iv_conn.setImageResource(R.drawable.icon_connect_flag);
            tv_connNane.setVisibility(View.VISIBLE);
            tv_connNane.setText(L4M.GetConnecteddName());
            rl_connect.setVisibility(View.VISIBLE);
            rl_add_device.setVisibility(View.GONE);

        } else {
            tv_conn.setText(getResources().getString(R.string.strId_wu));
            iv_conn.setImageResource(R.drawable.icon_connect_flag);
            tv_batvalue.setText("0%");
            rl_connect.setVisibility(View.GONE);
            rl_add_device.setVisibility(View.VISIBLE);

            // Any non-connected state re-arms the automatic sync, the same as the "close"
            // broadcast.
            isFirstDateTime = true;
        }
    }

    private void initCallBack() {
        L4Command.ResultData(new L4Command.ResultData_Callback() {
            @Override
            public void onResultData(String data) {

                // When device info arrives, date/time is sent once after 1800 ms. isFirstDateTime
                // is reset when the band disconnects ("close" or no band), so each new connection
                // syncs again.
                if (data.contains(BaseContents.DEV_Info)) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Each DEV_Info report posts its own runnable, so several reports
                            // within 1800 ms queue several. The flag lets only the first of them
                            // send.
                            if (isFirstDateTime) {
                                SetDateTime();
                                isFirstDateTime = false;
                            }
                        }
                    }, 1800);
                }
            }
        });
    }
}
