// Stand-in for the outside chart library (no registry serves it): what a line chart reads from a line data set.
package com.tjdChat.mikephil.charting.interfaces.datasets;

import com.tjdChat.mikephil.charting.data.Entry;
import com.tjdChat.mikephil.charting.formatter.ValueFormatter;
import java.util.List;

public interface ILineDataSet {
    List<Entry> getEntries();
    int getColor(int index);
    float getLineWidth();
    float getCircleRadius();
    int getCircleColor();
    boolean isDrawValues();
    int getValueTextColor();
    ValueFormatter getValueFormatter();
}
