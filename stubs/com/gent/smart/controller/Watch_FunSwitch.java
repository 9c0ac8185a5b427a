/*
 * Stand-in for the band maker's SDK function-switch reader (com.gent.smart.controller.Watch_FunSwitch):
 * the switches FunSettDaoImpl stored for a band.
 */
package com.gent.smart.controller;

import android.content.Context;

import com.gent.smart.db.database.FunSettDaoImpl;

public class Watch_FunSwitch {

    public static class FunSwitchData {
        public boolean mSW_manage, mSW_sed, mSW_drink, mSW_camera, mSW_antilost;
    }

    /** All off until saved. */
    public static FunSwitchData GetSwitchData(Context ctx, String mac) {
        FunSwitchData d = new FunSwitchData();
        String[] s = FunSettDaoImpl.getInstance(ctx).GetFunSett_Data(mac);
        if (s != null) {
            d.mSW_manage = s[0].equals("1");
            d.mSW_sed = s[1].equals("1");
            d.mSW_drink = s[2].equals("1");
            d.mSW_camera = s[3].equals("1");
            d.mSW_antilost = s[4].equals("1");
        }
        return d;
    }
}
