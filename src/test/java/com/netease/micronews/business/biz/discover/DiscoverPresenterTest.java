/*
 * Drives DiscoverPresenter and TopicPresenter against the server from NewsFixture, using
 * hand-written views that only record what the presenters pass them. Each step attaches a view,
 * calls getList, and waits with await until the view's data or flag is set. The first test checks
 * section and topic content while logged out; the second follows and then unfollows a topic as the
 * logged-in user.
 */
package com.netease.micronews.business.biz.discover;

import com.netease.micronews.business.NewsFixture;
import com.netease.micronews.business.account.AccountController;
import com.netease.micronews.business.entity.SubscribeInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DiscoverPresenterTest extends NewsFixture {

    /**
     * Keeps the last list passed to setData and counts refresh calls; addData and network errors
     * are ignored.
     */
    static class SectionsView implements DiscoverView {
        List<DiscoverBean> data;
        int refreshes;

        public void setData(List<DiscoverBean> data) { this.data = data; }
        public void addData(List<DiscoverBean> data) { }
        public void refresh() { refreshes++; }
        public void showNetworkError() { }
    }

    /**
     * The same for topics, plus a flag set when the presenter reports an empty list.
     */
    static class TopicsView implements TopicView {
        List<SubscribeInfo> data;
        boolean empty;
        int refreshes;

        public void setData(List<SubscribeInfo> data) { this.data = data; }
        public void addData(List<SubscribeInfo> data) { }
        public void refresh() { refreshes++; }
        public void showEmptyView() { empty = true; }
    }

    /**
     * Joins topic names into a bracketed string such as [A, B] so a whole list is compared in one
     * assertion.
     */
    private static String names(List<SubscribeInfo> infos) {
        List<String> names = new ArrayList<>();
        for (SubscribeInfo info : infos) {
            names.add(info.getTname());
        }
        return names.toString();
    }

    /**
     * Uses a new presenter and view on each call, so every call fetches the sections from the
     * server again.
     */
    private static List<DiscoverBean> sections() {
        SectionsView view = new SectionsView();
        DiscoverPresenter presenter = new DiscoverPresenter();
        presenter.attach(view);
        presenter.getList();
        await(() -> view.data != null);
        return view.data;
    }

    @Test
    public void discoverSectionsAndTopicLists() {
        List<DiscoverBean> sections = sections();
        assertEquals("科技财经", sections.get(0).getSection_name());
        assertEquals("[科技日报, 财经观察]", names(sections.get(0).getSubscribe_infos()));

        TopicsView topic = new TopicsView();
        TopicPresenter presenter = new TopicPresenter();
        presenter.attach(topic);
        presenter.getList(sections.get(1).getTopic_id());
        await(() -> topic.data != null);
        assertEquals("[体育快讯, 旅行笔记, 美食地图]", names(topic.data));

        // While logged out, the followed-topics list ends in showEmptyView.
        presenter.getList(TopicPresenter.MINE_FOLLOW);
        await(() -> topic.empty);
    }

    @Test
    public void subscribingRefreshesDiscoverAndFollowsLocally() {
        login();
        SectionsView view = new SectionsView();
        DiscoverPresenter discover = new DiscoverPresenter();
        discover.attach(view);
        discover.getList();
        await(() -> view.data != null);
        SubscribeInfo travel = view.data.get(1).getSubscribe_infos().get(1);
        // The flag says whether the topic is already followed: false here follows it, and true
        // further down unfollows it.
        discover.subscribe(false, travel);
        await(() -> view.refreshes == 1);
        assertTrue(AccountController.getInstance().isSubscribe("travel_notes"));
        // Fetching again shows the server's updated subscriber count for the same topic.
        assertEquals("6022", sections().get(1).getSubscribe_infos().get(1).getSub_num());

        TopicsView mine = new TopicsView();
        TopicPresenter topic = new TopicPresenter();
        topic.attach(mine);
        topic.getList(TopicPresenter.MINE_FOLLOW);
        await(() -> mine.data != null);
        // The followed list now holds the newly followed topic, first in order.
        assertEquals("[旅行笔记, 科技日报, 体育快讯]", names(mine.data));

        // Unfollowing through TopicPresenter refreshes its view once and clears the local
        // subscription.
        topic.subscribe(true, travel);
        await(() -> mine.refreshes == 1);
        assertFalse(AccountController.getInstance().isSubscribe("travel_notes"));
    }
}
