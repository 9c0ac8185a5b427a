/*
 * Shows the band's function switches (manage, sedentary, drink, anti-lost), loads their stored
 * states for the connected device on each resume, and sends the whole set to the device from the
 * right-hand button. A toggle only updates an int flag (1 on, 0 off) held in the activity; when
 * the user turns sedentary or drink on, that reminder's interval is also sent at once from the
 * saved hour and minute preferences. The right button packs all flags into a FuncSetData for
 * L4Command.Brlt_FuncSet; on "OK" it calls L4Command.Brlt_FuncGet with a listener, and only a
 * "SetFunc"/"OK" reply saves the flags under the device MAC and closes the screen. UI_Sedentary
 * and UI_Drink mark the setChecked calls made by initData, so those do not resend intervals.
 */
package com.cylalia.vivita.smart_band.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.gent.smart.L4M;
import com.gent.smart.controller.L4Command;
import com.gent.smart.controller.WatchDrinkSet;
import com.gent.smart.controller.WatchFunSet;
import com.gent.smart.controller.WatchSedentarySet;
import com.gent.smart.controller.Watch_FunSwitch;
import com.gent.smart.db.database.FunSettDaoImpl;
import com.cylalia.vivita.ErrorShow;
import com.cylalia.vivita.R;
import com.cylalia.vivita.utils.SharedPreferenceUtil;
import com.cylalia.vivita.utils.StatusBarUtils;

public class FunctionActivity  extends Activity implements View.OnClickListener {
    public static final String TAG = "FunctionActivity";
    private RelativeLayout rl_drinkWater, rl_sedentary;
    private Switch sw_manage, sw_sed, sw_drink, sw_antilost;
    private Activity mActivity;
    private FunSettDaoImpl mFunSett_impl = null;

    /**
     * Switch states as 0 (off) or 1 (on). These ints, not the Switch views, are what the
     * right-hand button sends and what the other settings screens receive.
     */
    private int manage = 0, sedentary = 0, drink = 0, camera = 1, antilost = 0;

    /**
     * Markers for the next listener call on that switch. 1 means initData just set it on, 2 means
     * it set it off, and 0 means the next change comes from the user. Example: a stored sedentary
     * "on" gives UI_Sedentary = 1, so the listener's on-branch clears it and returns without
     * calling sett_sedentary.
     */
    private int UI_Sedentary = 0, UI_Drink = 0;

