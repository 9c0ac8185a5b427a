/*
 * Stand-in for the band maker's SDK function-switch store (com.gent.smart.db.database.FunSettDaoImpl):
 * the band's switches per MAC, in the app's SharedPreferences.
 */
package com.gent.smart.db.database;

import android.content.Context;
import android.content.SharedPreferences;

public class FunSettDaoImpl {
    private final SharedPreferences sp;

    private FunSettDaoImpl(Context ctx) {
        sp = ctx.getSharedPreferences("FunSett", Context.MODE_PRIVATE);
    }

    public static FunSettDaoImpl getInstance(Context ctx) {
        return new FunSettDaoImpl(ctx);
    }

    /** Each switch "1" on or "0" off. */
    public void SaveFunSett_Data(String mac, String manage, String sedentary, String drink, String camera, String antilost) {
        sp.edit().putString("fun_" + mac, manage + "," + sedentary + "," + drink + "," + camera + "," + antilost).apply();
    }

    /** manage, sedentary, drink, camera, antilost as stored, or null when nothing is. */
    public String[] GetFunSett_Data(String mac) {
        String s = sp.getString("fun_" + mac, null);
        return s == null ? null : s.split(",");
    }
}
