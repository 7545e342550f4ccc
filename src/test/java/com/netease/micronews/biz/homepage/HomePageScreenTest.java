/*
 * Drives a source's homepage, opened by tapping the name on a recommend card, and checks its
 * header, feed, subscription, push, sharing and deletion. openHomepage waits for the page's rows
 * and stores the hosting activity in page, which later steps read for the action bar title, right
 * button and share menu. Sharing reuses shareToWeixin together with
 * FeedAndCommentsScreenTest.sharedToWeixin. Server-side effects are read back through
 * FeedScreenTest.upTimes and direct ApiService calls.
 */
package com.netease.micronews.biz.homepage;

import static com.netease.micronews.biz.feed.FeedAndCommentsScreenTest.sharedToWeixin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import com.netease.cm.core.Core;
import com.netease.micronews.AppFixture;
import com.netease.micronews.R;
import com.netease.micronews.biz.common.SingleFragmentActivity;
import com.netease.micronews.biz.feed.FeedScreenTest;
import com.netease.micronews.biz.recommend.RecommendFragment;
import com.netease.micronews.business.account.AccountController;
import com.netease.micronews.business.apiservice.ApiService;
import com.netease.share.share.wx.WeiXin;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.HashMap;
import java.util.Map;

/**
 * A source's homepage, reached by a name on a recommend card, against the stand-in news server.
 */
public class HomePageScreenTest extends AppFixture {

    /**
     * The activity hosting HomePageFragment, assigned by openHomepage; it is null until then.
     */
    private SingleFragmentActivity page;

    /** Taps the name on a recommend card (0: 科技日报, 3: 财经观察) and waits for the page's rows. */
    private RecyclerView openHomepage(int card, int rows) throws Exception {
        RecyclerView feed = feed(RecommendFragment.class);
        // Waits until the card's position exists before tapping its name.
        settle(() -> feed.getAdapter().getItemCount() > card);
        row(feed, card).findViewById(R.id.tv_feed_item_name).performClick();
        Fragment home = open(HomePageFragment.class);
        page = (SingleFragmentActivity) home.getActivity();
        RecyclerView list = list(home);
        // Exact row count including the header; for example, 科技日报 gives 5 rows, with its own card
        // in row 4.
        settle(() -> list.getAdapter().getItemCount() == rows);
        return list;
    }

    private static void shareToWeixin() {
        // Taps the first target in the most recent share dialog, the one that leads to
        // com.tencent.mm.
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.share_dialog_items);
        items.getChildAt(0).performClick();
    }

    @Test
    public void aNameOpensItsSourceWithHeaderAndFeed() throws Exception {
        RecyclerView list = openHomepage(0, 5);
        View header = row(list, 0);
        assertEquals("科技日报", text(header, R.id.homepageName));
        assertEquals("12840人订阅", text(header, R.id.homepageSubscribeCount));
        assertEquals("每天五分钟，读懂科技圈", text(header, R.id.homepageTip));
        assertEquals("科技日报", text(page.getWindow().getDecorView(), R.id.actionbar_title));
        assertEquals("科技日报", text(row(list, 4), R.id.tv_feed_item_name));
    }

    @Test
    public void aCardIsLikedFromTheHomepage() throws Exception {
        login();
        RecyclerView list = openHomepage(0, 5);
        row(list, 1).findViewById(R.id.tv_feed_item_like).performClick();
        // Liking D015's card on the homepage raises the server count from 56 to 57, the same as
        // from the feed.
        settle(() -> FeedScreenTest.upTimes("D015") == 57);
    }

    @Test
    public void aFailedLoadShowsTheErrorViewAndRetries() throws Exception {
        RecyclerView feed = feed(RecommendFragment.class);
        settle(() -> feed.getAdapter().getItemCount() > 0);
        // The server goes down before the tap, so the homepage's first load fails and the retry
        // button appears; the server comes back before retrying.
        server.down = true;
        row(feed, 0).findViewById(R.id.tv_feed_item_name).performClick();
        Fragment home = open(HomePageFragment.class);
        settle(() -> home.getView().findViewById(R.id.bt_retry) != null);
        server.down = false;
        home.getView().findViewById(R.id.bt_retry).performClick();
        RecyclerView list = list(home);
        settle(() -> list.getAdapter().getItemCount() == 5);
        // After a successful retry the container of the retry button is hidden and all 5 rows
        // load.
        assertEquals(View.GONE, ((View) home.getView().findViewById(R.id.bt_retry).getParent()).getVisibility());
    }

    @Test
    public void theHeaderAndTheBarSubscribeAndPushToggles() throws Exception {
        login();
        RecyclerView list = openHomepage(3, 4);
        View subscribe = row(list, 0).findViewById(R.id.homepageSubscribeBtn);
        assertFalse(subscribe.isSelected());
        subscribe.performClick();
        // The header button and the bar's right button reflect one subscription state: subscribing
        // from one selects the other, and AccountController reports caijing_view as subscribed.
        settle(() -> page.getRightBtn().isSelected());
        assertTrue(AccountController.getInstance().isSubscribe("caijing_view"));
        assertTrue(row(list, 0).findViewById(R.id.homepageSubscribeBtn).isSelected());

        page.getRightBtn().performClick();
        settle(() -> !page.getRightBtn().isSelected());
        assertFalse(AccountController.getInstance().isSubscribe("caijing_view"));

        View push = row(list, 0).findViewById(R.id.homepagePushBtn);
        push.performClick();
        // The push button toggles its selected state immediately on each tap, without waiting for
        // the server.
        assertTrue(push.isSelected());
        push.performClick();
        assertFalse(push.isSelected());
    }

    @Test
    public void theBarSharesTheSourceAndACardItsPost() throws Exception {
        RecyclerView list = openHomepage(0, 5);
        // Resets the share singleton before the first share so it works against this test's
        // application.
        WeiXin.getInstance().release();
        page.findViewById(R.id.actionbar_right_menu).performClick();
        shareToWeixin();
        assertEquals("http://news.example/share/reader.html?id=T1001", sharedToWeixin());

        row(list, 1).findViewById(R.id.bt_feed_item_more).performClick();
        shareToWeixin();
        // The second share comes from a card's more button and yields the post's detail URL rather
        // than the source's reader URL.
        assertEquals("http://news.example/share/detail.html?id=D015", sharedToWeixin());
    }

    @Test
    public void theOwnerDeletesAPostFromItsMoreMenu() throws Exception {
        Map<String, String> post = new HashMap<>();
        // Publishes a post as the PASSPORT account and then logs in, so the homepage opened is the
        // user's own.
        post.put("userId", PASSPORT);
        post.put("digest", "周末去爬山");
        Core.http().service(ApiService.Publish.class).publish(new HashMap<String, String>(), post).execute();
        login();
        RecyclerView list = openHomepage(0, 2);
        // On one's own homepage the subscribe button is hidden, and the page shows only the header
        // and the new post.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.homepageSubscribeBtn).getVisibility());

        row(list, 1).findViewById(R.id.bt_feed_item_more).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The owner's more menu holds two items, one of which is delete.
        assertEquals(2, menu.getMenu().size());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.delete));
        settle(() -> list.getChildCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
        // Beyond the list shrinking to the header, the server's homepage list for the account's
        // tid (offset 0, size 20) must end up empty.
        settle(() -> Core.http().service(ApiService.Feed.class).homepage(AccountController.getInstance().getTid(), 0, 20,
                ApiService.buildHeaderMap()).blockingFirst().getShortnews_list().isEmpty());
    }
}
