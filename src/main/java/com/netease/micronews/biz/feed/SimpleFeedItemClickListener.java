/*
 * Base class for OnFeedItemClickListener users: every callback is a no-op, so an event whose
 * method is not overridden is simply dropped, and an anonymous subclass such as the one in
 * HomePageFragment can pick just the events it handles.
 */
package com.netease.micronews.biz.feed;

import android.view.View;

import com.netease.micronews.business.entity.FeedItem;
import com.netease.micronews.business.entity.SubscribeInfo;

import java.util.ArrayList;

/**
 * Empty implementation of all callbacks; override only the ones you need.
 */
public class SimpleFeedItemClickListener implements OnFeedItemClickListener {

    @Override
    public void onFeedItemClick(FeedItem data) {

    }

    /**
     * Receives only the topic id rather than the whole SubscribeInfo; RecommendFollowAdapter fires
     * it when a card is tapped.
     */
    @Override
    public void onAvatarClick(final String tid) {

    }

    @Override
    public void onSubscribeClick(View subscribeButton, final SubscribeInfo subscribeInfo) {

    }

    @Override
    public void onLikeClick(FeedViewHolder holder, final FeedItem data) {

    }

    @Override
    public void onCommentClick(FeedViewHolder holder, FeedItem data) {

    }

    @Override
    public void onMoreClick(FeedViewHolder holder, FeedItem data) {

    }

    @Override
    public void onLastTimeRefreshClick() {

    }

    @Override
    public void onVideoClick(final View videoView, final FeedItem data) {

    }

    @Override
    public void onImageClick(FeedViewHolder holder, final ArrayList<String> list, final int position) {

    }

    @Override
    public void onShareClick(FeedViewHolder holder, final FeedItem data) {

    }

}
