/*
 * Screen operations FeedPresenter drives: replacing, prepending and appending feed items, the
 * new-items tip, the follow-suggestion card, and the login, empty and error states.
 */
package com.netease.micronews.business.biz.feed;

import com.netease.micronews.business.base.BaseView;
import com.netease.micronews.business.entity.FeedItem;
import com.netease.micronews.business.entity.SubscribeInfo;

import java.util.List;

public interface FeedView extends BaseView {
    void showList(List<FeedItem> feedItems);

    void addFirst(List<FeedItem> feedItems);

    void addLast(List<FeedItem> feedItems);

    void refresh();

    /**
     * FeedPresenter passes true for a refresh result that carries feed info and false when the
     * refresh fails.
     */
    void refreshComplete(boolean needShowToast);

    void showNewFeedTip(String updates);

    void hideNewFeedTip();

    void showEmptyView();

    void setElementVisible(boolean visible);

    void showRecommendFollow(List<SubscribeInfo> subscribeInfoList);

    void removeRecommendFollow();

    void showLoginView();

    void showNetworkError();

    void showToast(String message);

    void checkPlayerReady();
}
