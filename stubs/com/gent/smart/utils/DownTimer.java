/*
 * Stand-in for the band maker's SDK class com.gent.smart.utils.DownTimer: the SDK's count-down
 * (total ms, tick ms); setOnFinishListener and start come from CDownTimer.
 */
package com.gent.smart.utils;

import com.tjd.comm.utils.CDownTimer;

public class DownTimer extends CDownTimer {

    public DownTimer(long total, long interval) {
        super(total, interval);
    }
}
