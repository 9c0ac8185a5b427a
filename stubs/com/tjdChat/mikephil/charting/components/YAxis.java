// Stand-in for the outside chart library (no registry serves it): a y axis, left or right of the chart.
package com.tjdChat.mikephil.charting.components;

public class YAxis extends AxisBase {
    private float mMinWidth = 0f, mMaxWidth = 999f;

    /** force is ignored: the labels are always evenly spread from minimum to maximum. */
    public void setLabelCount(int count, boolean force) {
        setLabelCount(count);
    }

    /** Kept only. */
    public void setGranularityEnabled(boolean enabled) {
    }

    /** Least width of the label area, in dp. */
    public void setMinWidth(float dp) {
        mMinWidth = dp;
    }

    /** Greatest width of the label area, in dp. */
    public void setMaxWidth(float dp) {
        mMaxWidth = dp;
    }

    public float getMinWidth() {
        return mMinWidth;
    }

    public float getMaxWidth() {
        return mMaxWidth;
    }
}
