/*
 * Stand-in for the band maker's SDK sleep reader (com.gent.smart.controller.Watch_Sleep): one
 * night's sleep records from storage.
 */
package com.gent.smart.controller;

import com.gent.smart.db.HealthDb;
import com.gent.smart.utils.DatesUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Watch_Sleep {

    public static class HealthSleepData {
        public String awakeHour = "0", awakeMinute = "0", lightHour = "0", lightMinute = "0",
                deepHour = "0", deepMinute = "0", sumHour = "0", sumMinute = "0";
        /** Minutes from the first record to the last. */
        public String mAllMinute = "0";
        /** 0 poor, 1 good, 2 excellent, 3 no record. */
        public String sleelLevel = "3";
        public List<TimeSlpDiz> mTimeSlpDiz = new ArrayList<>();
    }

    /** A record: mSlpMode 0 awake, 1 light, 2 deep; mRcdTime "yyyy-MM-dd HH:mm:ss". */
    public static class TimeSlpDiz {
        public String mSlpMode, mRcdTime;
    }

    /** The records from date ("yyyy-M-d") at startTime to the next day at endTime. */
    public static HealthSleepData GetSleep_Data(String mac, String date, String startTime, String endTime) {
        String from = DatesUtils.getDate_1to01(date) + " " + startTime;
        String to = DatesUtils.getDate_1to01(DatesUtils.getDTStr_iToday(date, 1)) + " " + endTime;
        List<String[]> rows = HealthDb.query("SELECT time, mode FROM sleep WHERE mac = ? AND time >= ? AND time <= ? ORDER BY time",
                mac, from, to);
        HealthSleepData d = new HealthSleepData();
        if (rows.isEmpty()) return d;
        // Minutes awake, light, deep: each record's mode lasts until the next record.
        int[] min = new int[3];
        for (int i = 0; i < rows.size(); i++) {
            TimeSlpDiz t = new TimeSlpDiz();
            t.mRcdTime = rows.get(i)[0];
            t.mSlpMode = rows.get(i)[1];
            d.mTimeSlpDiz.add(t);
            if (i + 1 < rows.size()) min[Integer.parseInt(t.mSlpMode)] += minutes(t.mRcdTime, rows.get(i + 1)[0]);
        }
        int sleep = min[1] + min[2]; // total sleep: light and deep
        d.awakeHour = String.valueOf(min[0] / 60);
        d.awakeMinute = String.valueOf(min[0] % 60);
        d.lightHour = String.valueOf(min[1] / 60);
        d.lightMinute = String.valueOf(min[1] % 60);
        d.deepHour = String.valueOf(min[2] / 60);
        d.deepMinute = String.valueOf(min[2] % 60);
        d.sumHour = String.valueOf(sleep / 60);
        d.sumMinute = String.valueOf(sleep % 60);
        d.mAllMinute = String.valueOf(minutes(rows.get(0)[0], rows.get(rows.size() - 1)[0]));
        // Level by the deep share of the sleep: under 20% poor, under 35% good, else excellent.
        int deepShare = sleep == 0 ? 0 : min[2] * 100 / sleep;
        d.sleelLevel = deepShare < 20 ? "0" : deepShare < 35 ? "1" : "2";
        return d;
    }

    private static int minutes(String from, String to) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        try {
            return (int) ((f.parse(to).getTime() - f.parse(from).getTime()) / 60000);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
