/*
 * Response body of the feed info request: the BaseBean fields plus shortnew_info, which the detail
 * presenter copies into its header FeedItem.
 */
package com.netease.micronews.business.biz.feed;

import com.netease.micronews.business.base.BaseBean;
import com.netease.micronews.business.entity.FeedInfo;

public class FeedInfoBeanResp extends BaseBean {

    private FeedInfo shortnew_info;

    public FeedInfo getShortnew_info() {
        return shortnew_info;
    }

    public void setShortnew_info(FeedInfo shortnew_info) {
        this.shortnew_info = shortnew_info;
    }
}
