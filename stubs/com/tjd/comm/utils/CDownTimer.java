/*
 * Stand-in for the band maker's SDK class com.tjd.comm.utils.CDownTimer: a count-down that calls
 * OnFinishListener.OnEnd() when it ends.
 */
package com.tjd.comm.utils;

import android.os.CountDownTimer;

public class CDownTimer extends CountDownTimer {

    public interface OnFinishListener {
        void OnEnd();
    }

    private OnFinishListener mListener;

    public CDownTimer(long total, long interval) {
        super(total, interval);
    }

    public void setOnFinishListener(OnFinishListener l) {
        mListener = l;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        if (mListener != null) mListener.OnEnd();
    }
}
