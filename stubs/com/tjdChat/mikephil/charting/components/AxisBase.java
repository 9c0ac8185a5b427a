// Stand-in for the outside chart library (no registry serves it): what the x and y axes share.
package com.tjdChat.mikephil.charting.components;

import android.graphics.Color;

public abstract class AxisBase {
    protected boolean mEnabled = true, mDrawGridLines = true, mDrawAxisLine = true;
    protected int mTextColor = Color.BLACK, mLabelCount = 6;
    protected Float mMinimum, mMaximum;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLines() {
        return mDrawGridLines;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public boolean isDrawAxisLine() {
        return mDrawAxisLine;
    }

    public void setLabelCount(int count) {
        // Any count is stored here, unlike the library, which clamps it to between 2 and 25.
        mLabelCount = count;
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    public void setAxisMinimum(float min) {
        mMinimum = min;
    }

    public void setAxisMaximum(float max) {
        mMaximum = max;
    }

    /** The minimum set, else the data's. */
    public float getMinimum(float dataMin) {
        return mMinimum != null ? mMinimum : dataMin;
    }

    /** The maximum set, else the data's. */
    public float getMaximum(float dataMax) {
        return mMaximum != null ? mMaximum : dataMax;
    }
}
