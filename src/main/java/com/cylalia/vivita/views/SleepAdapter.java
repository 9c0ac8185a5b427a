package com.cylalia.vivita.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalia.vivita.R;

import java.util.LinkedList;

/**
 * Rows of sleep records: the stage icon, the record time and the stage in its colour.
 */
public class SleepAdapter extends BaseAdapter {
    private LinkedList<ContentData> mData;
    private Context mContext;

    public SleepAdapter(LinkedList<ContentData> data, Context context) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.hlt_item_sleep, parent, false);
        }
        ContentData d = mData.get(position);
        ((ImageView) convertView.findViewById(R.id.iv_icon)).setImageResource(d.icon);
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(d.time);
        ((TextView) convertView.findViewById(R.id.tv_text)).setText(d.text);
        TextView tv_label = (TextView) convertView.findViewById(R.id.tv_label);
        tv_label.setText(d.label);
        tv_label.setTextColor(d.color);
        return convertView;
    }

    public static class ContentData {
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
