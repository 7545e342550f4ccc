package com.netease.micronews.biz.recommend;

import com.netease.micronews.biz.feed.FeedListFragment;

/**
 * The recommend feed: the feed list of type "recommend".
 */
public class RecommendFragment extends FeedListFragment {
    @Override
    protected String getType() {
        return "recommend";
    }
}
