/*
 * Loads one page's subscription header and feed list in windows of 20 items, keeps the header's
 * subscription info for later actions, and sends follow, like and delete actions for the page.
 * onRefresh and onLoadMore choose a start and size, getInfoAndList asks the feed repository, and
 * setSubscribeInfo attaches the header info to each item on an io thread before giving header and
 * items to the view on the main thread and storing the items. mState drops a second request of the
 * same kind until a reply arrives. attach must run before any request, because detach disposes the
 * disposable holder and sets it to null.
 */
package com.netease.micronews.business.biz.homepage;

import android.content.Context;

import com.netease.micronews.business.account.AccountController;
import com.netease.micronews.business.apiservice.ApiService;
import com.netease.micronews.business.base.BaseBean;
import com.netease.micronews.business.base.BasePresenter;
import com.netease.micronews.business.biz.feed.data.FeedActionRepository;
import com.netease.micronews.business.biz.feed.data.FeedDbDataSource;
import com.netease.micronews.business.biz.feed.data.FeedRepository;
import com.netease.micronews.business.common.Config;
import com.netease.micronews.business.entity.FeedItem;
import com.netease.micronews.business.entity.SubscribeInfo;
import com.netease.micronews.business.entity.SubscribeResp;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class HomePagePresenter implements BasePresenter<HomePageView> {

    /**
     * Page id passed to the list request and to the server-side delete.
     */
    private String mTid;
    /**
     * Start and size of the last window that loaded successfully; onLoadMore asks for the window
     * right after it.
     */
    private int mStart;
    private int mNum;

    private HomePageView mView;
    private CompositeDisposable mDisposable;

    /**
     * IDLE, REFRESHING or LOADINGMORE; set when a request starts and set back to IDLE after a
     * successful update, a rejected reply or an error.
     */
    private Config.VIEW_STATE mState;
    private FeedRepository mRepository;

    /**
     * Header info from the latest successful load, null until then; the error path uses that null
     * to tell a first load from a later one, and subscribe() follows or unfollows this object.
     */
    public SubscribeInfo subscribeInfo;

    public HomePagePresenter(Context context, String tid) {
        this.mTid = tid;
        this.mRepository = FeedRepository.getInstance(FeedDbDataSource.getInstance(context));
        this.mState = Config.VIEW_STATE.IDLE;
    }

    @Override
    public void attach(HomePageView view) {
        this.mView = view;
        // A new holder is made on each attach, since a CompositeDisposable that detach has
        // disposed would dispose anything added to it later.
        mDisposable = new CompositeDisposable();
    }

    @Override
    public void detach() {
        this.mView = null;
        if (this.mDisposable != null) {
            // Cancels the requests held here, so their callbacks stop reaching a view that has
            // gone.
            this.mDisposable.dispose();
        }
        this.mDisposable = null;
    }


    public void onRefresh(){
        // A second refresh while one is running is dropped; a refresh during load-more still runs
        // and takes over mState.
        if (mState != Config.VIEW_STATE.REFRESHING) {
            this.mState = Config.VIEW_STATE.REFRESHING;
            // A refresh always starts again from the first 20 items.
            mStart = 0;
            mNum = 20;

            getInfoAndList(mStart, mNum);
        }
    }

    public void onLoadMore() {
        // After a successful refresh mStart is 0 and mNum 20, so load-more asks for start 20, size
        // 20; once that succeeds mStart becomes 20 and the next call asks from 40.
        if (mState != Config.VIEW_STATE.LOADINGMORE) {
            mState = Config.VIEW_STATE.LOADINGMORE;
            // mStart is advanced only once the request succeeds, so a skipped or failed call asks
            // for the same window again.
            getInfoAndList(mStart + mNum, 20);
        }
    }

    private void getInfoAndList(final int start, final int num){
        // Nothing is sent while detached.
        if(mView == null || mDisposable == null){
            return;
        }
        Disposable disposable = mRepository.subsInfoAndFeedList(mTid, start, num)
                .subscribe(new Consumer<HomePageBeanResp>() {
                    @Override
                    public void accept(HomePageBeanResp resp) throws Exception {
                        // A response that is null or fails checkSuccess returns mState to IDLE,
                        // so the same kind of request can be sent again.
                        if (resp != null && mView != null && ApiService.checkSuccess(resp)) {
                            // mState is left as it is here; setSubscribeInfo resets it only after
                            // the view is updated, so it still tells whether this reply answers a
                            // refresh.
                            mStart = start;
                            mNum = num;
                            setSubscribeInfo(resp);
                        } else {
                            mState = Config.VIEW_STATE.IDLE;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        mState = Config.VIEW_STATE.IDLE;
                        if (mView != null) {
                            // With no header loaded yet the page shows a full network error; once
                            // a header is shown the error goes to ApiService.onError instead.
                            if (subscribeInfo == null) {
                                mView.showNetworkError();
                            } else {
                                ApiService.onError(throwable);
                            }
                        }
                    }
                });
        this.mDisposable.add(disposable);
    }

    /**
     * Tags the items on an io thread, then on the main thread stores the header info, updates the
     * view, saves the items and ends the request state.
     */
    private void setSubscribeInfo(final HomePageBeanResp resp){
        Observable.just(resp).doOnNext(new Consumer<HomePageBeanResp>() {
            @Override
            public void accept(HomePageBeanResp respTemp) throws Exception {
                // Items are only tagged when header info exists and the list has entries;
                // otherwise the response passes on unchanged, and items with no shortnew info are
                // skipped.
                if (respTemp != null && respTemp.getSubscribe_info() != null
                        && respTemp.getShortnews_list() != null
                        && !respTemp.getShortnews_list().isEmpty()){
                    SubscribeInfo subInfo = respTemp.getSubscribe_info();
                    List<FeedItem> list = respTemp.getShortnews_list();
                    for(FeedItem item: list){
                        if(item.getShortnew_info() != null){
                            item.getShortnew_info().setSubscribe_info(subInfo);
                        }
                    }
                }
            }
        }).subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Consumer<HomePageBeanResp>() {
              @Override
              public void accept(HomePageBeanResp resp) throws Exception {
                subscribeInfo = resp.getSubscribe_info();
                if(mView != null){
                    mView.setHeaderData(subscribeInfo);
                    // The flag is true only while mState is REFRESHING, that is when this reply
                    // answers onRefresh.
                    mView.updateDataAndNotify(resp.getShortnews_list(), mState == Config.VIEW_STATE.REFRESHING);
                }

                if(mRepository != null){
                    // Stores the shown items through the repository; the result of that call is
                    // not observed.
                    mRepository.addWithoutJoin(resp.getShortnews_list()).subscribe();
                }
                // IDLE is set only after the view has the data, so the next refresh or load-more
                // can start.
                mState = Config.VIEW_STATE.IDLE;
              }
          });
    }

    /**
     * isSubscribed is the current state: true sends unsubscribe and false sends subscribe, both
     * for the stored subscribeInfo; on a reply the header is redrawn from that object, and errors
     * are ignored.
     */
    public void subscribe(boolean isSubscribed) {
        Observable<SubscribeResp> observable;
        if (isSubscribed) {
            observable = FeedActionRepository.getInstance().unsubscribe(subscribeInfo);
        } else {
            observable = FeedActionRepository.getInstance().subscribe(subscribeInfo);
        }

        observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SubscribeResp>() {
                    @Override
                    public void accept(SubscribeResp resp) throws Exception {
                        if (mView != null) {
                            mView.setHeaderData(subscribeInfo);
                        }
                    }
                }, Functions.<Throwable>emptyConsumer());
    }

    /**
     * Removes the item through mRepository.delete(feedItem), then sends a delete by page id and
     * doc id whose result and errors are ignored; needs attach first, since mDisposable is null
     * otherwise.
     */
    public void delete(FeedItem feedItem) {
        mRepository.delete(feedItem);

        Disposable disposable = mRepository
                .delete(mTid, feedItem.getDocid())
                .subscribe(Functions.emptyConsumer(), Functions.<Throwable>emptyConsumer());
        this.mDisposable.add(disposable);
    }


    /**
     * 先修改本地的点赞状态，再请求接口；接口失败时不回滚本地状态。
     */
    public void like(final String replyId, final boolean isLike){
        // isLike is the current like state: true removes the doc id from the account's supported
        // ids and sends unlike, false adds it and sends like.
        if (isLike) {
            AccountController.getInstance().removeSupportDocId(replyId);
        } else {
            AccountController.getInstance().addSupportDocId(replyId);
        }

        Disposable disposable = Observable
                .just(isLike)
                .flatMap(new Function<Boolean, Observable<BaseBean>>() {
                    @Override
                    public Observable<BaseBean> apply(@NonNull Boolean isLike) throws Exception {
                        return isLike ? FeedActionRepository.getInstance().unlike(replyId) : FeedActionRepository.getInstance().like(replyId);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Functions.emptyConsumer(), Functions.<Throwable>emptyConsumer());
        this.mDisposable.add(disposable);
    }
}
