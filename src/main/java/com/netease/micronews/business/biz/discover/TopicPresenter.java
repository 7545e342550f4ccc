/*
 * Lists the subscription entries for one id and toggles them. For the MINE_FOLLOW id, getList
 * reads the list held by AccountController; for any other id it requests the topic's entries
 * through DiscoverRequest. It then shows an empty view or the data on the main thread. subscribe
 * toggles one entry through FeedActionRepository and asks the view to refresh on success.
 * getList's subscription lives in a CompositeDisposable that detach disposes.
 */
package com.netease.micronews.business.biz.discover;

import android.text.TextUtils;

import com.netease.micronews.business.account.AccountController;
import com.netease.micronews.business.base.BasePresenter;
import com.netease.micronews.business.biz.feed.data.FeedActionRepository;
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

import java.util.List;

public class TopicPresenter implements BasePresenter<TopicView> {
    private final DiscoverRequest discoverRequest = new DiscoverRequest();
    /**
     * Reserved id: getList reads AccountController's list for it instead of calling listMore.
     */
    public static final String MINE_FOLLOW = "myFollow";
    private TopicView topicView;
    private FeedActionRepository feedActionRepository = FeedActionRepository.getInstance();
    /**
     * Once detach disposes it, later additions are disposed immediately, so getList cannot deliver
     * after detach.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    public void attach(TopicView view) {
        this.topicView = view;
    }

    @Override
    public void detach() {
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
        this.topicView = null;
    }

    public void getList(String id) {
        // Wrapping id in just and flatMap defers the choice of source to the io thread, where both
        // the local read and the network call run.
        Disposable disposable = Observable.just(id)
                .flatMap(new Function<String, Observable<List<SubscribeInfo>>>() {
                    @Override
                    public Observable<List<SubscribeInfo>> apply(@NonNull String id) throws Exception {
                        if (TextUtils.equals(MINE_FOLLOW, id)) {
                            // RxJava 2's just rejects null, so a null list here becomes an error
                            // that is only printed.
                            return Observable.just(AccountController.getInstance().getSubsInfos());
                        } else {
                            return discoverRequest.listMore(id).map(new Function<DiscoverMoreResp, List<SubscribeInfo>>() {
                                @Override
                                public List<SubscribeInfo> apply(@NonNull DiscoverMoreResp discoverResp) throws Exception {
                                    // Likewise, a response without subscribe_infos makes map fail,
                                    // and the view is not updated.
                                    return discoverResp.getSubscribe_infos();
                                }
                            });
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<SubscribeInfo>>() {
                    @Override
                    public void accept(List<SubscribeInfo> subscribeInfoList) throws Exception {
                        if (topicView != null) {
                            // For example, a topic with zero entries calls showEmptyView and never
                            // setData.
                            if (subscribeInfoList.isEmpty()) {
                                topicView.showEmptyView();
                            } else {
                                topicView.setData(subscribeInfoList);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The view is not told about errors; the screen keeps whatever it was
                        // showing.
                        throwable.printStackTrace();
                    }
                });
        compositeDisposable.add(disposable);
    }

    /**
     * true calls unsubscribe and false calls subscribe. Errors are ignored.
     */
    public void subscribe(boolean isSelected, final SubscribeInfo subscribeInfo) {
        Observable.just(isSelected)
                .flatMap(new Function<Boolean, ObservableSource<SubscribeResp>>() {
                    @Override
                    public ObservableSource<SubscribeResp> apply(@NonNull Boolean aBoolean) throws Exception {
                        return aBoolean ? feedActionRepository.unsubscribe(subscribeInfo) : feedActionRepository.subscribe(subscribeInfo);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SubscribeResp>() {
                    @Override
                    public void accept(SubscribeResp subscribeResp) throws Exception {
                        // Unlike on the discover screen, this refresh does not wait for a
                        // repository trigger.
                        if (topicView != null) {
                            topicView.refresh();
                        }
                    }
                }, Functions.<Throwable>emptyConsumer());
    }
}
