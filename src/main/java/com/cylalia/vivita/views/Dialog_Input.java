/*
 * Wraps a single-line EditText in an alert dialog and hands its text to a listener that is set
 * after construction.
 */
package com.cylalia.vivita.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.cylalia.vivita.R;

/**
 * Text input dialog: an edit box with a hint and a start text; OK hands the entered text to
 * the listener.
 */
public class Dialog_Input extends AlertDialog {
    private EditText et_input;
    private OnOKClickListener mListener;

    public interface OnOKClickListener {
        void click(String input);
    }

    public Dialog_Input(Activity activity, int hintId, String text) {
        super(activity);
        et_input = new EditText(activity);
        // A single-line box keeps Enter from adding line breaks to the returned text.
        et_input.setSingleLine(true);
        et_input.setHint(hintId);
        // The start text is real, editable content, unlike the hint, which only shows while the
        // box is empty.
        et_input.setText(text);
        setView(et_input);
        setButton(BUTTON_POSITIVE, activity.getString(R.string.strId_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mListener != null) {
                    // The text is read when OK is pressed and can be empty, so the listener has to
                    // check it.
                    mListener.click(et_input.getText().toString());
                }
            }
        });
        setButton(BUTTON_NEGATIVE, activity.getString(R.string.strId_cancel), (DialogInterface.OnClickListener) null);
    }

    public void setOnOKClickListener(OnOKClickListener listener) {
        mListener = listener;
    }
}
