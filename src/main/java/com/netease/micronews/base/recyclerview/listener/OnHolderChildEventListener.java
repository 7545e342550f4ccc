/*
 * Callback for events on a holder's row or its child views, identified by an int event id such as
 * HolderChildEventType.ITEM.
 */
package com.netease.micronews.base.recyclerview.listener;

import com.netease.micronews.base.recyclerview.holder.BaseRecyclerViewHolder;

public interface OnHolderChildEventListener<T> {

    void onHolderChildViewEvent(BaseRecyclerViewHolder<T> recyclerViewHolder, int eventId);
}
