package com.netease.micronews.business.biz.homepage;

import com.netease.micronews.business.NewsFixture;
import com.netease.micronews.business.entity.FeedItem;
import com.netease.micronews.business.entity.SubscribeInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HomePagePresenterTest extends NewsFixture {

    static class PageView implements HomePageView {
        SubscribeInfo header;
        List<FeedItem> list;
        boolean refresh;
        int updates;

        public void updateDataAndNotify(List<FeedItem> list, boolean refresh) {
            this.list = list;
            this.refresh = refresh;
            updates++;
        }

        public void setHeaderData(SubscribeInfo info) { header = info; }
        public void showNetworkError() { }
    }

    @Test
    public void sourceHomepageShowsItsFeedAndPages() {
        PageView view = new PageView();
        HomePagePresenter presenter = new HomePagePresenter(RuntimeEnvironment.getApplication(), "T1003");
        presenter.attach(view);
        presenter.onRefresh();
        await(() -> view.updates == 1);
        assertTrue(view.refresh);
        assertEquals("体育快讯", view.header.getTname());
        assertEquals(4, view.list.size());
        assertEquals("D014", view.list.get(0).getDocid());
        assertEquals("体育快讯", view.list.get(3).getShortnew_info().getSubscribe_info().getTname());

        presenter.onLoadMore();
        await(() -> view.updates == 2);
        assertFalse(view.refresh);
        assertTrue(view.list.isEmpty());
    }
}
