/*
 * Holds one feed page: the FeedItem entries in feed_list and the list-level FeedListInfo in
 * feed_info, with plain getters and setters and no logic.
 */
package com.netease.micronews.business.entity;

import com.netease.micronews.business.base.BaseBean;

import java.util.List;

public class FeedItemList extends BaseBean {
    private List<FeedItem> feed_list;
    private FeedListInfo feed_info;

    public FeedListInfo getFeed_info() {
        return feed_info;
    }

    public void setFeed_info(FeedListInfo feed_info) {
        this.feed_info = feed_info;
    }

    public List<FeedItem> getFeed_list() {
        return feed_list;
    }

    public void setFeed_list(List<FeedItem> feed_list) {
        this.feed_list = feed_list;
    }
}
