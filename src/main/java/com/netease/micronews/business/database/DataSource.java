/*
 * Declares a store of feed items with update, delete and load by id, feed list queries for
 * subscribe or recommend channels returned as RxJava Observables, and clearing by type.
 */
package com.netease.micronews.business.database;

import com.netease.micronews.business.entity.FeedItemList;

import io.reactivex.Observable;

public interface DataSource<T> {
    String TYPE_SUBSCRIBE = "subscribe";
    String TYPE_RECOMMEND = "recommend";
    void update(T item);
    void delete(T item);
    Observable<T> get(int id);

    Observable<FeedItemList> getSubscribeList(String feedId, long applyTime, boolean pullDown);

    Observable<FeedItemList> getRecommendList(String channelId, long applyTime, int cursorId, int feedSize);

    void clear(String type);
}
