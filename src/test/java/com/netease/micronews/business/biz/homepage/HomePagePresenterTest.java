/*
 * Checks HomePagePresenter for a source's homepage and for the user's own homepage. PageView
 * records each updateDataAndNotify call, with its refresh flag and a running count that the waits
 * use. One test pages a known source and finds the second page empty. The other publishes through
 * PublisherManager, finds the post on the homepage of the account's tid, and deletes it.
 */
package com.netease.micronews.business.biz.homepage;

import com.netease.micronews.business.NewsFixture;
import com.netease.micronews.business.account.AccountController;
import com.netease.micronews.business.biz.publish.PublishStatusBar;
import com.netease.micronews.business.biz.publish.PublishStatusPresenter;
import com.netease.micronews.business.entity.FeedItem;
import com.netease.micronews.business.entity.SubscribeInfo;
import com.netease.publisher.PublisherManager;
import com.netease.publisher.bean.MediaInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HomePagePresenterTest extends NewsFixture {

    static class PageView implements HomePageView {
        SubscribeInfo header;
        List<FeedItem> list;
        boolean refresh;
        /**
         * Counts the updates so each wait can target the first or the second delivery.
         */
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
        // The first refresh arrives as one update with refresh true: the header of source T1003
        // and its four items, each tagged with that source.
        await(() -> view.updates == 1);
        assertTrue(view.refresh);
        assertEquals("体育快讯", view.header.getTname());
        assertEquals(4, view.list.size());
        assertEquals("D014", view.list.get(0).getDocid());
        assertEquals("体育快讯", view.list.get(3).getShortnew_info().getSubscribe_info().getTname());

        // The next page arrives with refresh false and an empty list, so this source has only the
        // four items.
        presenter.onLoadMore();
        await(() -> view.updates == 2);
        assertFalse(view.refresh);
        assertTrue(view.list.isEmpty());
    }

    /** The publish bar's screen: the tip it shows. */
    static class Bar implements PublishStatusBar {
        String tip;

        public void showPublishBar() { }
        public void hidePublishBar() { }
        public void start() { }
        public void updateProgress(int progress, int total) { }
        public void failure() { tip = "failure"; }
        public void showTip(String msg) { tip = msg; }
    }

    @Test
    public void postShowsOnOwnHomepageAndOwnerDeletesIt() {
        login();
        Bar bar = new Bar();
        // The attached Bar receives the publish result. The tip set through showTip is the success
        // text, while failure would set "failure".
        new PublishStatusPresenter().attach(bar);
        PublisherManager.INSTANCE.publish("周末去爬山，天气刚刚好", new ArrayList<MediaInfo>(), 1);
        await(() -> bar.tip != null);
        assertEquals("发布成功，请到\"我发布的\"查看", bar.tip);

        PageView view = new PageView();
        HomePagePresenter presenter = new HomePagePresenter(RuntimeEnvironment.getApplication(),
                AccountController.getInstance().getTid());
        presenter.attach(view);
        presenter.onRefresh();
        await(() -> view.updates == 1);
        FeedItem post = view.list.get(0);
        assertEquals("周末去爬山，天气刚刚好", post.getShortnew_info().getDigest());

        presenter.delete(post);
        // Each check calls onRefresh again, because the deletion may only show in a later load.
        // The wait ends once a refresh comes back empty.
        await(() -> {
            presenter.onRefresh();
            return view.list.isEmpty();
        });
    }
}
