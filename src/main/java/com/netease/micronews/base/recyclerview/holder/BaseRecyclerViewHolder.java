/*
 * Base view holder that inflates a row layout, remembers the item bound to it and routes clicks on
 * the whole row to pluggable listeners. The constructor wires the row's click and long-click
 * handlers once. Those handlers read the listener fields at event time, so listeners may be set or
 * replaced after construction. Subclasses override bindView to fill the row and call super so that
 * getData returns the current item. They look up children through getView, which caches each id's
 * view in a sparse array.
 */
package com.netease.micronews.base.recyclerview.holder;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.micronews.base.recyclerview.HolderChildEventType;
import com.netease.micronews.base.recyclerview.listener.OnHolderChildEventListener;
import com.netease.micronews.base.recyclerview.listener.OnHolderItemLongClickListener;

import java.util.List;

public abstract class BaseRecyclerViewHolder<T> extends RecyclerView.ViewHolder {

    /**
     * Cache from view id to child view, filled lazily by getView.
     */
    private SparseArray<View> mViewArray = new SparseArray<>();

    private T mData;

    private OnHolderChildEventListener<T> mOnHolderChildEventListener;

    private OnHolderChildEventListener<T> mOnHolderItemClickListener;

    private OnHolderItemLongClickListener<T> mOnHolderItemLongClickListener;

    public BaseRecyclerViewHolder(final ViewGroup parent, @LayoutRes int layoutId) {
        // Inflates with attachToRoot false because RecyclerView adds the row to its parent itself.
        super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnHolderItemClickListener != null) {
                    // Whole-item clicks always report event type ITEM through the item-click listener;
                    // the separate child-event listener is never called from here.
                    mOnHolderItemClickListener.onHolderChildViewEvent(BaseRecyclerViewHolder.this, HolderChildEventType.ITEM);
                }
            }
        });

        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnHolderItemLongClickListener != null) {
                    // The listener's return value decides whether the long press is consumed; with
                    // no listener, false is returned and the press is left unconsumed.
                    return mOnHolderItemLongClickListener.onItemLongClick(BaseRecyclerViewHolder.this, mData);

                }
                return false;
            }
        });
    }

    public T getData() {
        return mData;
    }

    /**
     * Looks the child up through the getView cache; an id not found in the row leaves no listener
     * set.
     */
    public void setOnChildClickListener(int id, View.OnClickListener onClickListener) {
        View childView = getView(id);
        if(childView != null) {
            childView.setOnClickListener(onClickListener);
        }
    }

    public OnHolderChildEventListener<T> getOnHolderChildEventListener() {
        return mOnHolderChildEventListener;
    }

    public void setOnHolderChildEventListener(OnHolderChildEventListener<T> onHolderChildEventListener) {
        this.mOnHolderChildEventListener = onHolderChildEventListener;
    }

    public OnHolderChildEventListener<T> getOnHolderItemClickListener() {
        return mOnHolderItemClickListener;
    }

    public void setOnHolderItemClickListener(OnHolderChildEventListener<T> onHolderItemClickListener) {
        this.mOnHolderItemClickListener = onHolderItemClickListener;
    }

    public void setOnHolderItemLongClickListener(OnHolderItemLongClickListener<T> onHolderItemLongClickListener) {
        this.mOnHolderItemLongClickListener = onHolderItemLongClickListener;
    }

    public void bindView(T itemData) {
        this.mData = itemData;
    }

    /**
     * Variant for partial updates that only stores the item; the payloads are ignored unless a
     * subclass overrides this.
     */
    public void bindView(T itemData, @NonNull List<Object> payloads) {
        this.mData = itemData;
    }

    /**
     * Empty hook for header rows, which bind no item.
     */
    public void bindHeaderView() {

    }

    public View getConvertView() {
        return itemView;
    }

    /**
     * On a cache miss the view is found with findViewById and stored. A stored null reads the same
     * as a missing entry, so an id absent from the row is searched again on each call. The cast to
     * V is unchecked, so asking for the wrong view type fails with ClassCastException where the
     * result is used.
     */
    public <V extends View> V getView(int viewId) {
        View view = mViewArray.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViewArray.append(viewId, view);
        }
        return (V) view;
    }

    public Context getContext() {
        // Returns null when there is no row view.
        return itemView != null ? itemView.getContext() : null;
    }
}
