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
 * Rows of blood-pressure readings: time, "high/low" and the unit.
 */
public class BloodPressAdapter extends BaseAdapter {
    private LinkedList<ContentData> mData;
    private Context mContext;

    public BloodPressAdapter(LinkedList<ContentData> data, Context context) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.hlt_item_bldprs, parent, false);
        }
        ContentData d = mData.get(position);
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(d.time);
        ((TextView) convertView.findViewById(R.id.tv_value)).setText(d.value);
        ((TextView) convertView.findViewById(R.id.tv_unit)).setText(d.unit);
        return convertView;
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
