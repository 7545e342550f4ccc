/*
 * Drives the home tabs' feeds through taps, synthetic touches and scroll calls, and checks toasts,
 * view states, started intents and server-side counts. recommend and subscribe open a tab and wait
 * for content; show scrolls a doc's card into view and card finds it among the attached rows. more
 * opens a card's overflow popup, and menuItem picks an entry from that same latest popup, so more
 * must run first. upTimes, started and next read back what reached the server or the system. The
 * touchMode rule runs before each test, and tearDown afterwards undoes the scheduler override and
 * releases the player and share singletons.
 */
package com.netease.micronews.biz.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.netease.customviews.PullRefreshView;
import com.netease.micronews.AppFixture;
import com.netease.micronews.R;
import com.netease.micronews.biz.discovery.DiscoveryFragment;
import com.netease.micronews.biz.account.LoginFragment;
import com.netease.micronews.biz.media.PicPreviewActivity;
import com.netease.micronews.biz.recommend.RecommendFragment;
import com.netease.micronews.biz.subscribe.SubscribeFragment;
import com.netease.micronews.business.biz.feed.data.FeedActionRepository;
import com.netease.micronews.business.biz.feed.data.FeedRepository;
import com.netease.micronews.business.entity.SubscribeInfo;
import com.netease.micronews.common.CommonUtils;
import com.netease.micronews.common.PlayerHelper;
import com.netease.micronews.widget.MNVideoView;
import com.netease.micronews.widget.speeddial.SpeedDialItemBean;
import com.netease.micronews.widget.speeddial.SpeedDialViewLayout;
import com.netease.share.share.wx.WeiXin;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/**
 * The feed tabs from the start: refresh, load more, the new-content tip, the card's actions, video,
 * pictures, and the subscribe tab's login and empty states, against the stand-in news server.
 */
public class FeedScreenTest extends AppFixture {

    /** A user's taps keep the windows in touch mode, where no card holds the focus. */
    @Rule
    public final TestRule touchMode = (test, description) -> new Statement() {
        @Override
        public void evaluate() throws Throwable {
            // Set before test.evaluate() so touch mode is already in place when the test's first
            // view is created.
            InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
            test.evaluate();
        }
    };

    @After
    public void tearDown() {
        // Undoes the TestScheduler installed by the new-content test; without this, later tests
        // would keep a computation scheduler that only moves when advanced by hand.
        RxJavaPlugins.reset();
        // the player and the share target outlive the application, as the main screen leaves them
        PlayerHelper.release();
        WeiXin.getInstance().release();
    }

    @Test
    public void pullingDownPutsNewCardsAboveTheLastSeenRow() throws Exception {
        RecyclerView list = recommend();
        // The doc is posted after the first load, so only a refresh can bring it in.
        String docid = server.post("T1002", "盘后快讯：两市成交额重回万亿");
        PullRefreshView pull = (PullRefreshView) fragment(RecommendFragment.class).getView().findViewById(R.id.bf_recyclerview);
        // the header of the first load slides back first
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // A drag from y 50 to 450 in 20-pixel steps (20 moves at x 100), long enough for the pull
        // view to trigger a refresh on release.
        touch(pull, MotionEvent.ACTION_DOWN, 50);
        for (int y = 70; y <= 450; y += 20) {
            touch(pull, MotionEvent.ACTION_MOVE, y);
        }
        touch(pull, MotionEvent.ACTION_UP, 450);
        settle(() -> card(list, docid) != null);
        assertEquals("为你推荐了1条内容", ShadowToast.getTextOfLatestToast());
        // Row 1 holds the last-refresh marker, so the single new card sits at row 0 above what was
        // seen before.
        assertTrue(list.findViewHolderForAdapterPosition(1) instanceof FeedListAdapter.LastTimeRefreshViewHolder);
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        RecyclerView list = recommend();
        int shown = list.getAdapter().getItemCount();
        // Scrolling to the last row asks for the next page, which brings D004 into the list.
        list.smoothScrollToPosition(shown - 1);
        settle(() -> list.getAdapter().getItemCount() > shown);
        show(list, "D004");
    }

