/*
 * Presenter for one feed item's detail page. It fetches the item's info once by doc id, builds a
 * FeedItem for the header, and then drives the inherited comment loading with that item's reply
 * id. onRefresh and onLoadMore do nothing until the header data has arrived, because the reply id
 * lives in the fetched info. subscribe and like send the opposite of the current state in the
 * background. attach must run before onRefreshFeedAndComments, since it creates the
 * CompositeDisposable that holds the fetch; detach disposes it and drops the view.
 */
package com.netease.micronews.business.biz.feed;

import android.content.Context;

import com.netease.micronews.business.account.AccountController;
import com.netease.micronews.business.apiservice.ApiService;
import com.netease.micronews.business.base.BaseBean;
import com.netease.micronews.business.biz.comment.CommentsPresenter;
import com.netease.micronews.business.biz.feed.data.FeedActionRepository;
import com.netease.micronews.business.biz.feed.data.FeedDbDataSource;
import com.netease.micronews.business.biz.feed.data.FeedRepository;
import com.netease.micronews.business.entity.FeedItem;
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

public class FeedAndCommentsPresenter extends CommentsPresenter<FeedAndCommentsView> {

    private FeedRepository mRepository;

    /**
     * Set only after a response passes checkSuccess. Once true, onRefreshFeedAndComments skips the
     * fetch and only reloads comments.
     */
    private boolean mDocInfoLoaded;

    /**
     * Built from the first usable response and reused after that. It holds the reply id and the
     * subscription info that the other methods read.
     */
    private FeedItem mFeedItem;

    /**
     * Cleared in detach. Callbacks check it for null before touching the view.
     */
    private FeedAndCommentsView mView;

    private CompositeDisposable mDisposable;

    public FeedAndCommentsPresenter(Context context) {
        super();
        mRepository = FeedRepository.getInstance(FeedDbDataSource.getInstance(context));
    }

    @Override
    public void attach(FeedAndCommentsView view) {
        super.attach(view);
        mView = view;
        // A new composite is made on each attach, because detach disposes the old one and a
        // disposed CompositeDisposable disposes anything added to it later.
        mDisposable = new CompositeDisposable();
    }

    @Override
    public void detach() {
        super.detach();
        mView = null;
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    public void onRefreshFeedAndComments(final String docId) {
        if (!mDocInfoLoaded) {
            Disposable disposable = mRepository.feedInfo(docId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<FeedInfoBeanResp>() {
                        @Override
                        public void accept(FeedInfoBeanResp resp) throws Exception {
                            if (mView != null) {
                                // A response that fails checkSuccess is shown as deleted content.
                                // Only the error consumer reports a network error.
                                if (!ApiService.checkSuccess(resp)) {
                                    mView.showContentDeleted();
                                } else {
                                    // Marked loaded even when the body has no shortnew_info. In
                                    // that case mFeedItem may stay null, and later calls go
                                    // straight to onRefresh, which then does nothing.
                                    mDocInfoLoaded = true;
                                    if (resp != null && resp.getShortnew_info() != null) {
                                        if (mFeedItem == null) {
                                            mFeedItem = new FeedItem(docId, "shortnews");
                                        }
                                        mFeedItem.setShortnew_info(resp.getShortnew_info());
                                        // The doc id used in the request is written into both the
                                        // info and the item.
                                        mFeedItem.getShortnew_info().setDocid(docId);
                                        mFeedItem.setDocid(docId);

                                        if (mView != null) {
                                            mView.setHeaderData(mFeedItem);
                                        }
                                        // Comments load only after the header data is set, because
                                        // onRefresh needs the reply id from the info.
                                        onRefresh();
                                    }
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // A failed fetch leaves mDocInfoLoaded false, so the next call fetches
                            // again.
                            throwable.printStackTrace();
                            if (mView != null) {
                                mView.showNetworkError();
                            }
                        }
                    });
            mDisposable.add(disposable);
        } else {
            onRefresh();
        }
    }

    public void onRefresh() {
        // The reply id comes from the fetched info; before that info exists, the refresh is
        // skipped.
        if (mFeedItem != null && mFeedItem.getShortnew_info() != null) {
            final String replyId = mFeedItem.getShortnew_info().getReply_id();
            super.onRefresh(replyId);
        }
    }

    public void onLoadMore() {
        if (mFeedItem != null && mFeedItem.getShortnew_info() != null) {
            final String replyId = mFeedItem.getShortnew_info().getReply_id();
            super.onLoadMore(replyId);
        }
    }

    /**
     * isSubscribed is the current state: true sends an unsubscribe and false sends a subscribe,
     * both using the item's subscription info. Nothing happens until that info is loaded.
     */
    public void subscribe(boolean isSubscribed) {
        if (mFeedItem != null && mFeedItem.getShortnew_info() != null
                && mFeedItem.getShortnew_info().getSubscribe_info() != null) {
            Disposable disposable = Observable.just(isSubscribed)
                    .flatMap(new Function<Boolean, Observable<SubscribeResp>>() {
                        @Override
                        public Observable<SubscribeResp> apply(@NonNull Boolean isSubscribed) throws Exception {
                            if (isSubscribed) {
                                return FeedActionRepository.getInstance()
                                        .unsubscribe(mFeedItem.getShortnew_info().getSubscribe_info());
                            } else {
                                return FeedActionRepository.getInstance()
                                        .subscribe(mFeedItem.getShortnew_info().getSubscribe_info());
                            }
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<SubscribeResp>() {
                        @Override
                        public void accept(SubscribeResp subscribeResp) throws Exception {
                            // The response itself is not read; the header is redrawn from
                            // mFeedItem. Failures go to the empty consumer.
                            mView.setHeaderData(mFeedItem);
                        }
                    }, Functions.<Throwable>emptyConsumer());
            mDisposable.add(disposable);
        }
    }

    /**
     * isLike is the current state. True removes the reply id from the account's supported set and
     * sends unlike; false adds it and sends like. The local set changes before the request is
     * sent, and a failed request does not undo it.
     */
    public void like(final String replyId, boolean isLike) {
        if (isLike) {
            AccountController.getInstance().removeSupportDocId(replyId);
        } else {
            AccountController.getInstance().addSupportDocId(replyId);
        }
        Observable.just(isLike)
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
    }
}
