/*
 * Shows the about screen: it fills the version text from the installed package's version name and
 * closes on the back button. If the package entry cannot be found, the version text keeps whatever
 * the layout gives it and only a stack trace is printed.
 */
package com.cylalia.vivita.smart_band.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cylalia.vivita.R;
import com.cylalia.vivita.utils.StatusBarUtils;

/******************************
 * 关于: the app's name and version.
 ******************************/
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.cl_dark_step);
        findViewById(R.id.btn_left).setOnClickListener(this);

        TextView tv_version = findViewById(R.id.tv_version);
        try {
            // Flags 0 asks for no extra package data, since only versionName is read.
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            tv_version.setText(getString(R.string.mine_version, version));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
            finish();
        }
    }
}
