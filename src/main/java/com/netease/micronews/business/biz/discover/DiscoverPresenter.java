/*
 * Drives the discover screen. getList fetches sections through IDiscoverRequest, unwraps them and
 * delivers them on the main thread, and also starts listening to FeedActionRepository triggers.
 * Any trigger sets a changed flag, and checkChanged uses that flag once to ask the view to
 * refresh. subscribe toggles a subscription through the same repository, then runs checkChanged.
 * Subscriptions started by getList sit in a CompositeDisposable that detach disposes.
 */
package com.netease.micronews.business.biz.discover;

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

import java.util.List;

public class DiscoverPresenter implements BasePresenter<DiscoverView> {

    private final IDiscoverRequest discoverRequest = new DiscoverRequest();
    private final FeedActionRepository feedActionRepository = FeedActionRepository.getInstance();

    private DiscoverView discoverView;
    /**
     * Created once per presenter. Once detach disposes it, anything added later is disposed at
     * once, so this presenter cannot load again after detach.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Set by any repository trigger and cleared by checkChanged. It is read and written on the
     * main thread, where triggers are observed.
     */
    private boolean isChanged;

    @Override
    public void attach(DiscoverView view) {
        this.discoverView = view;
    }

    @Override
    public void detach() {
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
        this.discoverView = null;
    }

    public void getList() {
        // No subscribeOn is applied here, so the thread the request runs on depends on the
        // Observable returned by list.
        Disposable disposable = discoverRequest.list().map(new Function<DiscoverBeanResp, List<DiscoverBean>>() {
            @Override
            public List<DiscoverBean> apply(@NonNull DiscoverBeanResp discoverResp) throws Exception {
                // If the response has no sections, map returns null, which RxJava 2 rejects, so
                // the view gets showNetworkError instead of setData.
                return discoverResp.getSections();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<DiscoverBean>>() {
            @Override
            public void accept(List<DiscoverBean> beans) throws Exception {
                if (discoverView != null) {
                    discoverView.setData(beans);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (discoverView != null) {
                    discoverView.showNetworkError();
                }
            }
        });
        // Each getList call adds another trigger subscription; all of them set the same flag.
        compositeDisposable.add(
                feedActionRepository.triggers()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<FeedActionRepository.ActionType>() {
                            @Override
                            public void accept(FeedActionRepository.ActionType actionType) throws Exception {
                                // This only records the change; the view is redrawn later, when
                                // checkChanged runs.
                                isChanged = true;
                            }
                        }));
        compositeDisposable.add(disposable);
    }

    /**
     * Example: two triggers before one call still give a single refresh, because the boolean flag
     * is cleared the first time it is used.
     */
    public void checkChanged() {
        if (isChanged) {
            isChanged = false;
            if (discoverView != null) {
                discoverView.refresh();
            }
        }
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
                        // Refreshes only if a trigger has already set isChanged by the time this
                        // runs.
                        checkChanged();
                    }
                }, Functions.<Throwable>emptyConsumer());
    }
}
