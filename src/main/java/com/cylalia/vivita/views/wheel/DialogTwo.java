package com.cylalia.vivita.views.wheel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.cylalia.vivita.R;

/**
 * One-wheel picker dialog: values min1 .. max1, starting at index init1 (init1 = value - min1),
 * with units[0] shown beside it. OK gives the picked value and that unit. The second wheel's
 * arguments (itemId, min2, max2, init2) are not used by the app's callers.
 */
public class DialogTwo extends AlertDialog {
    private NumberPicker np_value;
    private String mUnit;
    private OnOKClickListener mListener;

    public interface OnOKClickListener {
        void click(int value, String unit);
    }

    public DialogTwo(Activity activity, String title, int itemId, int min1, int max1, int min2, int max2,
                     int init1, int init2, String[] units) {
        super(activity);
        setTitle(title);
        mUnit = units[0];

        LinearLayout ll = new LinearLayout(activity);
        ll.setGravity(Gravity.CENTER);
        np_value = new NumberPicker(activity);
        np_value.setMinValue(min1);
        np_value.setMaxValue(max1);
        np_value.setValue(min1 + init1);
        np_value.setWrapSelectorWheel(false);
        TextView tv_unit = new TextView(activity);
        tv_unit.setText(mUnit);
        ll.addView(np_value);
        ll.addView(tv_unit);
        setView(ll);

        setButton(BUTTON_POSITIVE, activity.getString(R.string.strId_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mListener != null) {
                    mListener.click(np_value.getValue(), mUnit);
                }
            }
        });
        setButton(BUTTON_NEGATIVE, activity.getString(R.string.strId_cancel), (DialogInterface.OnClickListener) null);
    }

    public void setOnOKClickListener(OnOKClickListener listener) {
        mListener = listener;
    }
}
