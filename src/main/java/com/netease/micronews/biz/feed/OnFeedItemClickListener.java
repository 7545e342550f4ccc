/*
 * Callbacks for taps on a feed row. FeedViewHolder calls the comment, like, more, subscribe,
 * share, image, video and avatar callbacks from its handlers, each only after a listener is set.
 */
package com.netease.micronews.biz.feed;

import android.view.View;

import com.netease.micronews.business.entity.FeedItem;
import com.netease.micronews.business.entity.SubscribeInfo;

import java.util.ArrayList;

public interface OnFeedItemClickListener {
    void onCommentClick(FeedViewHolder feedViewHolder, FeedItem feedItem);

    void onLikeClick(FeedViewHolder feedViewHolder, FeedItem feedItem);

    void onMoreClick(FeedViewHolder feedViewHolder, FeedItem feedItem);

    void onFeedItemClick(FeedItem feedItem);

    void onSubscribeClick(View v, SubscribeInfo subscribeInfo);

    void onShareClick(FeedViewHolder feedViewHolder, FeedItem feedItem);

    void onImageClick(FeedViewHolder feedViewHolder, ArrayList<String> imageUrlList, int index);

    void onVideoClick(View v, FeedItem feedItem);

    /**
     * Receives the topic id, or null when the entry has no subscribe info.
     */
    void onAvatarClick(String tid);

    void onLastTimeRefreshClick();
}
