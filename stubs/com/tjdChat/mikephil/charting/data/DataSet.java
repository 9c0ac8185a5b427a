// Stand-in for the outside chart library (no registry serves it): what line and bar data sets share.
package com.tjdChat.mikephil.charting.data;

import android.graphics.Color;
import com.tjdChat.mikephil.charting.formatter.ValueFormatter;
import java.util.List;

public abstract class DataSet<E extends Entry> {
    // The caller's list is kept, not copied: changing it changes what the chart shows.
    protected final List<E> mEntries;
    protected int[] mColors = {Color.rgb(140, 234, 255)};
    protected int mValueTextColor = Color.BLACK;
    protected boolean mDrawValues = true;
    protected ValueFormatter mValueFormatter;

    public DataSet(List<E> entries, String label) {
        mEntries = entries;
    }

    public List<E> getEntries() {
        return mEntries;
    }

    public void setColor(int color) {
        mColors = new int[]{color};
    }

    public void setColors(int... colors) {
        mColors = colors;
    }

    /** Colours repeat over the entries. */
    public int getColor(int index) {
        return mColors[index % mColors.length];
    }

    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }

    public int getValueTextColor() {
        return mValueTextColor;
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public boolean isDrawValues() {
        return mDrawValues;
    }

    public void setValueFormatter(ValueFormatter f) {
        mValueFormatter = f;
    }

    public ValueFormatter getValueFormatter() {
        return mValueFormatter;
    }
}
