/*
 * Opens a date picker capped at today, starts it on the day passed in, and on OK returns the
 * chosen day to the caller as the result, then closes.
 */
package com.cylalia.vivita.views.calendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import com.cylalia.vivita.R;

/**
 * Day picker. Gets "date" ("yyyy-M-d") and returns the picked day under "Date" in the same
 * form; days after today cannot be picked.
 */
public class CalendarView extends Activity implements View.OnClickListener {
    private DatePicker dp_date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hlt_activity_calendar);
        dp_date = findViewById(R.id.dp_date);
        dp_date.setMaxDate(System.currentTimeMillis());
        String date = getIntent().getStringExtra("date");
        if (date != null) {
            String[] ymd = date.split("-");
            // DatePicker months count from 0, so a month part of 3 becomes index 2. A string
            // without three numeric parts throws here.
            dp_date.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
        }
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent data = new Intent();
        // The month goes back to counting from 1, and no part is zero-padded, matching the
        // "yyyy-M-d" form of the input.
        data.putExtra("Date", dp_date.getYear() + "-" + (dp_date.getMonth() + 1) + "-" + dp_date.getDayOfMonth());
        setResult(RESULT_OK, data);
        finish();
    }
}
