// Stand-in for the outside chart library (no registry serves it): the chart view both charts share. It draws
// the axes with their labels and grid, then lets the chart draw its data inside the axis ranges
// (a range the app sets is kept, else the data's own). Data is drawn against the left axis.
package com.tjdChat.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import com.tjdChat.mikephil.charting.components.Description;
import com.tjdChat.mikephil.charting.components.XAxis;
import com.tjdChat.mikephil.charting.components.YAxis;
import com.tjdChat.mikephil.charting.data.ChartData;
import com.tjdChat.mikephil.charting.formatter.ValueFormatter;
import java.util.Locale;

public abstract class Chart<T extends ChartData> extends View {
    protected T mData;
    private final Description mDescription = new Description();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(), mAxisRight = new YAxis();
    private boolean mDrawGridBackground;
    // Share of the width (animateX) and of the heights (animateY) drawn so far.
    private float mPhaseX = 1f, mPhaseY = 1f;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    protected final float mDp;
    // The content area and the ranges it shows, worked out on each draw.
    protected float mLeft, mTop, mRight, mBottom;
    private float mXMin, mXMax, mYMin, mYMax;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDp = getResources().getDisplayMetrics().density;
        mPaint.setTextSize(10 * mDp);
        mLinePaint.setColor(Color.GRAY);
        mLinePaint.setStrokeWidth(mDp);
    }

    protected abstract void drawData(Canvas c);

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    /**
     * The description can be fetched and set, but onDraw never draws it, unlike the library, which
     * by default draws the description text in the chart's bottom-right corner.
     */
    public Description getDescription() {
        return mDescription;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    /** Kept only: this chart does not zoom. */
    public void setScaleEnabled(boolean enabled) {
    }

    /** Kept only: this chart does not react to touch. */
    public void setTouchEnabled(boolean enabled) {
    }

    /** Reveals the data from left to right. */
    public void animateX(int ms) {
        animate(ms, true);
    }

    /** Grows the data up from the bottom. */
    public void animateY(int ms) {
        animate(ms, false);
    }

    private void animate(int ms, final boolean x) {
        ValueAnimator a = ValueAnimator.ofFloat(0f, 1f);
        a.setDuration(ms);
        a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator va) {
                if (x) {
                    mPhaseX = (Float) va.getAnimatedValue();
                } else {
                    mPhaseY = (Float) va.getAnimatedValue();
                }
                invalidate();
            }
        });
        a.start();
    }

    protected float toX(float x) {
        return mLeft + (x - mXMin) / (mXMax - mXMin) * (mRight - mLeft);
    }

    protected float toY(float y) {
        return mBottom - (y - mYMin) / (mYMax - mYMin) * (mBottom - mTop) * mPhaseY;
    }

    @Override
    protected void onDraw(Canvas c) {
        float[] r = mData != null ? mData.getRange() : null;
        // With no data the library draws its no-data text instead of a chart; this stub still
        // draws the axes, over a range of 0 to 1 on both.
        if (r == null) {
            r = new float[]{0f, 1f, 0f, 1f};
        }
        mXMin = mXAxis.getMinimum(r[0]);
        mXMax = Math.max(mXAxis.getMaximum(r[1]), mXMin + 1);
        mYMin = mAxisLeft.getMinimum(r[2]);
        mYMax = Math.max(mAxisLeft.getMaximum(r[3]), mYMin + 1);
        float rMin = mAxisRight.getMinimum(r[2]), rMax = Math.max(mAxisRight.getMaximum(r[3]), rMin + 1);
        float textSize = mPaint.getTextSize();
        mLeft = getPaddingLeft() + labelWidth(mAxisLeft, mYMin, mYMax);
        mRight = getWidth() - getPaddingRight() - labelWidth(mAxisRight, rMin, rMax);
        mTop = getPaddingTop() + textSize + 4 * mDp;
        mBottom = getHeight() - getPaddingBottom() - (mXAxis.isEnabled() ? textSize + 6 * mDp : 4 * mDp);
        if (mRight <= mLeft || mBottom <= mTop) {
            return;
        }
        if (mDrawGridBackground) {
            mPaint.setColor(Color.rgb(240, 240, 240));
            c.drawRect(mLeft, mTop, mRight, mBottom, mPaint);
        }
        drawYAxis(c, mAxisLeft, mYMin, mYMax, true);
        drawYAxis(c, mAxisRight, rMin, rMax, false);
        if (mXAxis.isEnabled()) {
            int n = Math.max(2, mXAxis.getLabelCount());
            mPaint.setColor(mXAxis.getTextColor());
            mPaint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < n; i++) {
                float x = mLeft + (mRight - mLeft) * i / (n - 1);
                if (mXAxis.isDrawGridLines()) {
                    c.drawLine(x, mTop, x, mBottom, mLinePaint);
                }
                c.drawText(format(mXMin + (mXMax - mXMin) * i / (n - 1)), x, mBottom + textSize + 2 * mDp, mPaint);
            }
            if (mXAxis.isDrawAxisLine()) {
                c.drawLine(mLeft, mBottom, mRight, mBottom, mLinePaint);
            }
        }
        // No legend is drawn at any point, while the library shows one below the chart by default.
        c.save();
        c.clipRect(mLeft, 0, mLeft + (mRight - mLeft) * mPhaseX, getHeight());
        drawData(c);
        c.restore();
    }

    private float labelWidth(YAxis a, float min, float max) {
        if (!a.isEnabled()) {
            return 4 * mDp;
        }
        float w = Math.max(mPaint.measureText(format(min)), mPaint.measureText(format(max))) + 8 * mDp;
        return Math.min(Math.max(w, a.getMinWidth() * mDp), a.getMaxWidth() * mDp);
    }

    private void drawYAxis(Canvas c, YAxis a, float min, float max, boolean left) {
        if (!a.isEnabled()) {
            return;
        }
        int n = Math.max(2, a.getLabelCount());
        float x = left ? mLeft - 4 * mDp : mRight + 4 * mDp;
        mPaint.setColor(a.getTextColor());
        mPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        for (int i = 0; i < n; i++) {
            float y = mBottom - (mBottom - mTop) * i / (n - 1);
            if (a.isDrawGridLines()) {
                c.drawLine(mLeft, y, mRight, y, mLinePaint);
            }
            c.drawText(format(min + (max - min) * i / (n - 1)), x, y + mPaint.getTextSize() / 3, mPaint);
        }
        if (a.isDrawAxisLine()) {
            c.drawLine(left ? mLeft : mRight, mTop, left ? mLeft : mRight, mBottom, mLinePaint);
        }
    }

    /** Draws a data value's label just above (x, y), through the data set's formatter if it has one. */
    protected void drawValue(Canvas c, ValueFormatter f, int color, float value, float x, float y) {
        mPaint.setColor(color);
        mPaint.setTextAlign(Paint.Align.CENTER);
        c.drawText(f != null ? f.getFormattedValue(value) : format(value), x, y - 4 * mDp, mPaint);
    }

    private static String format(float v) {
        return v == Math.round(v) ? String.valueOf(Math.round(v)) : String.format(Locale.US, "%.1f", v);
    }
}
