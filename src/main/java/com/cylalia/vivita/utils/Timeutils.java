/*
 * Turns two timestamp strings into the whole minutes between them.
 */
package com.cylalia.vivita.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class Timeutils {

    /**
     * Minutes from start to end, both "yyyy-MM-dd HH:mm:ss".
     */
    public static int getMinuteTime(String start, String end) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        long ms = sdf.parse(end).getTime() - sdf.parse(start).getTime();
        // Integer division truncates toward zero: 90 s gives 1, and -90 s gives -1 when end comes
        // before start.
        return (int) (ms / (60 * 1000));
    }
}
