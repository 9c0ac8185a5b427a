// Stand-in for the outside chart library (no registry serves it): the lines a line chart shows.
package com.tjdChat.mikephil.charting.data;

import com.tjdChat.mikephil.charting.interfaces.datasets.ILineDataSet;
import java.util.List;

public class LineData extends ChartData {
    private final List<ILineDataSet> mSets;

    public LineData(List<ILineDataSet> sets) {
        mSets = sets;
        for (ILineDataSet s : sets) {
            mEntryLists.add(s.getEntries());
        }
    }

    public List<ILineDataSet> getDataSets() {
        return mSets;
    }
}
