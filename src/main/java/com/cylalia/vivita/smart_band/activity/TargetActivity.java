/*
 * Lets the user pick a daily step target from a wheel of thousands and stores it on save.
 * TargetStr holds the current choice: it starts as the saved target or "8000" and is replaced by
 * each selection from the wheel. It is written to preferences only when the save button is
 * pressed, and leaving with back discards it.
 */
package com.cylalia.vivita.smart_band.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cylalia.vivita.R;
import com.cylalia.vivita.utils.SharedPreferenceUtil;
import com.cylalia.vivita.utils.StatusBarUtils;
import com.cylalia.vivita.views.PickerView;

import java.util.ArrayList;
import java.util.List;

/******************************
 * 目标步数设置: 1000 .. 30000 steps, saved as the Health tab's target on Save.
 ******************************/
public class TargetActivity extends BaseActivity implements View.OnClickListener {
    private Activity mActivity;
    private PickerView pv_target;
    private SharedPreferenceUtil sharedPreferenceUtil;
    /**
     * The default must match one of the wheel's strings exactly, so that indexOf can find it.
     */
    private String TargetStr = "8000";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_target);
        init_View();
    }

    public void init_View() {
        mActivity = this;
        StatusBarUtils.setWindowStatusBarColor(mActivity, R.color.cl_dark_step);
        sharedPreferenceUtil = new SharedPreferenceUtil(this);
        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.btn_sure).setOnClickListener(this);
        pv_target = findViewById(R.id.pv_target);

        List<String> target_steps = new ArrayList<>();
        // Thirty entries, "1000" to "30000", kept as strings so they compare directly with the
        // stored value.
        for (int i = 1; i <= 30; i++) {
            target_steps.add(i * 1000 + "");
        }
        pv_target.setData(target_steps);
        pv_target.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                TargetStr = text;
            }
        });
        // An unset target shows the Health tab's 8000 default.
        String target = sharedPreferenceUtil.getTargetStep();
        if (!TextUtils.isEmpty(target)) {
            TargetStr = target;
        }
        // setSelected ignores -1, so a saved value that is not in the list leaves the wheel on its
        // first entry.
        pv_target.setSelected(target_steps.indexOf(TargetStr));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_sure:
                // Saves the last value the wheel reported on release, or the starting value if the
                // wheel was never touched.
                sharedPreferenceUtil.setTargetStep(TargetStr);
                finish();
                break;
        }
    }
}
