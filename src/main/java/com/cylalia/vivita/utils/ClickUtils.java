/*
 * Detects repeated taps by comparing the current time with the static lastClickTime, which both
 * methods read and overwrite, so a call to either one restarts the window for the other.
 */
package com.cylalia.vivita.utils;

public class ClickUtils {
    // 两次点击按钮之间的点击间隔不能少于1000毫秒
    private static final int MIN_DELAY_TIME = 1000;
    private static final int MIN_DELAY_TIME_Camera = 5000;
    private static long lastClickTime;

    /**
     * Taps at t, t+600 and t+1200 ms return false, true, true, because each call measures from the
     * one just before.
     */
    public static boolean isFastClick() {
        boolean flag     = false;
        long    curClick = System.currentTimeMillis();
        if ((curClick - lastClickTime) < MIN_DELAY_TIME) {
            flag = true;
        }
        lastClickTime = curClick;
        return flag;
    }
    public static boolean isCameraClick() {
        boolean flag     = false;
        long    curClick = System.currentTimeMillis();
        if ((curClick - lastClickTime) < MIN_DELAY_TIME_Camera) {
            flag = true;
        }
        lastClickTime = curClick;
        return flag;
    }
}
