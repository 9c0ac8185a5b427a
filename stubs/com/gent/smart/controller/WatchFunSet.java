/*
 * Stand-in for the band maker's SDK class com.gent.smart.controller.WatchFunSet: the band's function switches.
 */
package com.gent.smart.controller;

public class WatchFunSet {

    public static class FuncSetData {
        public boolean mSW_manage;
        public boolean mSW_sed;
        public boolean mSW_drink;
        public boolean mSW_camera;
        public boolean mSW_antilost;
    }
}
