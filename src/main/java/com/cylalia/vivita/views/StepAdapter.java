/*
 * Binds hourly step, energy and distance values to rows of the hlt_item_step layout, each text
 * joined as label, value and unit with spaces between.
 */
package com.cylalia.vivita.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cylalia.vivita.R;

import java.util.LinkedList;

/**
 * Rows of one hour's steps, energy and distance, over the list it is given.
 */
public class StepAdapter extends RowAdapter<StepAdapter.ContentData> {

    public StepAdapter(LinkedList<ContentData> data, Context context) {
        super(data, context, R.layout.hlt_item_step);
    }

    @Override
    void bind(View row, ContentData d) {
        ((TextView) row.findViewById(R.id.tv_time)).setText(d.time);
        ((TextView) row.findViewById(R.id.tv_step)).setText(d.stepLabel + " " + d.step + " " + d.stepUnit);
        ((TextView) row.findViewById(R.id.tv_energy)).setText(d.energyLabel + " " + d.kcal + " " + d.kcalUnit);
        ((TextView) row.findViewById(R.id.tv_distance)).setText(d.distanceLabel + " " + d.distance + " " + d.distanceUnit);
    }

    public static class ContentData {
        public String time, stepLabel, energyLabel, distanceLabel, step, kcal, distance;
        /**
         * The units default to "" so rows built without Set_Unit do not print "null".
         */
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

        /**
         * Only rows bound after this call show the new units; rows already shown change on the
         * next refresh.
         */
        public void Set_Unit(String stepUnit, String kcalUnit, String distanceUnit) {
            this.stepUnit = stepUnit;
            this.kcalUnit = kcalUnit;
            this.distanceUnit = distanceUnit;
        }
    }
}
