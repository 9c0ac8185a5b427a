// Stand-in for the outside chart library (no registry serves it): a line chart: each data set as a line
// through its points, with a dot on each point.
package com.tjdChat.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import com.tjdChat.mikephil.charting.data.Entry;
import com.tjdChat.mikephil.charting.data.LineData;
import com.tjdChat.mikephil.charting.interfaces.datasets.ILineDataSet;
import java.util.List;

public class LineChart extends Chart<LineData> {
    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas c) {
        if (mData == null) {
            return;
        }
        for (ILineDataSet s : mData.getDataSets()) {
            List<Entry> es = s.getEntries();
            Path path = new Path();
            for (int i = 0; i < es.size(); i++) {
                if (i == 0) {
                    path.moveTo(toX(es.get(i).getX()), toY(es.get(i).getY()));
                } else {
                    path.lineTo(toX(es.get(i).getX()), toY(es.get(i).getY()));
                }
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(s.getLineWidth() * mDp);
            mPaint.setColor(s.getColor(0));
            c.drawPath(path, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            // Every point gets a dot here, while the library draws dots only when circles are
            // enabled on the data set.
            for (Entry e : es) {
                mPaint.setColor(s.getCircleColor());
                c.drawCircle(toX(e.getX()), toY(e.getY()), s.getCircleRadius() * mDp, mPaint);
                if (s.isDrawValues()) {
                    drawValue(c, s.getValueFormatter(), s.getValueTextColor(), e.getY(),
                            toX(e.getX()), toY(e.getY()) - s.getCircleRadius() * mDp);
                }
            }
        }
    }
}
