/*
 * Stand-in for the band maker's SDK alarm reader (com.gent.smart.controller.Watch_Clock): the
 * alarms AlarmClockDaoImpl stored for a band.
 */
package com.gent.smart.controller;

import android.content.Context;

import com.gent.smart.db.database.AlarmClockDaoImpl;

public class Watch_Clock {

    public static class ClockAllData {
        public String mHour0, mHour1, mHour2, mHour3, mHour4;
        public String mMinute0, mMinute1, mMinute2, mMinute3, mMinute4;
        public boolean mSW0, mSW1, mSW2, mSW3, mSW4;
    }

    public static class ClockPageData {
        public String mHour, mMinute, mRepeat, mInterval;
        public byte[] mWeeks;
        public boolean mSW;
    }

    public static ClockPageData GetTempClockData(Context ctx, String mac, int index) {
        return AlarmClockDaoImpl.getInstance(ctx).GetClock_Data(mac, index);
    }

    public static ClockAllData GetTempClockAllData(Context ctx, String mac) {
        ClockPageData[] c = new ClockPageData[5];
        for (int i = 0; i < 5; i++) c[i] = GetTempClockData(ctx, mac, i);
        ClockAllData d = new ClockAllData();
        d.mHour0 = c[0].mHour;
        d.mHour1 = c[1].mHour;
        d.mHour2 = c[2].mHour;
        d.mHour3 = c[3].mHour;
        d.mHour4 = c[4].mHour;
        d.mMinute0 = c[0].mMinute;
        d.mMinute1 = c[1].mMinute;
        d.mMinute2 = c[2].mMinute;
        d.mMinute3 = c[3].mMinute;
        d.mMinute4 = c[4].mMinute;
        d.mSW0 = c[0].mSW;
        d.mSW1 = c[1].mSW;
        d.mSW2 = c[2].mSW;
        d.mSW3 = c[3].mSW;
        d.mSW4 = c[4].mSW;
        return d;
    }
}
