// Stand-in for the outside chart library (no registry serves it): a bar chart: a bar from the bottom of the
// chart up to each entry's value, in the data set's colours (they repeat over the entries).
package com.tjdChat.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import com.tjdChat.mikephil.charting.data.BarData;
import com.tjdChat.mikephil.charting.data.BarDataSet;
import com.tjdChat.mikephil.charting.data.BarEntry;

public class BarChart extends Chart<BarData> {
    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas c) {
        if (mData == null) {
            return;
        }
        BarDataSet s = mData.getDataSet();
        float half = mData.getBarWidth() / 2;
        for (int i = 0; i < s.getEntries().size(); i++) {
            BarEntry e = s.getEntries().get(i);
            float top = toY(e.getY());
            mPaint.setColor(s.getColor(i));
            c.drawRect(toX(e.getX() - half), top, toX(e.getX() + half), mBottom, mPaint);
            if (s.isDrawValues()) {
                drawValue(c, s.getValueFormatter(), s.getValueTextColor(), e.getY(), toX(e.getX()), top);
            }
        }
    }
}
