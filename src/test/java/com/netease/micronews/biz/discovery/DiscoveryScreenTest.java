/*
 * Covers the discover tab (tab 2) and the topic list that a group row opens. It checks that the
 * subscribe icon, AccountController's subscriptions and the opened pages agree. Subscribing asks
 * for a login first. A topic subscribed on the discover tab shows as selected in the topic list,
 * and unsubscribing there reaches the discover tab when it is shown again.
 */
package com.netease.micronews.biz.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.netease.micronews.AppFixture;
import com.netease.micronews.R;
import com.netease.micronews.biz.account.LoginFragment;
import com.netease.micronews.biz.homepage.HomePageFragment;
import com.netease.micronews.biz.mine.MineFragment;
import com.netease.micronews.business.account.AccountController;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The discover tab and a group's topic list: the topics, their pages and subscribing from both. */
public class DiscoveryScreenTest extends AppFixture {

    @Test
    public void discoverAndTopicListSubscribeOnceLoggedIn() throws Exception {
        tabs.getChildTabViewAt(2).performClick();
        RecyclerView discover = feed(DiscoveryFragment.class);
        // Seven rows: row 3 is a group heading and row 5 a topic under it.
        settle(() -> discover.getAdapter().getItemCount() == 7);
        assertEquals("生活方式", text(row(discover, 3), R.id.tv_item_group_title));
        assertEquals("旅行笔记", text(row(discover, 5), R.id.tv_item_children_title));
        subscribeIcon(discover, 5).performClick();
        // Before login the icon opens the login page instead of subscribing.
        assertEquals(LoginFragment.class.getName(), opened());

        login();
        subscribeIcon(discover, 5).performClick();
        // The selection can come later than the click, so it is waited for.
        settle(() -> subscribeIcon(discover, 5).isSelected());
        assertTrue(AccountController.getInstance().isSubscribe("travel_notes"));
        row(discover, 5).performClick();
        assertEquals(HomePageFragment.class.getName(), opened());

        // A group row opens its topic list, titled with the group's name.
        row(discover, 3).performClick();
        TopicListFragment topics = open(TopicListFragment.class);
        assertEquals("生活方式", text(topics.getActivity().getWindow().getDecorView(), R.id.actionbar_title));
        RecyclerView list = list(topics);
        settle(() -> list.getAdapter().getItemCount() == 3);
        // Row 1 of the three is the topic subscribed above, already selected.
        assertTrue(subscribeIcon(list, 1).isSelected());
        subscribeIcon(list, 1).performClick();
        settle(() -> !subscribeIcon(list, 1).isSelected());
        assertFalse(AccountController.getInstance().isSubscribe("travel_notes"));
        row(list, 2).performClick();
        assertEquals(HomePageFragment.class.getName(), opened());

        // the discover tab takes the change when it is shown again
        tabs.getChildTabViewAt(3).performClick();
        // Waiting until the mine tab shows makes the discover tab go out of view before it comes
        // back.
        settle(() -> shown(MineFragment.class));
        tabs.getChildTabViewAt(2).performClick();
        settle(() -> !subscribeIcon(discover, 5).isSelected());
    }

    @Test
    public void subscribingWithoutNetworkOnlyTellsSo() throws Exception {
        tabs.getChildTabViewAt(2).performClick();
        RecyclerView discover = feed(DiscoveryFragment.class);
        settle(() -> discover.getAdapter().getItemCount() == 7);
        login();
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no network the click only shows the toast: nothing opens and no subscription is
        // stored.
        subscribeIcon(discover, 5).performClick();
        assertEquals("没有连接到网络！", ShadowToast.getTextOfLatestToast());
        assertNull(opened());
        assertFalse(AccountController.getInstance().isSubscribe("travel_notes"));
    }

    private static View subscribeIcon(RecyclerView list, int position) {
        // row scrolls the item into view before the icon is looked up.
        return row(list, position).findViewById(R.id.iv_item_children_subscribe);
    }
}
