/*
 * Source of discover sections and of one topic's further entries.
 */
package com.netease.micronews.business.biz.discover;

import io.reactivex.Observable;

public interface IDiscoverRequest {
    public Observable<DiscoverBeanResp> list();

    public Observable<DiscoverMoreResp> listMore(String id);
}
