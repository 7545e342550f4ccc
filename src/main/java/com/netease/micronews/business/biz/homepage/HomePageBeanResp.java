/*
 * Holds one home page response: the subscription info for the page header and the feed items
 * listed under it. Both fields stay null until set, and HomePagePresenter checks the list for null
 * or empty before copying subscribe_info into every item.
 */
package com.netease.micronews.business.biz.homepage;

import com.netease.micronews.business.base.BaseBean;
import com.netease.micronews.business.entity.FeedItem;
import com.netease.micronews.business.entity.SubscribeInfo;

import java.util.List;

public class HomePageBeanResp extends BaseBean {
    private SubscribeInfo subscribe_info;

    private List<FeedItem> shortnews_list;


    public SubscribeInfo getSubscribe_info() {
        return subscribe_info;
    }

    public void setSubscribe_info(SubscribeInfo subscribe_info) {
        this.subscribe_info = subscribe_info;
    }

    public List<FeedItem> getShortnews_list() {
        return shortnews_list;
    }

    public void setShortnews_list(List<FeedItem> shortnews_list) {
        this.shortnews_list = shortnews_list;
    }
}
