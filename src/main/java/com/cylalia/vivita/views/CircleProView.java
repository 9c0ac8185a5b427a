/*
 * Draws a progress ring that scales with the view. setProgress stores a clamped value and asks for
 * a redraw, and onDraw paints the track and then the arc.
 */
package com.cylalia.vivita.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cylalia.vivita.R;

/**
 * Ring showing a progress of 0 to 100: a grey track with the done part drawn over it.
 */
public class CircleProView extends View {
    private int mProgress = 0;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public CircleProView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setProgress(int progress) {
        // Clamps to 0..100: 150 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a twelfth of the shorter side. Insetting the oval by half the stroke keeps
        // the thick line inside the view; for example, a 120 px view gives a 10 px stroke and a 5
        // px inset.
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        float half = stroke / 2;
        mPaint.setStrokeWidth(stroke);
        mRect.set(half, half, getWidth() - half, getHeight() - half);
        mPaint.setColor(getResources().getColor(R.color.cl_line));
        canvas.drawArc(mRect, 0, 360, false, mPaint);
        mPaint.setColor(getResources().getColor(R.color.cl_theme_blue_a2));
        // Starts at the top (-90°) and sweeps clockwise: 25 gives 360*25/100f = 90°.
        canvas.drawArc(mRect, -90, 360 * mProgress / 100f, false, mPaint);
    }
}
