/*
 * Stand-in for the band maker's SDK class com.gent.smart.controller.WatchSedentarySet: sedentary reminder interval.
 */
package com.gent.smart.controller;

public class WatchSedentarySet {

    public static class SedentarySetData {
        /** Sent: the interval in minutes. */
        public int allminutes;
        /** Answered: the band's interval as hour and minute. */
        public int hour;
        public int minute;
    }
}
