package com.cylalia.vivita.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cylalia.vivita.R;

import java.util.LinkedList;

/**
 * Rows of heart-rate readings. The caller passes (time, "", rate), so the third field is the
 * reading and the row adds "bpm" after it.
 */
public class HeartrateAdapter extends RowAdapter<HeartrateAdapter.ContentData> {

    public HeartrateAdapter(LinkedList<ContentData> data, Context context) {
        super(data, context, R.layout.hlt_item_heart);
    }

    @Override
    void bind(View row, ContentData d) {
        ((TextView) row.findViewById(R.id.tv_time)).setText(d.time);
        ((TextView) row.findViewById(R.id.tv_text)).setText(d.text);
        ((TextView) row.findViewById(R.id.tv_value)).setText(d.value);
    }

    public static class ContentData {
        public String time, text, value;

        public ContentData(String time, String text, String value) {
            this.time = time;
            this.text = text;
            this.value = value;
        }
    }
}
