/*
 * Builds one horizontal scrolling row from an adapter's views. Views are created once per
 * setAdapter call, so new data needs another setAdapter call.
 */
package com.cylalia.vivita.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Lays out every view of its adapter side by side in one scrolling row.
 */
public class HorizontalListView extends HorizontalScrollView {
    private LinearLayout mRow;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRow = new LinearLayout(context);
        mRow.setOrientation(LinearLayout.HORIZONTAL);
        // A HorizontalScrollView holds a single child, so every item goes into this row.
        addView(mRow);
    }

    public void setAdapter(ListAdapter adapter) {
        mRow.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing null as convertView makes the adapter create a fresh view for each item.
            mRow.addView(adapter.getView(i, null, mRow));
        }
    }
}
