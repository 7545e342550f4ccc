/*
 * Implements IDiscoverRequest with a service that Core.http() provides once per instance. list
 * fetches all discover sections and listMore fetches one topic's entries, both sending the header
 * map from ApiService.buildHeaderMap.
 */
package com.netease.micronews.business.biz.discover;

import com.netease.cm.core.Core;
import com.netease.micronews.business.apiservice.ApiService;

import io.reactivex.Observable;

public class DiscoverRequest implements IDiscoverRequest {

    private ApiService.Discover discoverService = Core.http().service(ApiService.Discover.class);

    @Override
    public Observable<DiscoverBeanResp> list() {
        return discoverService.getList(ApiService.buildHeaderMap());
    }

    @Override
    public Observable<DiscoverMoreResp> listMore(String topicId) {
        return discoverService.getMore(topicId, ApiService.buildHeaderMap());
    }
}
