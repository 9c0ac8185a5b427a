/*
 * Binds blood-pressure readings to rows of the hlt_item_bldprs layout. RowAdapter handles storing
 * the list, inflating rows and refreshing.
 */
package com.cylalia.vivita.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cylalia.vivita.R;

import java.util.LinkedList;

/**
 * Rows of blood-pressure readings: time, "high/low" and the unit.
 */
public class BloodPressAdapter extends RowAdapter<BloodPressAdapter.ContentData> {

    public BloodPressAdapter(LinkedList<ContentData> data, Context context) {
        super(data, context, R.layout.hlt_item_bldprs);
    }

    /**
     * Runs for every shown row, whether newly inflated or reused. All three texts are set each
     * time, so nothing is left over from a reused row's earlier item.
     */
    @Override
    void bind(View row, ContentData d) {
        ((TextView) row.findViewById(R.id.tv_time)).setText(d.time);
        ((TextView) row.findViewById(R.id.tv_value)).setText(d.value);
        ((TextView) row.findViewById(R.id.tv_unit)).setText(d.unit);
    }

    public static class ContentData {
        public String time, value, unit;

        public ContentData(String time, String value, String unit) {
            this.time = time;
            this.value = value;
            this.unit = unit;
        }
    }
}
