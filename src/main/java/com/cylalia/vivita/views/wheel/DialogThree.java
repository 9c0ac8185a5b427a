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
 * Feet-and-inches picker dialog: a feet wheel with its label (SetCl2_ListFt), an inch wheel and a
 * wheel of labels (SetCl2_List). OK gives feet, inches and the index of the picked label.
 */
public class DialogThree extends AlertDialog {
    private NumberPicker np_ft, np_in, np_list;
    private TextView tv_ft;
    private OnOKClickListener mListener;

    public interface OnOKClickListener {
        void click(int ft, int in, int listIndex);
    }

    public DialogThree(Activity activity, String title) {
        super(activity);
        setTitle(title);

        LinearLayout ll = new LinearLayout(activity);
        ll.setGravity(Gravity.CENTER);
        np_ft = new NumberPicker(activity);
        tv_ft = new TextView(activity);
        np_in = new NumberPicker(activity);
        np_list = new NumberPicker(activity);
        ll.addView(np_ft);
        ll.addView(tv_ft);
        ll.addView(np_in);
        ll.addView(np_list);
        setView(ll);

        setButton(BUTTON_POSITIVE, activity.getString(R.string.strId_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mListener != null) {
                    mListener.click(np_ft.getValue(), np_in.getValue(), np_list.getValue());
                }
            }
        });
        setButton(BUTTON_NEGATIVE, activity.getString(R.string.strId_cancel), (DialogInterface.OnClickListener) null);
    }

    // Feet wheel: min .. max, starting at value start.
    public void SetCl0(int min, int max, int start) {
        SetWheel(np_ft, min, max, start);
    }

    // Inch wheel: min .. max, starting at value start.
    public void SetCl1(int min, int max, int start) {
        SetWheel(np_in, min, max, start);
    }

    // Label beside the feet wheel.
    public void SetCl2_ListFt(int index, String[] labels) {
        tv_ft.setText(labels[index]);
    }

    // Label wheel after the inch wheel, starting at index.
    public void SetCl2_List(int index, String[] labels) {
        np_list.setMinValue(0);
        np_list.setMaxValue(labels.length - 1);
        np_list.setDisplayedValues(labels);
        np_list.setValue(index);
    }

    private void SetWheel(NumberPicker np, int min, int max, int start) {
        np.setMinValue(min);
        np.setMaxValue(max);
        np.setValue(start);
    }

    public void setOnOKClickListener(OnOKClickListener listener) {
        mListener = listener;
    }
}
