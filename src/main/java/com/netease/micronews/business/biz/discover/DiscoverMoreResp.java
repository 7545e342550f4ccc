/*
 * Response of the per-topic listMore request: just a list of subscription entries, which
 * TopicPresenter extracts for any id other than MINE_FOLLOW.
 */
package com.netease.micronews.business.biz.discover;

import com.netease.micronews.business.base.BaseBean;
import com.netease.micronews.business.entity.SubscribeInfo;

import java.util.List;

public class DiscoverMoreResp extends BaseBean {
    private List<SubscribeInfo> subscribe_infos;

    public List<SubscribeInfo> getSubscribe_infos() {
        return subscribe_infos;
    }

    public void setSubscribe_infos(List<SubscribeInfo> subscribe_infos) {
        this.subscribe_infos = subscribe_infos;
    }
}
