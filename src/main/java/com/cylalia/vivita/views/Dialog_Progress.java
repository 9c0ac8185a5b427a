package com.cylalia.vivita.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import com.tjd.comm.utils.CDownTimer;

/**
 * One progress dialog at a time. It closes itself after the given time and then calls the
 * listener given to Start; Stop closes it earlier without calling that listener.
 */
public class Dialog_Progress {
    private static ProgressDialog mDialog;
    private static Runnable mTimeout;
    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    public static void Start(Activity activity, String message, int ms, final CDownTimer.OnFinishListener listener) {
        Stop(activity, null);
        mDialog = new ProgressDialog(activity);
        mDialog.setMessage(message);
        mDialog.setCancelable(false);
        mDialog.show();
        mTimeout = new Runnable() {
            @Override
            public void run() {
                Stop(null, listener);
            }
        };
        mHandler.postDelayed(mTimeout, ms);
    }

    /**
     * Closes the dialog, then calls listener if one is given.
     */
    public static void Stop(Activity activity, CDownTimer.OnFinishListener listener) {
        if (mTimeout != null) {
            mHandler.removeCallbacks(mTimeout);
            mTimeout = null;
        }
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }
        if (listener != null) {
            listener.OnEnd();
        }
    }
}
