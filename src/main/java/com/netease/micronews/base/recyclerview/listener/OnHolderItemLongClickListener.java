/*
 * Callback for a long press on a holder's row, given the holder and its bound item.
 */
package com.netease.micronews.base.recyclerview.listener;

import com.netease.micronews.base.recyclerview.holder.BaseRecyclerViewHolder;

public interface OnHolderItemLongClickListener<T> {

    boolean onItemLongClick(BaseRecyclerViewHolder<T> recyclerViewHolder, T data);
}
