// Stand-in for the outside chart library (no registry serves it): one bar of a bar chart.
package com.tjdChat.mikephil.charting.data;

public class BarEntry extends Entry {
    public BarEntry(float x, float y) {
        super(x, y);
    }
}
