/*
 * Binds sleep records to rows of the hlt_item_sleep layout. Each row shows an icon resource, two
 * texts and a label drawn in the record's own colour.
 */
package com.cylalia.vivita.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalia.vivita.R;

import java.util.LinkedList;

/**
 * Rows of sleep records: the stage icon, the record time and the stage in its colour.
 */
public class SleepAdapter extends RowAdapter<SleepAdapter.ContentData> {

    public SleepAdapter(LinkedList<ContentData> data, Context context) {
        super(data, context, R.layout.hlt_item_sleep);
    }

    @Override
    void bind(View row, ContentData d) {
        ((ImageView) row.findViewById(R.id.iv_icon)).setImageResource(d.icon);
        ((TextView) row.findViewById(R.id.tv_time)).setText(d.time);
        ((TextView) row.findViewById(R.id.tv_text)).setText(d.text);
        // The label's colour is set on every bind, so a reused row never keeps the previous
        // record's colour.
        TextView tv_label = row.findViewById(R.id.tv_label);
        tv_label.setText(d.label);
        tv_label.setTextColor(d.color);
    }

    public static class ContentData {
        /**
         * icon is a drawable resource id; color is a colour value that setTextColor uses as is,
         * not a resource id.
         */
        public int icon, color;
        public String time, text, label;

        public ContentData(int icon, String time, String text, String label, int color) {
            this.icon = icon;
            this.time = time;
            this.text = text;
            this.label = label;
            this.color = color;
        }
    }
}
