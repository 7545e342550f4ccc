/*
 * Reuses the feed list and picks the "subscribe" type.
 */
package com.netease.micronews.biz.subscribe;

import com.netease.micronews.biz.feed.FeedListFragment;

public class SubscribeFragment extends FeedListFragment {
    @Override
    protected String getType() {
        return "subscribe";
    }
}
