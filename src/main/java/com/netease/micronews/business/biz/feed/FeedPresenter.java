/*
 * Presenter for one feed list, either the recommend feed or the subscribe feed, chosen by the tag;
 * any other tag makes refresh and load-more do nothing. It keeps the items on screen in
 * mCachedFeedItems and passes them to FeedRepository, which builds each refresh, load-more and
 * new-item check from them. A refresh either replaces the list or prepends to it, depending on the
 * response's feed info and the refresh count; load-more always appends. Action triggers from
 * FeedActionRepository mark the feed as changed so that checkChanged reloads it. On the subscribe
 * feed, a successful refresh starts a five-minute poll for new items.
 */
package com.netease.micronews.business.biz.feed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.netease.cm.core.log.NTLog;
import com.netease.micronews.business.account.AccountController;
import com.netease.micronews.business.apiservice.ApiService;
import com.netease.micronews.business.base.BaseBean;
import com.netease.micronews.business.base.BasePresenter;
import com.netease.micronews.business.biz.feed.data.FeedActionRepository;
import com.netease.micronews.business.biz.feed.data.FeedDbDataSource;
import com.netease.micronews.business.biz.feed.data.FeedRepository;
import com.netease.micronews.business.entity.FeedItem;
import com.netease.micronews.business.entity.FeedItemList;
import com.netease.micronews.business.entity.SubscribeInfo;
import com.netease.micronews.business.entity.SubscribeResp;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class FeedPresenter implements BasePresenter<FeedView> {

    private final static String TAG = FeedPresenter.class.getSimpleName();

    /**
     * Poll period for new subscribe items: 60 * 5 = 300 seconds. It is also the delay before the
     * first poll.
     */
    private final static int TIME_INTERVAL_SECONDS = 60 * 5;

    private FeedView mView;

    private FeedRepository feedRepository;

    /**
     * Created once in the constructor and disposed in detach. A disposed CompositeDisposable
     * disposes anything added to it afterwards, so work started after detach is cancelled at once.
     */
    private final CompositeDisposable compositeDisposable;

    /**
     * Guards doRefresh: while this is set and not disposed, another refresh is ignored. It reports
     * disposed once its stream finishes or fails.
     */
    private Disposable refreshDisposable;

    /**
     * Guards loadMore the same way that refreshDisposable guards doRefresh.
     */
    private Disposable loadMoreDisposable;

    /**
     * Five-minute new-item poll of the subscribe feed. It is disposed on refresh, on logout, and
     * once new items are found.
     */
    private Disposable feedNewDisposable;

    /**
     * Refresh count for the recommend feed, passed to the repository. checkChanged sets it to 1 so
     * the next result replaces the list; each later refresh whose response carries feed info adds
     * one.
     */
    private int mRefreshNum;

    private String mTag;

    /**
     * Items currently shown, in display order. Refresh results replace it or are prepended,
     * load-more results are appended, and the repository reads it to build requests.
     */
    private List<FeedItem> mCachedFeedItems;

    public FeedPresenter(Context context, String tag) {
        Context applicationContext = context.getApplicationContext();
        feedRepository = FeedRepository.getInstance(FeedDbDataSource.getInstance(applicationContext));
        compositeDisposable = new CompositeDisposable();
        mTag = tag;
    }

    /**
     * Starts true, and is set true again by any non-SUBSCRIBE action trigger, so the next
     * checkChanged reloads the feed.
     */
    private boolean isChanged = true;

    @Override
    public void attach(FeedView view) {
        if (view != null) {
            mView = view;
            // Subscribe elements are visible only on the recommend feed.
            boolean isSubscribeVisible = TextUtils.equals(mTag, "recommend");
            mView.setElementVisible(isSubscribeVisible);
            compositeDisposable.add(FeedActionRepository.getInstance().triggers()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<FeedActionRepository.ActionType>() {
                        @Override
                        public void accept(FeedActionRepository.ActionType actionType) throws Exception {
                            // SUBSCRIBE triggers are skipped; every other action marks the feed as
                            // changed.
                            if (actionType != FeedActionRepository.ActionType.SUBSCRIBE) {
                                if (actionType == FeedActionRepository.ActionType.LOGOUT) {
                                    // On logout, the subscribe feed drops its cached items and the
                                    // repository's subscribe data, stops polling, hides the tip
                                    // and shows an empty list.
                                    if (TextUtils.equals(mTag, "subscribe")) {
                                        if (mCachedFeedItems != null) {
                                            mCachedFeedItems.clear();
                                        }
                                        if (feedRepository != null) {
                                            feedRepository.clear("subscribe");
                                        }
                                        if (feedNewDisposable != null) {
                                            feedNewDisposable.dispose();
                                        }
                                        mView.hideNewFeedTip();
                                        mView.showList(null);
                                    }
                                }
                                isChanged = true;
                            }
                        }
                    }));
        }
    }

    /**
     * Reloads only if something changed since the last check; otherwise it just checks the player.
     * When changed, a logged-out subscribe feed shows the login view, and the recommend feed
     * always refreshes starting from count 1. A logged-in subscribe feed refreshes only when its
     * cache counts as empty, and otherwise just checks the player.
     */
    public void checkChanged() {
        if (mView != null) {
            if (!isChanged) {
                mView.checkPlayerReady();
            } else {
                isChanged = false;
                if (TextUtils.equals(mTag, "subscribe")
                        && !AccountController.getInstance().isLogin()) {
                    mView.showLoginView();
                } else if (TextUtils.equals(mTag, "recommend")) {
                    mRefreshNum = 1;
                    mView.refresh();
                } else {
                    if (isEmpty(mCachedFeedItems)) {
                        mView.refresh();
                    } else {
                        mView.checkPlayerReady();
                    }
                }
            }
        }
    }

    /**
     * A list counts as empty when it is null, has no items, or has a single item whose type is not
     * shortnews. For example, a list holding only one recommend card counts as empty.
     */
    private boolean isEmpty(List<FeedItem> feedItemList) {
        return feedItemList == null || feedItemList.isEmpty()
                || (feedItemList.size() == 1
                    && !TextUtils.equals(feedItemList.get(0).getType(), "shortnews"));
    }

    @Override
    public void detach() {
        mView = null;
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }

    /**
     * Synchronized, and skipped while an earlier refresh is still running. The request is chosen
     * by the tag, and the result is applied on the main thread.
     */
    public synchronized void doRefresh() {
        if (refreshDisposable == null || refreshDisposable.isDisposed()) {
            if (mView != null) {
                // A refresh fetches the newest items, so the new-items tip is hidden and the poll
                // is stopped. A successful subscribe refresh restarts the poll through checkNew.
                mView.hideNewFeedTip();
            }
            if (feedNewDisposable != null) {
                feedNewDisposable.dispose();
            }
            Observable<FeedItemList> observable = null;
            if (TextUtils.equals(mTag, "subscribe")) {
                observable = feedRepository.getSubscribeList(mCachedFeedItems);
            } else if (TextUtils.equals(mTag, "recommend")) {
                observable = feedRepository.getRecommendList(mCachedFeedItems,
                        mRefreshNum, 0);
            }
            if (observable != null) {
                refreshDisposable = observable
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<FeedItemList>() {
                            @Override
                            public void accept(FeedItemList feedItemList) throws Exception {
                                if (mView != null) {
                                    // refreshComplete(true) is called only for responses that
                                    // carry feed info.
                                    if (feedItemList.getFeed_info() != null) {
                                        mView.refreshComplete(true);
                                    }
                                    if (feedItemList.getFeed_list() != null && !feedItemList.getFeed_list().isEmpty()) {
                                        // Only the first recommend item is handled. The old follow
                                        // card is removed, then the item's own subscription list
                                        // is shown, or fetched separately if it is missing or
                                        // empty.
                                        for (FeedItem feedItem : feedItemList.getFeed_list()) {
                                            if (TextUtils.equals(feedItem.getType(), "recommend")) {
                                                mView.removeRecommendFollow();
                                                if (feedItem.getSubscribe_info() != null
                                                        && !feedItem.getSubscribe_info().isEmpty()) {
                                                    mView.showRecommendFollow(feedItem.getSubscribe_info());
                                                } else {
                                                    getRecommendFollow();
                                                }
                                                break;
                                            }
                                        }
                                        // The list is replaced rather than prepended to when there
                                        // is no feed info, when this is the first recommend
                                        // refresh, when the new list counts as empty (the
                                        // subscribe feed also shows the empty view), or when feed
                                        // info has delete set to 1. The null check comes first, so
                                        // getDelete is reached only when feed info is present.
                                        boolean isClear = (feedItemList.getFeed_info() == null || mRefreshNum == 1);
                                        if (!isClear) {
                                            isClear = isEmpty(feedItemList.getFeed_list());
                                            if (isClear
                                                    && TextUtils.equals(mTag, "subscribe")) {
                                                mView.showEmptyView();
                                            }
                                        }
                                        if (!isClear) {
                                            // Example: recommend feed, count 3, feed info with
                                            // delete 0 and ten shortnews items. isClear stays
                                            // false, the ten items are prepended to the cache and
                                            // the view, and the count becomes 4.
                                            isClear = feedItemList.getFeed_info().getDelete() == 1;
                                        }
                                        if (isClear) {
                                            NTLog.w(TAG, "view showList called");
                                            mCachedFeedItems = feedItemList.getFeed_list();
                                            if (mView != null) {
                                                mView.showList(feedItemList.getFeed_list());
                                            }
                                        } else {
                                            NTLog.w(TAG, "view addFirst called");
                                            // The cache is null before any result has arrived.
                                            if (mCachedFeedItems == null) {
                                                mCachedFeedItems = new ArrayList<>();
                                            }
                                            mCachedFeedItems.addAll(0, feedItemList.getFeed_list());
                                            if (mView != null) {
                                                mView.addFirst(feedItemList.getFeed_list());
                                            }
                                        }
                                        // Only responses with feed info show the message toast and
                                        // advance state: the subscribe feed starts polling and the
                                        // recommend feed increases its count.
                                        if (feedItemList.getFeed_info() != null) {
                                            mView.showToast(feedItemList.getMessage());
                                            mView.checkPlayerReady();
                                            if (TextUtils.equals(mTag, "subscribe")) {
                                                checkNew();
                                            } else {
                                                mRefreshNum++;
                                            }
                                        }
                                    }
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // A failure ends the refresh indicator without a toast and passes
                                // the error to ApiService.onError; after detach nothing is done.
                                if (mView != null) {
                                    mView.refreshComplete(false);
                                    ApiService.onError(throwable);
                                }
                            }
                        });
                compositeDisposable.add(refreshDisposable);
            }
        }
    }

    /**
     * Synchronized, and skipped while an earlier load-more is still running. Results are appended
     * to both the cache and the view.
     */
    public synchronized void loadMore() {
        if (loadMoreDisposable == null || loadMoreDisposable.isDisposed()) {
            Observable<FeedItemList> observable = null;
            if (TextUtils.equals(mTag, "subscribe")) {
                observable = feedRepository.loadMoreSubscribe(mCachedFeedItems);
            } else if (TextUtils.equals(mTag, "recommend")) {
                // The recommend feed also sends the count and the number of cached items as the
                // offset. For example, 20 cached items give offset 20, and an empty cache gives 0.
                observable = feedRepository.loadMoreRecommend(mCachedFeedItems,
                        mRefreshNum, mCachedFeedItems == null ? 0 : mCachedFeedItems.size());
            }
            if (observable != null) {
                loadMoreDisposable = observable
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<FeedItemList>() {
                            @Override
                            public void accept(FeedItemList feedItemList) throws Exception {
                                NTLog.w(TAG, "view addLast called");
                                // Errors, including a reply without a list, are ignored.
                                if (mCachedFeedItems == null) {
                                    mCachedFeedItems = new ArrayList<>();
                                }
                                mCachedFeedItems.addAll(feedItemList.getFeed_list());
                                if (mView != null) {
                                    mView.addLast(feedItemList.getFeed_list());
                                }
                            }
                        }, Functions.<Throwable>emptyConsumer());
                compositeDisposable.add(loadMoreDisposable);
            }
        }
    }

    /**
     * Starts the poll only if none is running. Every 300 seconds, the first time after 300, the
     * repository checks for new items against the cache. A non-empty string stops the poll and is
     * shown as the tip, while an empty string keeps it polling. An error from any check ends the
     * interval stream and is dropped.
     */
    private void checkNew() {
        if (feedNewDisposable == null || feedNewDisposable.isDisposed()) {
            feedNewDisposable = Observable.interval(TIME_INTERVAL_SECONDS, TIME_INTERVAL_SECONDS, TimeUnit.SECONDS)
                    .flatMap(new Function<Long, ObservableSource<String>>() {
                        @Override
                        public ObservableSource<String> apply(@NonNull Long aLong) throws Exception {
                            return feedRepository.checkNew(mCachedFeedItems);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            if (!TextUtils.isEmpty(s)) {
                                if (feedNewDisposable != null) {
                                    feedNewDisposable.dispose();
                                }
                                if (mView != null) {
                                    mView.showNewFeedTip(s);
                                }
                            }
                        }
                    }, Functions.<Throwable>emptyConsumer());
            compositeDisposable.add(feedNewDisposable);
        }
    }

    /**
     * Failures are ignored.
     */
    private void getRecommendFollow() {
        // Used when a recommend item carries no follow list of its own.
        compositeDisposable.add(feedRepository.getRecommendFollow()
                .subscribe(new Consumer<List<SubscribeInfo>>() {
                    @Override
                    public void accept(List<SubscribeInfo> subscribeInfoList) throws Exception {
                        if (mView != null) {
                            mView.showRecommendFollow(subscribeInfoList);
                        }
                    }
                }, Functions.<Throwable>emptyConsumer()));
    }

    /**
     * Only removes the item through the repository; the cache and the view are not changed here.
     */
    public void delete(@android.support.annotation.NonNull FeedItem feedItem) {
        feedRepository.delete(feedItem);
    }

    /**
     * The button is deselected only when the response says the subscription is gone. Failures
     * leave it unchanged.
     */
    public void unsubscribe(final View view, SubscribeInfo subscribeInfo) {
        FeedActionRepository.getInstance()
                .unsubscribe(subscribeInfo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SubscribeResp>() {
                    @Override
                    public void accept(SubscribeResp subscribeResp) throws Exception {
                        if (!subscribeResp.isSubscribed()) {
                            view.setSelected(false);
                        }
                    }
                }, Functions.<Throwable>emptyConsumer());
    }

    /**
     * The button is selected only when the response confirms the subscription. Failures leave it
     * unchanged.
     */
    public void subscribe(final View view, SubscribeInfo subscribeInfo) {
        FeedActionRepository.getInstance()
                .subscribe(subscribeInfo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SubscribeResp>() {
                    @Override
                    public void accept(SubscribeResp subscribeResp) throws Exception {
                        if (subscribeResp.isSubscribed()) {
                            view.setSelected(true);
                        }
                    }
                }, Functions.<Throwable>emptyConsumer());
    }

    /**
     * isLike is the current state. True removes the reply id from the supported set and sends
     * unlike; false adds it and sends like. The local change happens first and is not undone if
     * the request fails.
     */
    public void like(final String replyId, boolean isLike) {
        if (isLike) {
            AccountController.getInstance().removeSupportDocId(replyId);
        } else {
            AccountController.getInstance().addSupportDocId(replyId);
        }
        Disposable disposable = Observable.just(isLike)
                .flatMap(new Function<Boolean, Observable<BaseBean>>() {
                    @Override
                    public Observable<BaseBean> apply(@NonNull Boolean isLike) throws Exception {
                        if (isLike) {
                            return FeedActionRepository.getInstance().unlike(replyId);
                        } else {
                            return FeedActionRepository.getInstance().like(replyId);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Functions.emptyConsumer(), Functions.<Throwable>emptyConsumer());
        compositeDisposable.add(disposable);
    }

    /**
     * Removes the item through the repository first, then sends feedback with full set to true.
     */
    public void feedback(@android.support.annotation.NonNull FeedItem feedItem, List<String> reason) {
        delete(feedItem);
        feedback(feedItem, true, reason);
    }

    /**
     * Sends the item's doc id, the full flag and the reasons. The reply is ignored and failures
     * are dropped.
     */
    public void feedback(@android.support.annotation.NonNull FeedItem feedItem, final boolean full,
            final List<String> reasons) {
        Disposable disposable = Observable.just(feedItem)
                .flatMap(new Function<FeedItem, Observable<String>>() {
                    @Override
                    public Observable<String> apply(@NonNull FeedItem feedItem) throws Exception {
                        return FeedActionRepository.getInstance()
                                .feedback(feedItem.getDocid(), full, reasons);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Functions.emptyConsumer(), Functions.<Throwable>emptyConsumer());
        compositeDisposable.add(disposable);
    }
}
