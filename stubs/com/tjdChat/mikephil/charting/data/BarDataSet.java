// Stand-in for the outside chart library (no registry serves it): the bars of one bar chart.
package com.tjdChat.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {
    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }

    /** Kept only: this chart has no touch highlight. */
    public void setHighLightAlpha(int alpha) {
    }
}
