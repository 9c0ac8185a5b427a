/*
 * Shows the help screen with a dark status bar and closes it on the back button; all the help
 * content comes from the activity_help layout.
 */
package com.cylalia.vivita.smart_band.activity;

import android.os.Bundle;
import android.view.View;

import com.cylalia.vivita.R;
import com.cylalia.vivita.utils.StatusBarUtils;

/******************************
 * 帮助: how to pair and use the band (text in the layout).
 ******************************/
public class HelpActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.cl_dark_step);
        findViewById(R.id.btn_left).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
            finish();
        }
    }
}