    @Test
    public void theNewContentTipComesWithThePollAndRefreshesOnTap() throws Exception {
        TestScheduler clock = new TestScheduler();
        // The handler must be set before login and subscribe, so the poll's timer is created on
        // this clock; advancing it by 5 minutes then fires the poll without real waiting.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        login();
        RecyclerView list = subscribe();
        String docid = server.post("T1001", "芯片展开幕：国产存储新品集中亮相");
        clock.advanceTimeBy(5, TimeUnit.MINUTES);
        View root = fragment(SubscribeFragment.class).getView();
        // The tip is looked up by its text each time, because it may not exist yet when the wait
        // begins.
        settle(() -> find(root, "有1条新内容") != null && find(root, "有1条新内容").isShown());
        View tip = find(root, "有1条新内容");
        tip.performClick();
        settle(() -> card(list, docid) != null);
        assertFalse(tip.isShown());
        assertEquals("为你更新了1条内容", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void likeAndUnlikeReachTheServer() throws Exception {
        login();
        RecyclerView list = recommend();
        TextView like = card(list, "D015").getView(R.id.tv_feed_item_like);
        like.performClick();
        // The button updates locally at once (56 to 57) before the server confirms; the second tap
        // brings both back to 56.
        assertTrue(like.isSelected());
        assertEquals("57", like.getText().toString());
        settle(() -> upTimes("D015") == 57);
        like.performClick();
        assertEquals("56", like.getText().toString());
        settle(() -> upTimes("D015") == 56);
    }

    @Test
    public void subscribeAndUnsubscribeFromACard() throws Exception {
        login();
        RecyclerView list = recommend();
        View subscribe = show(list, "D013").getView(R.id.bt_feed_subscribe);
        assertTrue(subscribe.isShown());
        subscribe.performClick();
        settle(subscribe::isSelected);
        subscribe.performClick();
        settle(() -> !subscribe.isSelected());
    }

    @Test
    public void notInterestedReportsThePickedReasonsAndDropsTheCard() throws Exception {
        RecyclerView list = recommend();
        // Invokes the popup listener directly with the feedback item, which turns the card into a
        // FeedbackViewHolder at row 0.
        more(list, "D015").getOnMenuItemClickListener().onMenuItemClick(menuItem(R.id.feedback));
        settle(() -> list.findViewHolderForAdapterPosition(0) instanceof FeedbackViewHolder);
        FeedbackViewHolder holder = (FeedbackViewHolder) list.findViewHolderForAdapterPosition(0);
        ViewGroup reasons = holder.getView(R.id.feedback_reasons);
        assertEquals("内容重复", ((TextView) reasons.getChildAt(1)).getText().toString());
        reasons.getChildAt(1).performClick();
        holder.getView(R.id.feedback_confirm).performClick();
        // Waits for two reports and for D014 to move to row 0 once D015 is dropped; the reasons
        // are read from the second report.
        settle(() -> server.reports.size() == 2 && ((FeedListAdapter) list.getAdapter()).getBasicItem(0).getDocid().equals("D014"));
        assertEquals("内容重复/2", server.reports.get(1).get("reasons").getAsString());
    }

    @Test
    public void shareFromACardReachesTheShareTarget() throws Exception {
        RecyclerView list = recommend();
        more(list, "D014").getOnMenuItemClickListener().onMenuItemClick(menuItem(R.id.share));
        ViewGroup targets = ShadowDialog.getLatestDialog().findViewById(R.id.share_dialog_items);
        targets.getChildAt(0).performClick();
        // A one-element array lets the lambda keep the intent it found.
        Intent[] wechat = new Intent[1];
        // Each call to started consumes intents from the queue, so the match is stored rather than
        // searched for again.
        settle(() -> (wechat[0] = started("com.tencent.mm")) != null);
        SendMessageToWX.Req req = (SendMessageToWX.Req) wechat[0].getSerializableExtra("req");
        assertEquals("http://news.example/share/detail.html?id=D014", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("体育快讯", req.message.title);
    }

    @Test
    public void aVideoOnMobileDataAsksFirstThenPlaysAndMutes() throws Exception {
        RecyclerView list = recommend();
        MNVideoView video = show(list, "D014").getView(R.id.tv_feed_item_video_view);
        // The first tap shows the mobile-network prompt instead of playing; only tapping the
        // prompt starts D014's video.
        video.performClick();
        View prompt = video.findViewById(R.id.mobile_network_btn);
        settle(prompt::isShown);
        prompt.performClick();
        settle(PlayerHelper::isPlaying);
        assertEquals("http://video.micronews.example/V014.mp4", PlayerHelper.playUrl());
        TextView mute = (TextView) find(video, "静音");
        mute.performClick();
        // Tapping the 静音 button mutes the player and changes its label to 有声.
        assertEquals("有声", mute.getText().toString());
    }

    @Test
    public void aFullyShownVideoPlaysByItselfOnWifiWhenTheSettingIsOn() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        RecyclerView list = recommend();
        show(list, "D014");
        // A 1-pixel scroll makes the list check visible videos; on Wi-Fi, with D014 fully shown,
        // it starts playing.
        list.smoothScrollBy(0, 1);
        settle(PlayerHelper::isPlaying);
        PlayerHelper.stop();

        CommonUtils.setValue("AUTO_PLAY", false);
        list.smoothScrollBy(0, 1);
        // Waits for the scroll to finish so the autoplay check has run before asserting that
        // nothing plays with AUTO_PLAY off.
        settle(() -> list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        assertFalse(PlayerHelper.isPlaying());
    }

    @Test
    public void anImageTapOpensThePicturePreview() throws Exception {
        RecyclerView list = recommend();
        ViewGroup grid = card(list, "D015").getView(R.id.tv_feed_item_speeddialviewlayout);
        grid.getChildAt(0).performClick();
        Intent intent = next();
        assertEquals(PicPreviewActivity.class.getName(), intent.getComponent().getClassName());
        PicPreviewActivity preview = Robolectric.buildActivity(PicPreviewActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) preview.findViewById(R.id.media_detail_viewpager);
        // D015's first image opens a preview with one page, whose ImageView eventually gets a
        // drawable.
        assertEquals(1, pager.getAdapter().getCount());
        settle(() -> find(pager, ImageView.class) != null && ((ImageView) find(pager, ImageView.class)).getDrawable() != null);
    }

    @Test
    public void aLoneGifOfUnknownSizeIsBound() throws Exception {
        SpeedDialViewLayout grid = card(recommend(), "D015").getView(R.id.tv_feed_item_speeddialviewlayout);
        SpeedDialItemBean gif = new SpeedDialItemBean();
        gif.setImageUrl("http://img.example/a.gif");
        gif.setGif(true);
        grid.setDataAndNotify(Collections.singletonList(gif));
        RecyclerView.Adapter adapter = grid.getAdapter();
        // Creates and binds the holder for a gif with no size set; the test passes as long as
        // binding throws nothing.
        adapter.bindViewHolder(adapter.createViewHolder(grid, adapter.getItemViewType(0)), 0);
    }

    @Test
    public void theLoggedOutSubscribeTabOpensLogin() throws Exception {
        // Tab index 1 is the subscribe tab.
        tabs.getChildTabViewAt(1).performClick();
        settle(() -> shown(SubscribeFragment.class));
        fragment(SubscribeFragment.class).getView().findViewById(R.id.bt_login).performClick();
        assertEquals(LoginFragment.class.getName(), opened());
    }

    @Test
    public void theEmptySubscribeTabLeadsToDiscover() throws Exception {
        login();
        for (String ename : new String[]{"keji_daily", "tiyu_flash"}) {
            SubscribeInfo source = new SubscribeInfo();
            // Unsubscribes the logged-in account from both sources so the subscribe tab has no
            // feed and shows its discover button.
            source.setTid(ename.equals("keji_daily") ? "T1001" : "T1003");
            source.setEname(ename);
            FeedActionRepository.getInstance().unsubscribe(source).blockingFirst();
        }
        tabs.getChildTabViewAt(1).performClick();
        settle(() -> shown(SubscribeFragment.class) && discover() != null && discover().isShown());
        discover().performClick();
        settle(() -> shown(DiscoveryFragment.class));
    }

    @Test
    public void cardActionsAskForLoginFirstThenForTheNetwork() throws Exception {
        RecyclerView list = recommend();
        ShadowToast.reset();
        // Type -1 removes the active network. The login check comes first: logged out, the tap
        // opens login and no network toast appears.
        network(-1);
        show(list, "D013").getView(R.id.bt_feed_subscribe).performClick();
        assertEquals(LoginFragment.class.getName(), opened());
        assertNull(ShadowToast.getTextOfLatestToast());

        login();
        show(list, "D013").getView(R.id.bt_feed_subscribe).performClick();
        assertEquals("没有连接到网络！", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        TextView like = show(list, "D015").getView(R.id.tv_feed_item_like);
        like.performClick();
        assertEquals("没有连接到网络！", ShadowToast.getTextOfLatestToast());
        // Offline, the like is refused with the network toast and the button stays unselected.
        assertFalse(like.isSelected());
        MNVideoView video = show(list, "D014").getView(R.id.tv_feed_item_video_view);
        video.performClick();
        settle(() -> find(video, "网络异常，视频加载失败").isShown());
    }

    private View discover() {
        return fragment(SubscribeFragment.class).getView().findViewById(R.id.bt_discover);
    }

    private RecyclerView recommend() {
        RecyclerView list = feed(RecommendFragment.class);
        settle(() -> card(list, "D015") != null);
        return list;
    }

    private RecyclerView subscribe() {
        tabs.getChildTabViewAt(1).performClick();
        settle(() -> shown(SubscribeFragment.class));
        RecyclerView list = feed(SubscribeFragment.class);
        settle(() -> list.getAdapter().getItemCount() > 1);
        return list;
    }

    /** Scrolls the card of the doc into view. */
    private static FeedViewHolder show(RecyclerView list, String docid) {
        FeedListAdapter adapter = (FeedListAdapter) list.getAdapter();
        // Scans the adapter's data rather than the attached rows, since the card may be
        // off-screen; if the doc appears more than once, the last match is the one scrolled to.
        for (int i = 0; i < adapter.getBasicItemCount(); i++) {
            if (adapter.getBasicItem(i) != null && docid.equals(adapter.getBasicItem(i).getDocid())) {
                list.scrollToPosition(i);
            }
        }
        settle(() -> card(list, docid) != null);
        return card(list, docid);
    }

    /**
     * Only checks attached children, so a card that is scrolled away yields null.
     */
    private static FeedViewHolder card(RecyclerView list, String docid) {
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (holder instanceof FeedViewHolder && docid.equals(((FeedViewHolder) holder).getData().getDocid())) {
                return (FeedViewHolder) holder;
            }
        }
        return null;
    }

    private static ShadowPopupMenu more(RecyclerView list, String docid) {
        show(list, docid).getView(R.id.bt_feed_item_more).performClick();
        return shadowOf(ShadowPopupMenu.getLatestPopupMenu());
    }

    private static MenuItem menuItem(int id) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        return popup.getMenu().findItem(id);
    }

    /** The like count the server tells. */
    public static int upTimes(String docid) {
        // Starts at -1 because a real count is never negative; the request is asynchronous, so the
        // caller waits until the callback overwrites it.
        AtomicInteger count = new AtomicInteger(-1);
        FeedRepository.getInstance().feedInfo(docid).subscribe(resp -> count.set(resp.getShortnew_info().getUp_times()));
        settle(() -> count.get() >= 0);
        return count.get();
    }

    private static Intent started(String pkg) {
        // Consumes started intents until one has the package, returning null once the queue is
        // empty; the skipped intents are lost.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (pkg.equals(intent.getPackage())) {
                return intent;
            }
        }
        return null;
    }

    private static Intent next() {
        settle(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** type -1: no network. */
    private static void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network stands for no connection; otherwise a connected, available network
        // of the given type with subtype 0 is set.
        shadowOf(manager).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // x is fixed at 100 and metaState at 0; the event is recycled after dispatch because
        // obtain takes it from a pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The first view under root that is of the type, or a TextView with the text. */
    private static View find(View root, Object what) {
        // Depth-first, checking each node before its children; text must match exactly, and a
        // Class argument matches any instance of it, subclasses included.
        if (what instanceof Class ? ((Class<?>) what).isInstance(root)
                : root instanceof TextView && what.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), what);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
