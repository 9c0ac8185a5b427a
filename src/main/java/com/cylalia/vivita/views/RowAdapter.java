/*
 * Base adapter that holds a LinkedList of items and inflates one layout per row; subclasses only
 * fill each row through bind. add and clear change the list and notify the list view in one step.
 */
package com.cylalia.vivita.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.LinkedList;

/**
 * Rows of one layout over the LinkedList it is given; add and clear refresh the list.
 */
public abstract class RowAdapter<T> extends BaseAdapter {
    private LinkedList<T> mData;
    private Context mContext;
    private int mLayout;

    /**
     * Package-private, so subclasses must live in this package. The given list object itself is
     * kept and changed by add and clear.
     */
    RowAdapter(LinkedList<T> data, Context context, int layout) {
        mData = data;
        mContext = context;
        mLayout = layout;
    }

    public void add(T data) {
        mData.add(data);
        notifyDataSetChanged();
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift after add or clear.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when one is given, so bind must overwrite every view it shows.
        if (convertView == null) {
            // attachToRoot false lets the list attach the row itself, while parent still supplies
            // the layout parameters.
            convertView = LayoutInflater.from(mContext).inflate(mLayout, parent, false);
        }
        bind(convertView, mData.get(position));
        return convertView;
    }

    /** Shows d in the row's views. */
    abstract void bind(View row, T d);
}
