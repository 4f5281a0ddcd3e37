package com.wx.core.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over a list of items; subclasses only build the item views in getView.
 */
public abstract class BaseAdapter2<T> extends BaseAdapter {
    /**
     * The list must be non-null; the adapter reads it directly and keeps no copy.
     */
    public Context context;
    public List<T> list;

    public BaseAdapter2(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when the list changes.
        return position;
    }
}
