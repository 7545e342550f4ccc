/*
 * Relays the state of the upload run by the shared PublisherManager to a status bar view. attach
 * stores the view and registers the listener with the manager, and detach removes the listener
 * before dropping the view. onStart remembers the PublishBean for the started id so that retry can
 * restart it, while cancel stops the manager, hides the bar and forgets the bean. A success hides
 * the bar and shows a tip, a failure switches the bar to its failure state, and progress counts
 * are passed through to the view.
 */
package com.netease.micronews.business.biz.publish;

import com.netease.micronews.business.base.BasePresenter;
import com.netease.publisher.PublisherListener;
import com.netease.publisher.PublisherManager;
import com.netease.publisher.bean.PublishBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class PublishStatusPresenter implements BasePresenter<PublishStatusBar> {
    private PublishStatusBar mView;

    private PublishBean mPublishBean;

    @Override
    public void attach(PublishStatusBar view) {
        this.mView = view;
        PublisherManager.INSTANCE.addPublisherListener(publisherListener);
    }

    @Override
    public void detach() {
        PublisherManager.INSTANCE.removePublisherListener(publisherListener);
        mView = null;
        if (disposable != null) {
            disposable.dispose();
        }
    }

    private PublisherListener publisherListener = new PublisherListener() {
        @Override
        public void onStart(String id) {
            Map<String, PublishBean> map = PublisherManager.INSTANCE.getPublishBeans();
            // With no bean map nothing happens: the bar is not shown and mPublishBean keeps its
            // previous value.
            if (map != null) {
                mPublishBean = map.get(id);
                mView.showPublishBar();
                mView.start();
            }
        }

        @Override
        public void onPause(String id) {

        }

        @Override
        public void onStop(String id) {

        }

        @Override
        public void onSuccess(String id) {
            mView.hidePublishBar();
            mView.showTip("发布成功，请到\"我发布的\"查看");
        }

        @Override
        public void onFailure(String id, String errMsg) {
            mView.failure();
        }

        @Override
        public void updateProgress(String id, long progress, long total) {
            // The long counts are narrowed to int for the view.
            mView.updateProgress((int) progress, (int) total);
        }
    };

    /**
     * Does nothing until onStart has stored a bean, and nothing after cancel has cleared it.
     */
    public void retry() {
        if (mPublishBean != null) {
            PublisherManager.INSTANCE.restart(mPublishBean);
        }
    }

    /**
     * Needs an attached view, since mView is used here without a null check.
     */
    public void cancel() {
        PublisherManager.INSTANCE.stop();
        mView.hidePublishBar();
        mPublishBean = null;
    }

    Disposable disposable;

    private void test() {
        publisherListener.onStart("");
        disposable = Observable.interval(1, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (aLong == 3) {
                            publisherListener.onFailure("", "");
                        }
                        publisherListener.updateProgress("", aLong, 10);
                        if (aLong == 10) {
                            publisherListener.onSuccess("");
                        }
                    }
                });


    }
}
