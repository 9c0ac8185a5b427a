/*
 * Stand-in for the band maker's SDK class com.gent.smart.controller.WatchDisturbSet: do-not-disturb window.
 */
package com.gent.smart.controller;

public class WatchDisturbSet {

    public static class DisturbSetData {
        public int mRw;
        /** 1 on. */
        public int mSw;
        /** Minutes since midnight. */
        public int mStartMinute;
        public int mEndMinute;
    }
}
