/*
 * Response holding a list of SubscribeInfo in the field T1504689350701, next to the inherited
 * BaseBean fields. The getter and setter only read and replace that list.
 */
package com.netease.micronews.business.biz.feed;

import com.netease.micronews.business.base.BaseBean;
import com.netease.micronews.business.entity.SubscribeInfo;

import java.util.List;

public class RecommendFollowResp extends BaseBean {

    private List<SubscribeInfo> T1504689350701;

    public List<SubscribeInfo> getT1504689350701() {
        return T1504689350701;
    }

    public void setT1504689350701(List<SubscribeInfo> t1504689350701) {
        T1504689350701 = t1504689350701;
    }
}
