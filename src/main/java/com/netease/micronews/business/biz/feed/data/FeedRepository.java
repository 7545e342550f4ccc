/*
 * Builds feed lists tagged "subscribe" or "recommend" from a local database source and a network
 * source. Refresh calls can emit the stored list first and then the network page; each network
 * page goes through getFirstTransformer, which drops already stored doc ids and then replaces or
 * prepends rows in the database. Load-more calls drop duplicates the same way and then append.
 * getParam picks the request cursor (doc id, publish timestamp, recommend time) from the current
 * list, so callers pass the list on screen. One instance is created on first getInstance and then
 * shared.
 */
package com.netease.micronews.business.biz.feed.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.netease.cm.core.log.NTLog;
import com.netease.micronews.business.base.BaseBean;
import com.netease.micronews.business.biz.feed.FeedInfoBeanResp;
import com.netease.micronews.business.biz.homepage.HomePageBeanResp;
import com.netease.micronews.business.common.TimeUtils;
import com.netease.micronews.business.database.DataSource;
import com.netease.micronews.business.entity.FeedInfo;
import com.netease.micronews.business.entity.FeedItem;
import com.netease.micronews.business.entity.FeedItemList;
import com.netease.micronews.business.entity.JoinFeedToList;
import com.netease.micronews.business.entity.SubscribeInfo;
import com.netease.micronews.core.CoreApplication;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Iterator;
import java.util.List;

public class FeedRepository implements DataSource<FeedItem> {
    private static final String TAG = FeedRepository.class.getSimpleName();

    /**
     * Local store: it is read for cached lists and for existing doc ids, and written with each
     * network page after subscribers have seen it.
     */
    @NonNull
    private final FeedNetDataSource feedNetDataSource;
    /**
     * Created inside the constructor instead of being passed in, so every repository talks to its
     * own network source.
     */
    @NonNull
    private final FeedDbDataSource feedDbDataSource;
    /**
     * Set by whichever getInstance overload runs first; after that, neither overload creates a new
     * one, and the database source passed to the second overload is ignored.
     */
    @Nullable
    private static FeedRepository INSTANCE = null;

    public FeedRepository(@NonNull FeedDbDataSource feedDbDataSource) {
        this.feedDbDataSource = feedDbDataSource;
        this.feedNetDataSource = new FeedNetDataSource();
    }

