/*
 * Stand-in for the band maker's SDK data sync (com.gent.smart.contrs.L4Protocol): reads what the
 * connected stand-in band recorded into storage.
 */
package com.gent.smart.contrs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gent.smart.Dev;
import com.gent.smart.L4M;
import com.gent.smart.StandInBand;
import com.gent.smart.db.HealthDb;

public class L4Protocol {
    private static final L4Protocol sMe = new L4Protocol();

    public static L4Protocol getInstance(Context ctx) {
        return sMe;
    }

    /** Stores the connected band's steps, sleep and readings, then tells the screens. */
    public void SynInstruData() {
        final StandInBand b = StandInBand.connected;
        if (b == null || L4M.Get_Connect_flag() != 2 || Dev.isSyncing()) return;
        Dev.setSyncing(true);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                HealthDb.storeSteps(b);
                HealthDb.storeSleep(b);
                HealthDb.storeReadings(b);
                Dev.setSyncing(false);
                Dev.notifyUi("Ui_PageData_Today", "Ui_PageData_Pedo", "Ui_PageData_Sleep",
                        "Ui_PageData_Heartrate", "Ui_PageData_Bloodpress");
            }
        }, 300);
    }
}
