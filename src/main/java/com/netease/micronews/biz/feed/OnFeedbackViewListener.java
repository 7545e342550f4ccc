/*
 * FeedbackViewHolder calls these on confirm with the selected reasons, on close, and when a shown
 * panel is rebound.
 */
package com.netease.micronews.biz.feed;

import com.netease.micronews.base.recyclerview.holder.BaseRecyclerViewHolder;

import java.util.List;

public interface OnFeedbackViewListener {
    void confirm(BaseRecyclerViewHolder feedbackViewHolder, List<String> reasons);

    void close(BaseRecyclerViewHolder feedbackViewHolder);

    void removeDelay(BaseRecyclerViewHolder feedbackViewHolder);
}