    public static FeedRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new FeedRepository(FeedDbDataSource.getInstance(CoreApplication.getInstance()));
        }
        return INSTANCE;
    }

    public static FeedRepository getInstance(@NonNull FeedDbDataSource feedDbDataSource) {
        if (INSTANCE == null) {
            INSTANCE = new FeedRepository(feedDbDataSource);
        }
        return INSTANCE;
    }

    /**
     * Nothing is written until the caller subscribes; subscribeOn moves the logging and the
     * database write onto the io scheduler, and the same list is emitted unchanged.
     */
    public Observable<List<FeedItem>> addWithoutJoin(List<FeedItem> list) {
        return Observable.just(list)
                .doOnNext(new Consumer<List<FeedItem>>() {
                    @Override
                    public void accept(List<FeedItem> feedItems) throws Exception {
                        NTLog.w(TAG, "addWithoutJoin called, size = " + feedItems.size());
                        feedDbDataSource.addWithoutJoin(feedItems);
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    @Override
    public void delete(FeedItem data) {
        feedDbDataSource.delete(data);
    }

    @Override
    public void clear(String tag) {
        feedDbDataSource.clear(tag);
    }

    @Override
    public void update(FeedItem data) {

    }

    @Override
    public Observable<FeedItemList> getSubscribeList(String docId, long time, boolean more) {
        return null;
    }

    @Override
    public Observable<FeedItemList> getRecommendList(String docId, long recTime, int pageNo, int labelId) {
        return null;
    }

    @Override
    public Observable<FeedItem> get(int id) {
        return null;
    }

    /**
     * 流程：读本地库，替换，让UI更新，-> 读取网络，插入到正确位置，让UI更新
     */
    public Observable<FeedItemList> getSubscribeList(List<FeedItem> currentList) {
        Observable<FeedItemList> o;
        if (currentList == null) {
            //读取本地库,-> 读取网络 -> 分发查重 -> 插入到正确的位置
            o = loadLocal("subscribe")
                    .flatMap(new Function<FeedItemList, ObservableSource<FeedItemList>>() {
                        @Override
                        public ObservableSource<FeedItemList> apply(@io.reactivex.annotations.NonNull FeedItemList feedItemList) throws Exception {
                            ParamHolder paramHolder = getParam(feedItemList.getFeed_list(), false);
                            // concat subscribes to the network source only after the local
                            // observable completes, so the UI always gets the cached list before
                            // the fresh one.
                            return Observable.concat(Observable.just(feedItemList),
                                    feedNetDataSource.getSubscribeList(paramHolder.docId, paramHolder.timestamp, false)
                                            .compose(getFirstTransformer("subscribe")));
                        }
                    });
        } else {
            //-> 读取网络 -> 分发查重 -> 插入到正确的位置
            final ParamHolder paramHolder = getParam(currentList, false);
            o = feedNetDataSource.getSubscribeList(paramHolder.docId, paramHolder.timestamp, false)
                    .compose(getFirstTransformer("subscribe"));
        }
        return o;
    }

    /**
     * 流程：读本地库，替换，让UI更新，-> 读取网络，插入到正确位置，让UI更新
     */
    public Observable<FeedItemList> getRecommendList(List<FeedItem> currentList, int reqType, int labelId) {
        Observable<FeedItemList> o;
        if (currentList == null || reqType == 1) {
            //-> 读取网络 -> 分发查重 -> 插入到正确的位置
            o = feedNetDataSource.getRecommendList("", 0, reqType, labelId)
                    .doOnNext(new Consumer<FeedItemList>() {
                        @Override
                        public void accept(FeedItemList feedItemList) throws Exception {
                            NTLog.w(TAG, "clear recommend");
                            // The clear runs in doOnNext ahead of the transformer's own steps for
                            // the same item. A page whose feed_info has delete 0 is then prepended
                            // to an emptied table.
                            feedDbDataSource.clear("recommend");
                        }
                    })
                    .compose(getFirstTransformer("recommend"));
            if (currentList == null) {
                // Only when there is no current list is the cached list put in front. A reqType 1
                // refresh with a list already on screen goes to the network only.
                o = Observable.concat(loadLocal("recommend"), o);
            }
        } else {
            ParamHolder paramHolder = getParam(currentList, false);
            //-> 读取网络 -> 分发查重 -> 插入到正确的位置
            o = feedNetDataSource.getRecommendList(paramHolder.docId, paramHolder.recTime, reqType, labelId)
                    .compose(getFirstTransformer("recommend"));

        }
        return o;
    }


    /**
     * Uses the last "shortnews" item of the list as the cursor. Each page is filtered against
     * stored doc ids before subscribers see it, and is appended after they have.
     */
    public Observable<FeedItemList> loadMoreSubscribe(List<FeedItem> currentList) {
        ParamHolder paramHolder = getParam(currentList, true);
        return feedNetDataSource.getSubscribeList(paramHolder.docId, paramHolder.timestamp, true)
                .doOnNext(new Consumer<FeedItemList>() {
                    @Override
                    public void accept(FeedItemList feedItemList) throws Exception {
                        // distinct removes duplicates from this same list object through its
                        // iterator, so the filtering acts on the emitted FeedItemList's own list,
                        // not on a copy.
                        distinct("subscribe", feedItemList.getFeed_list()).subscribe();
                    }
                })
                .doAfterNext(new Consumer<FeedItemList>() {
                    @Override
                    public void accept(FeedItemList feedItemList) throws Exception {
                        // doAfterNext runs once the downstream onNext has returned, so the
                        // database append follows the UI update.
                        feedDbDataSource.addLast("subscribe", feedItemList.getFeed_list());
                        NTLog.w(TAG, "load more do after next  " + Thread.currentThread().getName());
                    }
                });
    }


    /**
     * Same flow as loadMoreSubscribe, but keyed by "recommend", and the cursor passed to the
     * network is the last shortnews item's recTime rather than its timestamp.
     */
    public Observable<FeedItemList> loadMoreRecommend(List<FeedItem> currentList, int reqType, int labelId) {
        ParamHolder paramHolder = getParam(currentList, true);
        return feedNetDataSource.getRecommendList(paramHolder.docId, paramHolder.recTime, reqType, labelId)
                .doOnNext(new Consumer<FeedItemList>() {
                    @Override
                    public void accept(FeedItemList feedItemList) throws Exception {
                        distinct("recommend", feedItemList.getFeed_list()).subscribe();
                    }
                })
                .doAfterNext(new Consumer<FeedItemList>() {
                    @Override
                    public void accept(FeedItemList feedItemList) throws Exception {
                        feedDbDataSource.addLast("recommend", feedItemList.getFeed_list());
                        NTLog.w(TAG, "load more do after next  " + Thread.currentThread().getName());
                    }
                });
    }

    /**
     * 刷新请求的通用转换器，
     */
    private ObservableTransformer<FeedItemList, FeedItemList> getFirstTransformer(final String tag) {
        return new ObservableTransformer<FeedItemList, FeedItemList>() {
            @Override
            public ObservableSource<FeedItemList> apply(@io.reactivex.annotations.NonNull Observable<FeedItemList> upstream) {
                return upstream.doOnNext(new Consumer<FeedItemList>() {
                    @Override
                    public void accept(FeedItemList feedItemList) throws Exception {
                        NTLog.w(TAG, "first network size = " + feedItemList.getFeed_list().size());
                        // Filtering is skipped when the page will replace everything, because
                        // stored rows are about to be discarded anyway.
                        if (feedItemList.getFeed_info() == null || feedItemList.getFeed_info().getDelete() != 0) {
                        } else {
                            distinct(tag, feedItemList.getFeed_list()).subscribe();
                        }
                    }
                }).doAfterNext(new Consumer<FeedItemList>() {
                    @Override
                    public void accept(FeedItemList feedItemList) throws Exception {
                        if (feedItemList.getFeed_info() != null) {
                            int isDelete = feedItemList.getFeed_info().getDelete();
                            if (isDelete == 1) {
                                // For example, delete 1 with a 20-item page leaves exactly those
                                // 20 items stored under the tag.
                                feedDbDataSource.replaceAll(tag, feedItemList.getFeed_list());
                            } else if (isDelete == 0) {
                                feedDbDataSource.addFirst(tag, feedItemList.getFeed_list());
                            }
                        }
                        NTLog.w(TAG, "refresh do after next " + Thread.currentThread().getName());
                    }
                });
            }
        };
    }

    /**
     * Append variant of getFirstTransformer: it always filters duplicates and adds the page to the
     * end, without looking at feed_info.
     */
    private ObservableTransformer<FeedItemList, FeedItemList> getLastTransformer(final String tag) {
        return new ObservableTransformer<FeedItemList, FeedItemList>() {
            @Override
            public ObservableSource<FeedItemList> apply(@io.reactivex.annotations.NonNull Observable<FeedItemList> upstream) {
                return upstream.doOnNext(new Consumer<FeedItemList>() {
                    @Override
                    public void accept(FeedItemList feedItemList) throws Exception {
                        NTLog.w(TAG, "last network size = " + feedItemList.getFeed_list().size());

                        distinct(tag, feedItemList.getFeed_list()).subscribe();
                    }
                }).doAfterNext(new Consumer<FeedItemList>() {
                    @Override
                    public void accept(FeedItemList feedItemList) throws Exception {
                        feedDbDataSource.addLast(tag, feedItemList.getFeed_list());
                        NTLog.w(TAG, "load more do after next  " + Thread.currentThread().getName());
                    }
                });
            }
        };
    }

    /**
     * 读本地库
     */
    private Observable<FeedItemList> loadLocal(String tag) {
        // Any tag other than "subscribe" reads the recommend list; empty doc id and zero arguments
        // request the stored list from the start.
        if (TextUtils.equals(tag, "subscribe")) {
            return feedDbDataSource.getSubscribeList("", 0, false);
        } else {
            return feedDbDataSource.getRecommendList("", 0, 0, 0);
        }
    }

    /**
     * 查询本地库中已存在的项，从列表中去掉重复的非推荐项
     */
    private Observable<List<FeedItem>> distinct(String tag, final List<FeedItem> feedItemList) {
        return Observable.combineLatest(Observable.just(feedItemList),
                feedDbDataSource.getExist(tag),
                new BiFunction<List<FeedItem>, List<JoinFeedToList>, List<FeedItem>>() {

                    @Override
                    public List<FeedItem> apply(@NonNull List<FeedItem> feedItemList,
                                                @NonNull List<JoinFeedToList> existDocIdList)
                            throws Exception {
                        if (!feedItemList.isEmpty() && !existDocIdList.isEmpty()) {
                            Iterator<FeedItem> iterator = feedItemList.iterator();
                            while (iterator.hasNext()) {
                                FeedItem feedItem = iterator.next();
                                // 推荐item不去重，其余item去掉本地已存在的
                                if (!TextUtils.equals(feedItem.getType(), "recommend")) {
                                    for (JoinFeedToList existDocId : existDocIdList) {
                                        if (TextUtils.equals(feedItem.getDocid(), existDocId.getDocId())) {
                                            iterator.remove();
                                            break;
                                        }
                                    }
                                }
                            }
                            NTLog.w(TAG, "distinct called, size = " + feedItemList.size() + Thread.currentThread().getName());

                        }
                        return feedItemList;
                    }
                }
        );
    }

    /**
     * Uses the first shortnews item's doc id and publish timestamp, the same cursor a subscribe
     * refresh would send.
     */
    public Observable<String> checkNew(List<FeedItem> currentList) {
        ParamHolder paramHolder = getParam(currentList, false);
        return feedNetDataSource.checkNew(paramHolder.docId, paramHolder.timestamp);
    }

    public Observable<List<SubscribeInfo>> getRecommendFollow() {
        // The network call is not given a scheduler here; only delivery is moved to the Android
        // main thread.
        return feedNetDataSource.getRecommendFollow().observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 查询media主页信息
     */
    public Observable<HomePageBeanResp> subsInfoAndFeedList(String tid, int start, int num) {
        return feedNetDataSource.subsInfoAndFeedList(tid, start, num)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 查询feed详情
     */
    public Observable<FeedInfoBeanResp> feedInfo(String docId) {
        return feedNetDataSource.feedInfo(docId)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 删除发帖
     */
    public Observable<BaseBean> delete(String tid, String docId) {
        // The request is subscribed on the io scheduler and its result is delivered on the main
        // thread. It is network only: no stored row is removed here.
        return feedNetDataSource.delete(tid, docId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The list is scanned from the front, or from the back when loadMore is true, and the scan
     * stops at the first item of type "shortnews". For example, [video, shortnews A, shortnews B]
     * gives A on refresh and B on load more. If that item has no shortnew_info, the scan still
     * stops and the defaults stay.
     */
    public ParamHolder getParam(List<FeedItem> list, boolean loadMore) {
        ParamHolder paramHolder = new ParamHolder();
        // A null or empty list returns a holder with a null doc id and zero times, which callers
        // send as a request with no cursor.
        if (list == null || list.isEmpty()) {
            return paramHolder;
        }
        int index;
        if (loadMore) {
            index = list.size() - 1;
        } else {
            index = 0;
        }

        while (index < list.size() && index >= 0) {
            FeedItem feedItem = list.get(index);
            if (TextUtils.equals(feedItem.getType(), "shortnews")) {
                FeedInfo shortnew_info = feedItem.getShortnew_info();
                if (shortnew_info != null) {
                    paramHolder.docId = feedItem.getDocid();
                    paramHolder.timestamp = TimeUtils.getTimeStamp(shortnew_info.getPtime());
                    paramHolder.recTime = shortnew_info.getRecTime();
                }
                break;
            }
            if (loadMore)
                index--;
            else
                index++;
        }
        return paramHolder;
    }


    /**
     * Request cursor filled by getParam. If no usable shortnews item is found, docId stays null
     * and both times stay 0.
     */
    static class ParamHolder {
        String docId;
        long timestamp;
        long recTime;
    }
}
