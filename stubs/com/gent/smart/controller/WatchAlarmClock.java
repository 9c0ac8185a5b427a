/*
 * Stand-in for the band maker's SDK class com.gent.smart.controller.WatchAlarmClock: one of the band's five alarms.
 */
package com.gent.smart.controller;

public class WatchAlarmClock {

    public static class AlarmClockData {
        /** 0..4. */
        public int clockId_int;
        /** 1 on. */
        public int clock_switch;
        /** Snooze minutes. */
        public int interval;
        /** Weekday flags as the app keeps them. */
        public byte[] weeks;
        public int hours;
        public int minutes;
    }
}
