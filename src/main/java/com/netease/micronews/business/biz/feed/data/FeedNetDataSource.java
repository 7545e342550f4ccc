/*
 * Wraps the Feed service for the feed screens. Each method gets the service from Core.http(), adds
 * the headers from buildHeaderMap and returns the reply stream, mapped where only part of the
 * reply is wanted. Null docIds go out as empty strings, and null messages or lists become empty
 * values, since RxJava 2 cannot emit null. update, delete(FeedItem) and clear do nothing here, and
 * get completes empty.
 */
package com.netease.micronews.business.biz.feed.data;

import com.netease.cm.core.Core;
import com.netease.micronews.business.apiservice.ApiService;
import com.netease.micronews.business.base.BaseBean;
import com.netease.micronews.business.biz.feed.FeedInfoBeanResp;
import com.netease.micronews.business.biz.feed.RecommendFollowResp;
import com.netease.micronews.business.biz.homepage.HomePageBeanResp;
import com.netease.micronews.business.database.DataSource;
import com.netease.micronews.business.entity.FeedItem;
import com.netease.micronews.business.entity.FeedItemList;
import com.netease.micronews.business.entity.SubscribeInfo;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * Feed lists and items from the news server; the service calls run on the io scheduler.
 */
public class FeedNetDataSource implements DataSource<FeedItem> {

    /**
     * Fetched on every call rather than kept in a field.
     */
    private ApiService.Feed service() {
        return Core.http().service(ApiService.Feed.class);
    }

    /**
     * more asks for the items after docId, otherwise for those before it; an empty docId asks for
     * the first page.
     */
    @Override
    public Observable<FeedItemList> getSubscribeList(String docId, long timestamp, boolean more) {
        // more true sends "more", and false sends "new".
        return service().subscribeList(ApiService.buildHeaderMap(), docId == null ? "" : docId, timestamp,
                more ? "more" : "new");
    }

    /**
     * labelId is the offset: 0 on a refresh, the size of the shown list on load more.
     */
    @Override
    public Observable<FeedItemList> getRecommendList(String docId, long recTime, int reqType, int labelId) {
        return service().recommendList(ApiService.buildHeaderMap(), docId == null ? "" : docId, recTime, reqType,
                labelId);
    }

    /**
     * The tip to show, or "" when nothing is new.
     */
    public Observable<String> checkNew(String docId, long timestamp) {
        // A null docId is sent as "", and a reply with no message maps to "", so callers test only
        // for emptiness.
        return service().checkNew(ApiService.buildHeaderMap(), docId == null ? "" : docId, timestamp)
                .map(new Function<BaseBean, String>() {
                    @Override
                    public String apply(BaseBean bean) throws Exception {
                        return bean.getMessage() == null ? "" : bean.getMessage();
                    }
                });
    }

    public Observable<List<SubscribeInfo>> getRecommendFollow() {
        return service().recommendFollow(ApiService.buildHeaderMap())
                .map(new Function<RecommendFollowResp, List<SubscribeInfo>>() {
                    @Override
                    public List<SubscribeInfo> apply(RecommendFollowResp resp) throws Exception {
                        // A missing list becomes a new empty one, so callers can iterate without a
                        // null check.
                        List<SubscribeInfo> list = resp.getT1504689350701();
                        return list == null ? new ArrayList<SubscribeInfo>() : list;
                    }
                });
    }

    public Observable<HomePageBeanResp> subsInfoAndFeedList(String tid, int start, int num) {
        return service().homepage(tid, start, num, ApiService.buildHeaderMap());
    }

    public Observable<FeedInfoBeanResp> feedInfo(String docId) {
        return service().detail(docId, ApiService.buildHeaderMap());
    }

    /**
     * Deletes the feed on the server only; nothing here touches the local database.
     */
    public Observable<BaseBean> delete(String tid, String docId) {
        return service().delete(ApiService.buildHeaderMap(), tid, docId);
    }

    @Override
    public void update(FeedItem item) {
    }

    @Override
    public void delete(FeedItem item) {
    }

    @Override
    public Observable<FeedItem> get(int id) {
        return Observable.empty();
    }

    @Override
    public void clear(String type) {
    }
}
