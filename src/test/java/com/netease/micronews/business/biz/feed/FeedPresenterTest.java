/*
 * Drives FeedPresenter for the "subscribe" and "recommend" tags through a ListView that keeps its
 * own copy of what is shown and asks the presenter to refresh when told to. The tests cover the
 * first load's toast and order, paging with loadMore, the stored list from FeedDbDataSource when
 * the server is down, the login gate and logout clearing both list and store, not-interested
 * feedback sent to the server, and a failed loadMore that leaves the list as it was.
 */
package com.netease.micronews.business.biz.feed;

import android.view.View;

import com.netease.micronews.business.NewsFixture;
import com.netease.micronews.business.account.AccountController;
import com.netease.micronews.business.biz.settings.SettingsPresenter;
import com.netease.micronews.business.biz.feed.data.FeedDbDataSource;
import com.netease.micronews.business.entity.FeedItem;
import com.netease.micronews.business.entity.SubscribeInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FeedPresenterTest extends NewsFixture {

    /** A feed list screen: keeps what the presenter shows, refreshes when asked. */
    static class ListView implements FeedView {
        /**
         * Each view owns its presenter. The constructor builds it with the tag and attaches it, so
         * a test only has to create views.
         */
        final FeedPresenter presenter;
        List<FeedItem> list;
        List<SubscribeInfo> follow;
        String toast;
        /**
         * Stays null until refreshComplete is called, so await can wait for either outcome and the
         * test can then assert which one came.
         */
        Boolean refreshed;
        boolean loginShown;

        ListView(String tag) {
            presenter = new FeedPresenter(RuntimeEnvironment.getApplication(), tag);
            presenter.attach(this);
        }

        List<String> docids() {
            List<String> ids = new ArrayList<>();
            for (FeedItem item : list) {
                ids.add(item.getDocid());
            }
            return ids;
        }

        /**
         * Copies the items so that addFirst and addLast change the view's own list. null passes
         * through so that logout clearing the screen shows up as list == null.
         */
        public void showList(List<FeedItem> items) { list = items == null ? null : new ArrayList<>(items); }
        public void addFirst(List<FeedItem> items) { list.addAll(0, items); }
        public void addLast(List<FeedItem> items) { list.addAll(items); }
        /**
         * Calls doRefresh, so when the presenter asks the view to refresh, a real load starts.
         */
        public void refresh() { presenter.doRefresh(); }
        public void refreshComplete(boolean ok) { refreshed = ok; }
        public void showNewFeedTip(String updates) { }
        public void hideNewFeedTip() { }
        public void showEmptyView() { }
        public void setElementVisible(boolean visible) { }
        public void showRecommendFollow(List<SubscribeInfo> infos) { follow = infos; }
        public void removeRecommendFollow() { follow = null; }
        public void showLoginView() { loginShown = true; }
        public void showNetworkError() { }
        public void showToast(String message) { toast = message; }
        public void checkPlayerReady() { }
    }

    @Test
    public void subscribeListRefreshesThenLoadsMore() {
        login();
        ListView view = new ListView("subscribe");
        view.presenter.checkChanged();
        await(() -> view.toast != null);
        // The toast's count of 6 matches the six docids that follow.
        assertEquals("为你更新了6条内容", view.toast);
        assertEquals("[D015, D014, D011, D009, D007, D005]", view.docids().toString());
        assertEquals("体育快讯", view.list.get(1).getShortnew_info().getSubscribe_info().getTname());

        // loadMore appends two older items after the six, giving 8.
        view.presenter.loadMore();
        await(() -> view.list.size() == 8);
        assertEquals("[D003, D002]", view.docids().subList(6, 8).toString());
    }

    @Test
    public void recommendListCarriesFollowRowAndPagesByOffset() {
        ListView view = new ListView("recommend");
        view.presenter.checkChanged();
        await(() -> view.follow != null);
        // The third row has type "recommend" and counts among the seven rows. The follow sources
        // arrive separately through showRecommendFollow.
        assertEquals("recommend", view.list.get(2).getType());
        assertEquals(7, view.list.size());
        assertEquals("财经观察", view.follow.get(0).getTname());

        view.presenter.loadMore();
        // The next page adds six rows, from 7 to 13, and the first of them, D009, sits at index 7.
        await(() -> view.list.size() == 13);
        assertEquals("D009", view.list.get(7).getDocid());
    }

    @Test
    public void storedListShowsWhenServerFails() {
        login();
        ListView first = new ListView("subscribe");
        first.presenter.doRefresh();
        // stored after the screen has it
        await(() -> FeedDbDataSource.getInstance(RuntimeEnvironment.getApplication()).getExist("subscribe")
                .blockingFirst().size() == 6);

        // With the server off, the second view's refresh reports false but shows the same docids
        // as the first view, taken from the store that the earlier wait confirmed held six.
        server.down = true;
        ListView second = new ListView("subscribe");
        second.presenter.doRefresh();
        await(() -> second.refreshed != null);
        assertFalse(second.refreshed);
        assertEquals(first.docids(), second.docids());
        // The toast is posted through the main looper, so the looper is idled before the toast is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void subscribeListNeedsLoginAndLogoutClearsIt() {
        ListView guest = new ListView("subscribe");
        guest.presenter.checkChanged();
        // Asserted without await, so for a guest, checkChanged shows the login view synchronously.
        assertTrue(guest.loginShown);

        login();
        ListView view = new ListView("subscribe");
        view.presenter.doRefresh();
        await(() -> view.refreshed != null);
        // A plain View serves as the follow button. unsubscribe and subscribe flip its selected
        // state once the server answers, which is what the waits watch.
        View button = new View(RuntimeEnvironment.getApplication());
        button.setSelected(true);
        SubscribeInfo source = view.list.get(0).getShortnew_info().getSubscribe_info();
        view.presenter.unsubscribe(button, source);
        await(() -> !button.isSelected());
        assertFalse(AccountController.getInstance().isSubscribe(source.getEname()));
        view.presenter.subscribe(button, source);
        await(button::isSelected);

        // Logout through SettingsPresenter reaches this view: its list becomes null and the stored
        // subscribe list is emptied.
        new SettingsPresenter().logout();
        await(() -> view.list == null);
        assertTrue(FeedDbDataSource.getInstance(RuntimeEnvironment.getApplication()).getExist("subscribe")
                .blockingFirst().isEmpty());
        assertFalse(AccountController.getInstance().isLogin());
    }

    @Test
    public void notInterestedLeavesTheRecommendList() {
        login();
        ListView view = new ListView("recommend");
        view.presenter.checkChanged();
        await(() -> view.toast != null);
        FeedItem first = view.list.get(0);
        // Reports the first item with all its unlike reasons. The server receives them joined with
        // commas into one "reasons" field.
        view.presenter.feedback(first, first.getShortnew_info().getUnlikeReasons());
        await(() -> server.reports.size() == 1);
        assertEquals("不感兴趣/1,内容重复/2,来源：科技日报/3", server.reports.get(0).get("reasons").getAsString());

        ListView again = new ListView("recommend");
        again.presenter.checkChanged();
        await(() -> again.toast != null);
        // A new view loading afterwards shows D014 first, so the reported item no longer leads the
        // list.
        assertEquals("D014", again.list.get(0).getDocid());
    }

    @Test
    public void aFailedLoadMoreLeavesTheListAndTheNextOneLoads() {
        // catchCrashes collects uncaught errors so that a failure in the loadMore path shows up in
        // the list instead of ending the run.
        List<Throwable> crashes = catchCrashes();
        ListView view = new ListView("recommend");
        view.presenter.checkChanged();
        await(() -> view.follow != null);
        server.down = true;
        view.presenter.loadMore();
        // A failed page gives no callback to wait for, so the test waits a fixed 1500 ms before
        // checking.
        long until = System.currentTimeMillis() + 1500;
        await(() -> System.currentTimeMillis() > until);
        assertTrue(crashes.isEmpty());
        // The list still has the 7 rows from the first load.
        assertEquals(7, view.list.size());

        server.down = false;
        view.presenter.loadMore();
        // With the server back, the next loadMore pages normally to 13 rows, so the failed call
        // did not block later ones.
        await(() -> view.list.size() == 13);
    }
}
