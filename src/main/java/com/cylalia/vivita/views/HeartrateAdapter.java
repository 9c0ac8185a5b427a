package com.cylalia.vivita.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylalia.vivita.R;

import java.util.LinkedList;

/**
 * Rows of heart-rate readings. The caller passes (time, "", rate), so the third field is the
 * reading and the row adds "bpm" after it.
 */
public class HeartrateAdapter extends BaseAdapter {
    private LinkedList<ContentData> mData;
    private Context mContext;

    public HeartrateAdapter(LinkedList<ContentData> data, Context context) {
        mData = data;
        mContext = context;
    }

    public void add(ContentData data) {
        mData.add(data);
        notifyDataSetChanged();
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.hlt_item_heart, parent, false);
        }
        ContentData d = mData.get(position);
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(d.time);
        ((TextView) convertView.findViewById(R.id.tv_text)).setText(d.text);
        ((TextView) convertView.findViewById(R.id.tv_value)).setText(d.value);
        return convertView;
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
