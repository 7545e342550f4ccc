/*
 * Holds a RecyclerView adapter's inflater and data list. setData swaps in the caller's own list
 * object, while updateData prepends to it in place; neither method notifies the RecyclerView.
 */
package com.netease.publisher.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.List;

public abstract class BaseAdapter<VH extends RecyclerView.ViewHolder, DI> extends
        RecyclerView.Adapter<VH> {

    protected final LayoutInflater mInflater;
    protected List<DI> mData;

    public BaseAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void setData(List<DI> data) {
        mData = data;
    }

    public void updateData(List<DI> data) {
        if (mData == null) {
            mData = data;
        } else {
            // For example, [c, d] updated with [a, b] becomes [a, b, c, d].
            mData.addAll(0, data);
        }
    }

    public List<DI> getData() {
        return mData;
    }
}
