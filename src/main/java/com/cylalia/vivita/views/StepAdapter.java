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
 * Rows of one hour's steps, energy and distance, over the list it is given.
 */
public class StepAdapter extends BaseAdapter {
    private LinkedList<ContentData> mData;
    private Context mContext;

    public StepAdapter(LinkedList<ContentData> data, Context context) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.hlt_item_step, parent, false);
        }
        ContentData d = mData.get(position);
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(d.time);
        ((TextView) convertView.findViewById(R.id.tv_step)).setText(d.stepLabel + " " + d.step + " " + d.stepUnit);
        ((TextView) convertView.findViewById(R.id.tv_energy)).setText(d.energyLabel + " " + d.kcal + " " + d.kcalUnit);
        ((TextView) convertView.findViewById(R.id.tv_distance)).setText(d.distanceLabel + " " + d.distance + " " + d.distanceUnit);
        return convertView;
    }

    public static class ContentData {
        public String time, stepLabel, energyLabel, distanceLabel, step, kcal, distance;
        public String stepUnit = "", kcalUnit = "", distanceUnit = "";

        public ContentData(String time, String stepLabel, String energyLabel, String distanceLabel,
                           String step, String kcal, String distance) {
            this.time = time;
            this.stepLabel = stepLabel;
            this.energyLabel = energyLabel;
            this.distanceLabel = distanceLabel;
            this.step = step;
            this.kcal = kcal;
            this.distance = distance;
        }

        public void Set_Uint(String stepUnit, String kcalUnit, String distanceUnit) {
            this.stepUnit = stepUnit;
            this.kcalUnit = kcalUnit;
            this.distanceUnit = distanceUnit;
        }
    }
}
