// Stand-in for the outside chart library (no registry serves it): what line and bar data share.
package com.tjdChat.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData {
    // The data sets' own entry lists, read afresh on each draw.
    protected final List<List<? extends Entry>> mEntryLists = new ArrayList<>();

    /** {xMin, xMax, yMin, yMax} of all entries, or null when there are none. */
    public float[] getRange() {
        float[] r = null;
        for (List<? extends Entry> list : mEntryLists) {
            for (Entry e : list) {
                if (r == null) {
                    r = new float[]{e.getX(), e.getX(), e.getY(), e.getY()};
                }
                r[0] = Math.min(r[0], e.getX());
                r[1] = Math.max(r[1], e.getX());
                r[2] = Math.min(r[2], e.getY());
                r[3] = Math.max(r[3], e.getY());
            }
        }
        return r;
    }
}
