/*
 * Builds a Cancel/OK alert from a title and a message; the OK action is supplied later through
 * setOnOKClickListener.
 */
package com.cylalia.vivita.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.cylalia.vivita.R;

/**
 * Asks the user to confirm a message; OK runs the listener. Either button closes the dialog.
 */
public class Dialog_Confirm extends AlertDialog {
    private OnOKClickListener mListener;

    public interface OnOKClickListener {
        void click();
    }

    public Dialog_Confirm(Context context, String title, String message) {
        super(context);
        // A null or empty title leaves the dialog without a title.
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        setMessage(message);
        // With a null listener, Cancel only closes the dialog.
        setButton(BUTTON_NEGATIVE, context.getString(R.string.strId_cancel), (DialogInterface.OnClickListener) null);
        setButton(BUTTON_POSITIVE, context.getString(R.string.strId_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With no listener set, OK just closes the dialog.
                if (mListener != null) {
                    mListener.click();
                }
            }
        });
    }

    public void setOnOKClickListener(OnOKClickListener listener) {
        mListener = listener;
    }
}
