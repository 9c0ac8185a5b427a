// Stand-in for the outside chart library (no registry serves it): the bars a bar chart shows.
package com.tjdChat.mikephil.charting.data;

import com.tjdChat.mikephil.charting.formatter.ValueFormatter;

public class BarData extends ChartData {
    private final BarDataSet mSet;
    private float mBarWidth = 0.85f;

    public BarData(BarDataSet set) {
        mSet = set;
        mEntryLists.add(set.getEntries());
    }

    public BarDataSet getDataSet() {
        return mSet;
    }

    /** In x-axis units. */
    public void setBarWidth(float width) {
        mBarWidth = width;
    }

    public float getBarWidth() {
        return mBarWidth;
    }

    public void setValueFormatter(ValueFormatter f) {
        mSet.setValueFormatter(f);
    }
}
