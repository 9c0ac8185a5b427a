/*
 * Stand-in for the band maker's SDK day summary reader (com.gent.smart.controller.Watch_TodayPedo):
 * a day's steps, distance, energy and latest readings from storage.
 */
package com.gent.smart.controller;

import com.gent.smart.contrs.DisEnergy;
import com.gent.smart.db.HealthDb;
import com.gent.smart.utils.DatesUtils;

import java.util.List;
import java.util.Locale;

public class Watch_TodayPedo {

    public static class TodayStepPageData {
        public String step = "0", distance = "0", energy = "0", heart = "0", bloodPrs = "0";
        public StepDiz[] stepDIZ;
    }

    /** One hour: mTime the hour ("08"), mStep its steps. */
    public static class StepDiz {
        public String mTime, mStep;
    }

    /** The band's data for date ("yyyy-M-d"); "0" where nothing is stored. */
    public static TodayStepPageData GetHealth_Data(String mac, String date) {
        TodayStepPageData d = new TodayStepPageData();
        List<String[]> hours = HealthDb.query("SELECT hour, count FROM steps WHERE mac = ? AND day = ? ORDER BY hour",
                mac, DatesUtils.getDate_1to01(date));
        d.stepDIZ = new StepDiz[hours.size()];
        int sum = 0;
        for (int i = 0; i < hours.size(); i++) {
            d.stepDIZ[i] = new StepDiz();
            d.stepDIZ[i].mTime = String.format(Locale.US, "%02d", Integer.parseInt(hours.get(i)[0]));
            d.stepDIZ[i].mStep = hours.get(i)[1];
            sum += Integer.parseInt(hours.get(i)[1]);
        }
        if (sum > 0) {
            d.step = String.valueOf(sum);
            d.distance = DisEnergy.getDistance(d.step);
            d.energy = DisEnergy.getKcal(d.step);
        }
        d.heart = Watch_HeartBldPrs.GetHeart_Data(mac, date).HeartRate;
        d.bloodPrs = Watch_HeartBldPrs.GetBloodPrs_Data(mac, date).BloodPrs;
        return d;
    }
}
