package com.cylalia.vivita.views;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.cylalia.vivita.R;

/**
 * Snooze choices of the alarm editor, shown from the bottom. Every row goes to the given listener;
 * the window behind is dimmed until the popup closes.
 */
public class RewritePopwindow extends PopupWindow {

    public RewritePopwindow(final Activity mActivity, View.OnClickListener itemsOnClick) {
        super(mActivity);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.set_pop_snooze, null);
        view.findViewById(R.id.rl_cancel).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.tv_wu_time).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.rl_one_time).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.rl_two_time).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.rl_three_time).setOnClickListener(itemsOnClick);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable with a background, so Back or a touch outside closes it too.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        backgroundAlpha(mActivity, 0.5f);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(mActivity, 1f);
            }
        });
    }

    /**
     * Sets the alpha of the activity's window: below 1 dims it, 1 restores it.
     */
    public void backgroundAlpha(Activity mActivity, float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mActivity.getWindow().setAttributes(lp);
    }
}
