package com.netease.micronews.biz.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import com.netease.customviews.PullRefreshView;
import com.netease.micronews.R;
import com.netease.micronews.RealTabHost;
import com.netease.micronews.base.MNApplication;
import com.netease.micronews.biz.discovery.DiscoveryFragment;
import com.netease.micronews.biz.launch.LaunchActivity;
import com.netease.micronews.biz.mine.MineFragment;
import com.netease.micronews.biz.recommend.RecommendFragment;
import com.netease.micronews.biz.subscribe.SubscribeFragment;
import com.netease.micronews.business.NewsFixture;
import com.netease.micronews.business.communication.ObservableManager;
import com.netease.micronews.common.NavigatorHelper;
import com.nineoldandroids.animation.ValueAnimator;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The start (manifest application, launcher, main screen) and the main screen's tabs, against the
 * stand-in news server.
 */
@Config(application = MNApplication.class, shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class MainActivityTest extends NewsFixture {

    private MainActivity main;
    private TabWidget tabs;

    @Before
    public void start() throws Exception {
        // navigation is debounced by the clock, which starts over with each test
        Field lastTime = NavigatorHelper.class.getDeclaredField("lastTime");
        lastTime.setAccessible(true);
        lastTime.setLong(null, 0);
        // the pull-to-refresh animations (nineoldandroids) of an earlier test would hold up this one's
        ValueAnimator.clearAllAnimations();
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(LaunchActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        tabs = main.findViewById(android.R.id.tabs);
    }

    /** Runs the main looper, clock included (animations, delays), until the condition holds. */
    public static void settle(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void startsOnTheRecommendFeedWithTheServersCards() {
        assertEquals(4, tabs.getTabCount());
        assertEquals("推荐订阅发现我的", label(0) + label(1) + label(2) + label(3));
        final RecyclerView list = feed(RecommendFragment.class);
        settle(() -> list.getChildCount() > 0 && list.getAdapter().getItemCount() > 1);
        View card = list.getChildAt(0);
        assertEquals("科技日报", ((TextView) card.findViewById(R.id.tv_feed_item_name)).getText().toString());
        assertTrue(card.findViewById(R.id.tv_feed_item_expandedviewlayout).isShown());
        assertEquals(View.GONE, main.getRightBtn().getVisibility());
    }

    @Test
    public void tabsSwitchOnTapAndOnTheDiscoverRequest() {
        tabs.getChildTabViewAt(3).performClick();
        settle(() -> shown(MineFragment.class));
        assertTrue(fragment(RecommendFragment.class).isHidden());
        assertEquals("我的", ((TextView) main.findViewById(R.id.actionbar_title_ui)).getText().toString());

        ObservableManager.newInstance().notify("MainActivity", "TAB_CHANGE_DISCOVER");
        settle(() -> shown(DiscoveryFragment.class));
        assertTrue(fragment(MineFragment.class).isHidden());
    }

    @Test
    public void loginReloadsTheSubscribeFeedAndShowsThePublishEntry() {
        tabs.getChildTabViewAt(1).performClick();
        settle(() -> shown(SubscribeFragment.class));
        assertEquals(View.GONE, fragment(SubscribeFragment.class).getView().findViewById(R.id.bf_recyclerview).getVisibility());
        tabs.getChildTabViewAt(3).performClick();
        settle(() -> shown(MineFragment.class));

        login();
        final RecyclerView list = feed(SubscribeFragment.class);
        settle(() -> list.getAdapter().getItemCount() > 1);
        assertEquals(View.VISIBLE, main.getRightBtn().getVisibility());
    }

    private String label(int index) {
        return ((TextView) tabs.getChildTabViewAt(index)).getText().toString();
    }

    private Fragment fragment(Class<? extends Fragment> type) {
        return main.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().orElse(null);
    }

    private boolean shown(Class<? extends Fragment> type) {
        Fragment fragment = fragment(type);
        return fragment != null && fragment.isResumed() && !fragment.isHidden();
    }

    private RecyclerView feed(Class<? extends Fragment> type) {
        settle(() -> fragment(type) != null && fragment(type).getView() != null);
        return ((PullRefreshView) fragment(type).getView().findViewById(R.id.bf_recyclerview)).getRecyclerView();
    }
}
