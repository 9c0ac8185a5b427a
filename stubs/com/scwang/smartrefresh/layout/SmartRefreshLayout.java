// Stand-in for the outside pull-to-refresh library (no registry serves it): a frame around one
// content child. Pulling the content down by more than 80 dp while it is scrolled to its top
// calls onRefresh; a small spinner shows above the content until finishRefresh's delay is over.
// Load-more pulls are not made here (the app switches them off).
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private SimpleMultiPurposeListener mListener;
    private boolean mRefreshing;
    private final float mThreshold, mSlop;
    private float mDownY;
    private View mContent;
    private ProgressBar mHeader;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThreshold = 80 * getResources().getDisplayMetrics().density;
        mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContent = getChildAt(0);
        mHeader = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
        mHeader.setVisibility(INVISIBLE);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
        lp.topMargin = (int) (mThreshold / 8);
        addView(mHeader, 0, lp);
    }

    private boolean canPull(float dy) {
        return !mRefreshing && mContent != null && dy > mSlop && !mContent.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && canPull(ev.getY() - mDownY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (canPull(dy)) {
                    mContent.setTranslationY(Math.min(dy / 2, mThreshold));
                    mHeader.setVisibility(VISIBLE);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (canPull(dy) && dy > mThreshold) {
                    mRefreshing = true;
                    mContent.setTranslationY(mThreshold / 2);
                    if (mListener != null) {
                        mListener.onRefresh(this);
                    }
                    break;
                }
                reset();
                break;
            case MotionEvent.ACTION_CANCEL:
                reset();
                break;
        }
        return true;
    }

    private void reset() {
        if (!mRefreshing && mContent != null) {
            mContent.setTranslationY(0);
            mHeader.setVisibility(INVISIBLE);
        }
    }

    /**
     * The library's setEnableLoadMore turns pulling up to load more on or off, but this one
     * ignores the flag, so a load-more pull never starts here and onLoadMore is never called.
     */
    @Override
    public void setEnableLoadMore(boolean enabled) {
    }

    @Override
    public void setOnMultiPurposeListener(SimpleMultiPurposeListener listener) {
        mListener = listener;
    }

    /**
     * Unlike the library, which plays its header's finish animation, this only waits delayMs,
     * clears the refreshing flag and snaps the content back.
     */
    @Override
    public void finishRefresh(int delayMs) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshing = false;
                reset();
            }
        }, delayMs);
    }

    @Override
    public void finishLoadMore(int delayMs) {
    }
}