    private String ret;
    private SharedPreferenceUtil settUtil;
    /**
     * MAC of the connected device, read once in init_View. It selects which stored switches
     * initData loads and keys the settings saved after a successful send.
     */
    private String tempAddr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_function);
        // init_View must run before onResume, because initData uses the switch fields and tempAddr
        // that it sets.
        init_View();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    protected void onStop(){
        super.onStop();
    }

    @Override
    protected void onStart(){
        super.onStart();
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Flags are cleared after initData: a switch already in its stored state gets no
        // listener call, and an armed flag would swallow the user's next change.
        initData();
        UI_Sedentary = UI_Drink = 0;
    }

    private void initData() {
        // Each branch below sets the int flag, then the marker (sedentary and drink only), then
        // the view. The marker must be armed before setChecked, which may fire the listener.
        Watch_FunSwitch.FunSwitchData sw = Watch_FunSwitch.GetSwitchData(mActivity, tempAddr);
        if (sw.mSW_manage) {
            manage = 1;
            sw_manage.setChecked(true);
        } else {
            manage = 0;
            sw_manage.setChecked(false);
        }

        if (sw.mSW_sed) {
            sedentary = 1;
            UI_Sedentary = 1;
            sw_sed.setChecked(true);
        } else {
            sedentary = 0;
            UI_Sedentary = 2;
            sw_sed.setChecked(false);
        }

        if (sw.mSW_drink) {
            drink = 1;
            UI_Drink = 1;
            sw_drink.setChecked(true);
        } else {
            drink = 0;
            UI_Drink = 2;
            sw_drink.setChecked(false);
        }

        if (sw.mSW_antilost) {
            antilost = 1;
            sw_antilost.setChecked(true);
        } else {
            antilost = 0;
            sw_antilost.setChecked(false);
        }
    }

    /**
     * Sends the sedentary interval as total minutes built from the saved hour and minute strings:
     * "1" and "30" give 1*60+30 = 90. Nothing is sent when either string is empty, and a
     * non-numeric string makes parseInt throw NumberFormatException.
     */
    private void sett_sedentary() {
        String cur_h, cur_m;
        cur_h = settUtil.getSedHour();
        cur_m = settUtil.getSedMinute();
        if (!TextUtils.isEmpty(cur_h) && !TextUtils.isEmpty(cur_m)) {
            int alltime = Integer.parseInt(cur_h) * 60 + Integer.parseInt(cur_m);
            WatchSedentarySet.SedentarySetData sedData = new WatchSedentarySet.SedentarySetData();
            sedData.allminutes = alltime;
            L4Command.SedentarySet(sedData);
        }
    }

    /**
     * Same as sett_sedentary, but reads the drink reminder's saved hour and minute and sends them
     * through L4Command.DrinkSet.
     */
    private void sett_drink() {
        String cur_h, cur_m;
        cur_h = settUtil.getDrinkHour();
        cur_m = settUtil.getDrinkMinute();
        if (!TextUtils.isEmpty(cur_h) && !TextUtils.isEmpty(cur_m)) {
            int alltime = Integer.parseInt(cur_h) * 60 + Integer.parseInt(cur_m);
            WatchDrinkSet.DrinkSetData drkSetData = new WatchDrinkSet.DrinkSetData();
            drkSetData.allminutes = alltime;
            L4Command.DrinkSet(drkSetData);
        }
    }

    public void init_View(){
        mActivity =this;
        StatusBarUtils.setWindowStatusBarColor(mActivity, R.color.cl_dark_step);
        settUtil = new SharedPreferenceUtil(mActivity);
        // The listener is attached in configure_view before tempAddr is read. Nothing uses
        // tempAddr until onResume calls initData.
        mFunSett_impl = FunSettDaoImpl.getInstance(mActivity);

        sw_manage = findViewById(R.id.cb_ping);
        sw_sed = findViewById(R.id.cb_sedentary);
        sw_drink = findViewById(R.id.cb_drink);
        sw_antilost = findViewById(R.id.cb_antilost);

        rl_drinkWater = findViewById(R.id.rl_drinkWater);
        rl_sedentary = findViewById(R.id.rl_sedentary);
        rl_drinkWater.setOnClickListener(this);
        rl_sedentary.setOnClickListener(this);

        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.btn_right).setOnClickListener(this);

        configure_view();
        tempAddr = L4M.GetConnectedMAC();
    }

    /**
     * One listener serves all four switches and dispatches on the view id. A change updates only
     * the in-memory flags, except that the user turning sedentary or drink on sends that
     * reminder's interval immediately.
     */
    public void configure_view() {
        CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switch (buttonView.getId()) {
                    case R.id.cb_ping:
                        if (isChecked) {
                            manage = 1;
                        } else {
                            manage = 0;
                        }
                        break;
                    case R.id.cb_sedentary:
                        if (isChecked) {
                            sedentary = 1;
                            // This set-on came from initData, so the marker is consumed and the
                            // interval is not resent.
                            if (UI_Sedentary == 1) {
                                //nothing to do...
                                UI_Sedentary = 0;
                                return;
                            } else {
                                sett_sedentary();
                            }
                        } else {
                            sedentary = 0;
                            // Turning a reminder off sends nothing. Only a marker left by initData
                            // is consumed here.
                            if (UI_Sedentary == 2) {
                                //nothing to do...
                                UI_Sedentary = 0;
                                return;
                            }
                        }
                        break;
                    case R.id.cb_drink:
                        if (isChecked) {
                            drink = 1;
                            if (UI_Drink == 1) {
                                //nothing to do...
                                UI_Drink = 0;
                                return;
                            } else {
                                sett_drink();
                            }
                        } else {
                            drink = 0;
                            if (UI_Drink == 2) {
                                //nothing to do...
                                UI_Drink = 0;
                                return;
                            }
                        }
                        break;
                    case R.id.cb_camera:
                        if (isChecked) {
                            camera = 1;
                        } else {
                            camera = 0;
                        }
                        break;
                    case R.id.cb_antilost:
                        if (isChecked) {
                            antilost = 1;
                        } else {
                            antilost = 0;
                        }
                        break;
                }
            }
        };

        sw_manage.setOnCheckedChangeListener(mOnCheckedChangeListener);
        sw_sed.setOnCheckedChangeListener(mOnCheckedChangeListener);
        sw_drink.setOnCheckedChangeListener(mOnCheckedChangeListener);
        sw_antilost.setOnCheckedChangeListener(mOnCheckedChangeListener);
    }

    @Override
    public void onClick(View v){
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btn_left:
                mActivity.finish();
                break;
            case R.id.btn_right:
                // Built from the int flags, so switches the user did not touch are resent with the
                // values initData loaded.
                WatchFunSet.FuncSetData sw = new WatchFunSet.FuncSetData();
                sw.mSW_manage = (manage == 1);
                sw.mSW_sed = (sedentary == 1);
                sw.mSW_drink = (drink == 1);
                sw.mSW_camera= (camera == 1);
                sw.mSW_antilost = (antilost == 1);
                ret = L4Command.Brlt_FuncSet(sw);
                // Any reply other than "OK" is shown through ErrorShow. The screen stays open and
                // nothing is saved locally.
                if (ret.equals("OK")) {
                    FunSwitchListener();
                }else{
                    ErrorShow.BTStMsg(mActivity, ret);
                }
                break;
            case R.id.rl_drinkWater:
                // Passes the current flags of the other switches to the drink settings screen; the
                // drink flag itself is not sent.
                intent.setClass(mActivity, DrinkWaterActivity.class);
                intent.putExtra("Ping", manage);
                intent.putExtra("Sedentary", sedentary);
                intent.putExtra("Antilost", antilost);
                startActivity(intent);
                break;
            case R.id.rl_sedentary:
                // Passes the other switches' flags to the sedentary screen; the sedentary flag
                // itself is not sent.
                intent.setClass(mActivity, SedentaryActivity.class);
                intent.putExtra("Ping", manage);
                intent.putExtra("Water", drink);
                intent.putExtra("Antilost", antilost);
                startActivity(intent);
                break;
        }
    }

    /**
     * Saves and closes only when the callback reports type "SetFunc" with "OK". An ERROR/TIMEOUT
     * reply returns early, and any other reply does nothing, so the screen stays open.
     */
    private void FunSwitchListener() {
        L4Command.Brlt_FuncGet(new L4M.BTResultListenr() {
            @Override
            public void On_Result(final String tTypeInfo, final String TempStr, final Object result) {
                if (tTypeInfo.equals("ERROR") && TempStr.equals("TIMEOUT")) {
                    return;
                }
                // The save and finish are posted through runOnUiThread, because they touch the
                // activity from within the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (tTypeInfo.equals("SetFunc") && TempStr.equals("OK")) {
                            // Stores the flag values held when the reply is handled, as "0" or "1"
                            // strings, under tempAddr.
                            mFunSett_impl.SaveFunSett_Data(tempAddr, String.valueOf(manage), String.valueOf(sedentary), String.valueOf(drink),
                                    String.valueOf(camera), String.valueOf(antilost));
                            mActivity.finish();
                        }
                    }
                });
            }
        });
    }

}
