/*
 * Draws a vertical wheel of strings and moves the selection by touch. mSelected is the index of
 * the middle row, and mOffset is the pixel shift of all rows during a drag. onDraw places up to
 * five rows using both values. onTouchEvent changes them as the finger moves, then resets the
 * offset to zero on release and reports the selected text.
 */
package com.cylalia.vivita.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cylalia.vivita.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of strings with the selected one in the middle (five rows shown). A drag moves
 * the selection; when the finger lifts, the listener gets the selected text.
 */
public class PickerView extends View {
    private static final int ROWS = 5;
    private List<String> mData = new ArrayList<String>();
    private int mSelected;
    /**
     * mOffset stays within about half a row of zero during a drag and is 0 at rest; mLastY is the
     * y of the previous touch event.
     */
    private float mOffset, mLastY;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private onSelectListener mListener;

    public interface onSelectListener {
        void onSelect(String text);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<String> data) {
        mData = data;
        // Resets to the first item; calling setSelected afterwards picks another one.
        mSelected = 0;
        invalidate();
    }

    /**
     * Shows the item at index in the middle; the listener is not called.
     */
    public void setSelected(int index) {
        if (index >= 0 && index < mData.size()) {
            mSelected = index;
            mOffset = 0;
            invalidate();
        }
    }

    public void setOnSelectListener(onSelectListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight() / (float) ROWS;
        // i runs from -2 to 2, giving two rows above and two below the middle. Indexes outside the
        // list leave their rows blank.
        for (int i = -ROWS / 2; i <= ROWS / 2; i++) {
            int index = mSelected + i;
            if (index < 0 || index >= mData.size()) continue;
            boolean middle = i == 0;
            mPaint.setTextSize(h * (middle ? 0.7f : 0.5f));
            mPaint.setColor(getResources().getColor(middle ? R.color.cl_text : R.color.cl_text_grey));
            // Subtracting half of ascent plus descent centres the text vertically on its row's
            // line. The row's position is the view centre plus i rows plus the drag offset.
            float y = getHeight() / 2f + i * h + mOffset - (mPaint.ascent() + mPaint.descent()) / 2;
            canvas.drawText(mData.get(index), getWidth() / 2f, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float h = getHeight() / (float) ROWS;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging down brings earlier items to the middle, dragging up later ones.
                mOffset += event.getY() - mLastY;
                mLastY = event.getY();
                // Each half row of drag moves the selection one step and shifts the offset back by
                // a full row. For example, with 40 px rows, a 30 px drag down selects the previous
                // item and leaves -10 px.
                while (mOffset > h / 2 && mSelected > 0) {
                    mSelected--;
                    mOffset -= h;
                }
                while (mOffset < -h / 2 && mSelected < mData.size() - 1) {
                    mSelected++;
                    mOffset += h;
                }
                // At the first or last item, any drag past the end is cancelled so the wheel does
                // not scroll beyond it.
                if ((mSelected == 0 && mOffset > 0) || (mSelected == mData.size() - 1 && mOffset < 0)) {
                    mOffset = 0;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mOffset = 0;
                invalidate();
                // The size check keeps an empty list, where mSelected is 0, from calling get.
                if (mListener != null && mSelected < mData.size()) {
                    mListener.onSelect(mData.get(mSelected));
                }
                break;
        }
        // Returning true claims the whole gesture, so the MOVE and UP events also arrive here.
        return true;
    }
}
