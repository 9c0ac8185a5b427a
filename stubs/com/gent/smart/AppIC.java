/*
 * Stand-in for the band maker's SDK app settings store (com.gent.smart.AppIC): int switches
 * kept in the app's SharedPreferences.
 */
package com.gent.smart;

import android.content.Context;
import android.content.SharedPreferences;

public class AppIC {
    private static final AppIC sData = new AppIC();

    public static AppIC SData() {
        return sData;
    }

    /** 0 until set. */
    public int getIntData(String key) {
        return prefs().getInt(key, 0);
    }

    public void setIntData(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    private SharedPreferences prefs() {
        return L4M.getContext().getSharedPreferences("AppIC_SData", Context.MODE_PRIVATE);
    }
}
