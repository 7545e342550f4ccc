/*
 * Drives the main screen through its tab bar and checks what each step shows: the tab labels and
 * the first feed card, tab switches by tap and by a message sent through ObservableManager, and
 * how logging in changes the subscribe feed and the bar's right button. The tests click tab views
 * by index, so they rely on the index order that the first test pins (0 to 3). Fields such as tabs
 * and main come from AppFixture.
 */
package com.netease.micronews.biz.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.netease.micronews.AppFixture;
import com.netease.micronews.R;
import com.netease.micronews.biz.discovery.DiscoveryFragment;
import com.netease.micronews.biz.mine.MineFragment;
import com.netease.micronews.biz.publish.PublishActivity;
import com.netease.micronews.biz.recommend.RecommendFragment;
import com.netease.micronews.biz.subscribe.SubscribeFragment;
import com.netease.micronews.business.communication.ObservableManager;

import org.junit.Test;

/**
 * The start (manifest application, launcher, main screen) and the main screen's tabs, against the
 * stand-in news server.
 */
public class MainActivityTest extends AppFixture {

    @Test
    public void startsOnTheRecommendFeedWithTheServersCards() {
        assertEquals(4, tabs.getTabCount());
        // The four tab texts are joined with no separator, so this one comparison checks both the
        // labels and their order by index.
        assertEquals("推荐订阅发现我的", label(0) + label(1) + label(2) + label(3));
        final RecyclerView list = feed(RecommendFragment.class);
        // The first child is read as a card only after a child is laid out and the adapter holds
        // more than one item.
        settle(() -> list.getChildCount() > 0 && list.getAdapter().getItemCount() > 1);
        View card = list.getChildAt(0);
        assertEquals("科技日报", ((TextView) card.findViewById(R.id.tv_feed_item_name)).getText().toString());
        assertTrue(card.findViewById(R.id.tv_feed_item_expandedviewlayout).isShown());
        // Before login the bar's right button is GONE; the login test below checks that it turns
        // VISIBLE.
        assertEquals(View.GONE, main.getRightBtn().getVisibility());
    }

    @Test
    public void tabsSwitchOnTapAndOnTheDiscoverRequest() {
        tabs.getChildTabViewAt(3).performClick();
        settle(() -> shown(MineFragment.class));
        assertTrue(fragment(RecommendFragment.class).isHidden());
        assertEquals("我的", ((TextView) main.findViewById(R.id.actionbar_title)).getText().toString());

        // This switch is made without touching the tabs, by a notification keyed by the activity's
        // name and a change code.
        ObservableManager.newInstance().notify("MainActivity", "TAB_CHANGE_DISCOVER");
        settle(() -> shown(DiscoveryFragment.class));
        assertTrue(fragment(MineFragment.class).isHidden());
    }

    @Test
    public void loginReloadsTheSubscribeFeedAndShowsThePublishEntry() {
        tabs.getChildTabViewAt(1).performClick();
        settle(() -> shown(SubscribeFragment.class));
        // While logged out the subscribe list is GONE; after login it is filled from the server.
        assertEquals(View.GONE, fragment(SubscribeFragment.class).getView().findViewById(R.id.bf_recyclerview).getVisibility());
        tabs.getChildTabViewAt(3).performClick();
        settle(() -> shown(MineFragment.class));

        // login() from NewsFixture returns only after the profile callback has reported success.
        login();
        final RecyclerView list = feed(SubscribeFragment.class);
        settle(() -> list.getAdapter().getItemCount() > 1);
        assertEquals(View.VISIBLE, main.getRightBtn().getVisibility());

        // a tab switch rewrites the bar: the entry stays 发布, at the bar's right
        tabs.getChildTabViewAt(2).performClick();
        settle(() -> shown(DiscoveryFragment.class));
        TextView publish = (TextView) main.getRightBtn();
        assertEquals("发布", publish.getText().toString());
        // The button's right edge equals the action bar's width, so it sits flush at the bar's
        // right edge even after the tab switch.
        assertEquals(main.findViewById(R.id.actionbar).getWidth(), publish.getRight());
        publish.performClick();
        // Robolectric records the started intent instead of launching it, so the target class is
        // read from the activity's shadow.
        assertEquals(PublishActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Assumes each tab child view is a TextView and reads its label.
     */
    private String label(int index) {
        return ((TextView) tabs.getChildTabViewAt(index)).getText().toString();
    }
}
