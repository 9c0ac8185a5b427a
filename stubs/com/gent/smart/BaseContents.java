/*
 * Stand-in for the band maker's SDK class com.gent.smart.BaseContents: constants and flags.
 */
package com.gent.smart;

public class BaseContents {

    /** Marks the device info in the data given to L4Command.ResultData's callback. */
    public static final String DEV_Info = "DEV_Info";

    /** Keys for Dev.IsSupportFunc. */
    public static final int DEV_SUPPORT_HeartRate = 1;
    public static final int DEV_SUPPORT_BP = 2;

    /** Set by the app before a steps / sleep sync; cleared when that sync is done. */
    public static boolean DevPedo;
    public static boolean DevSleep;
}
