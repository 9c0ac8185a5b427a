/*
 * Stand-in for the band maker's SDK date helpers (com.gent.smart.utils.DatesUtils).
 */
package com.gent.smart.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DatesUtils {
    /** The day as the app shows it, e.g. "2024-3-5". */
    private static final String DAY = "yyyy-M-d";

    public static String getDate() {
        return fmt(DAY, new Date());
    }

    /** "2024-3-5" gives "2024-03-05". */
    public static String getDate_1to01(String d) {
        return fmt("yyyy-MM-dd", parse(d));
    }

    /** The day n days after d, in getDate's form. */
    public static String getDTStr_iToday(String d, int n) {
        Calendar c = Calendar.getInstance();
        c.setTime(parse(d));
        c.add(Calendar.DAY_OF_MONTH, n);
        return fmt(DAY, c.getTime());
    }

    public static String getYear() {
        return fmt("yyyy", new Date());
    }

    /** "yyyy-MM-dd" gives "MM-dd-yyyy". */
    public static String getInDTStr(String d) {
        return fmt("MM-dd-yyyy", parse(d));
    }

    public static String get_LocalCountryStr(Context ctx) {
        return ctx.getResources().getConfiguration().locale.getCountry();
    }

    public static String getBytes2HexStr(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    private static String fmt(String pattern, Date d) {
        return new SimpleDateFormat(pattern, Locale.US).format(d);
    }

    /** Reads "yyyy-M-d" and "yyyy-MM-dd" alike. */
    private static Date parse(String d) {
        try {
            return new SimpleDateFormat(DAY, Locale.US).parse(d);
        } catch (ParseException e) {
            throw new IllegalArgumentException(d, e);
        }
    }
}
