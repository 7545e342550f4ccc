/*
 * Builds the app as a debuggable build, so a long press on tab 3 of the main screen opens the
 * debug page. The test then taps its entries in turn. tap and tapOnly scroll to an entry, check
 * its label and click it. tap also takes the next started activity off the queue, so the entries
 * whose page the test builds with open use tapOnly and leave that intent in place.
 */
package com.netease.micronews.biz.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.micronews.AppFixture;
import com.netease.micronews.R;
import com.netease.micronews.base.MNApplication;
import com.netease.micronews.base.fragment.BaseWebFragment;
import com.netease.micronews.biz.account.LoginFragment;
import com.netease.micronews.biz.launch.LaunchActivity;
import com.netease.micronews.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.SendMessageToWX;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The debug screen, opened as the main screen opens it (a long press on the "mine" tab of a debuggable
 * build): each entry runs its action.
 */
@Config(application = DebugScreenTest.DebugBuild.class)
public class DebugScreenTest extends AppFixture {

    /** The app as a debug build installs it. */
    public static class DebugBuild extends MNApplication {
        @Override
        public void onCreate() {
            // The flag is set before super.onCreate, so whatever super.onCreate reads from
            // ApplicationInfo already sees a debuggable build.
            getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
            super.onCreate();
        }
    }

    private Application app;
    /**
     * The debug page's list, which tap and tapOnly share; the test sets it before the first tap.
     */
    private RecyclerView entries;

    @Test
    public void eachEntryRunsItsAction() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // performLongClick returns true only when a listener handled the press.
        assertTrue(tabs.getChildTabViewAt(3).performLongClick());
        DebugFragment page = open(DebugFragment.class);
        entries = list(page);
        settle(() -> entries.getChildCount() > 0);
        // Eleven entries, positions 0 to 10, and each one is tapped below.
        assertEquals(11, entries.getAdapter().getItemCount());

        // The entry starts no activity, so tap returns the dialog it showed.
        Dialog input = (Dialog) tap(1, "测试输入Dialog");
        EditText text = input.findViewById(R.id.biz_input_dialog_edit);
        assertEquals("回复 张三", text.getHint().toString());
        text.setText("好");
        input.findViewById(R.id.biz_input_dialog_send).performClick();
        // Sending closes the dialog.
        assertFalse(input.isShowing());

        // the no-image, image and video documents of one source reach the WeChat client
        String[] digests = {"读书日推荐：十本适合通勤路上读的小书", "城市公园的春天：一组清晨的花", "一分钟学会手冲咖啡"};
        // Entries 2 to 4 map to digests[0] to digests[2].
        for (int entry = 2; entry <= 4; entry++) {
            Dialog share = (Dialog) tap(entry, "测试分享");
            LinearLayout targets = share.findViewById(R.id.share_dialog_items);
            assertEquals("微信好友", ((TextView) targets.getChildAt(0)).getText().toString());
            targets.getChildAt(0).performClick();
            assertFalse(share.isShowing());
            // Waits until the share has started an activity.
            settle(() -> shadowOf(app).peekNextStartedActivity() != null);
            // Two intents are queued in order: first the answer for WXEntryActivity, then the
            // request for the WeChat package with a SendMessageToWX.Req in its "req" extra.
            Intent answer = shadowOf(app).getNextStartedActivity();
            Intent sent = shadowOf(app).getNextStartedActivity();
            assertEquals("com.tencent.mm", sent.getPackage());
            assertEquals(digests[entry - 2], ((SendMessageToWX.Req) sent.getSerializableExtra("req")).message.description);
            assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).create().get().isFinishing());
        }

        // Only the toast matters here; whatever tap returns is ignored.
        tap(5, "测试哈雷App升级");
        settle(() -> "暂无更新~!!".equals(ShadowToast.getTextOfLatestToast()));

        String[] links = {"featherapp://startup", "featherapp://doc/D6BJTOS70530K1RJ", "featherapp://reader/T1502273185062"};
        for (int entry = 6; entry <= 8; entry++) {
            Intent link = (Intent) tap(entry, "测试Scheme_");
            assertEquals(links[entry - 6], link.getDataString());
            // Resolving the link through the package manager shows that the manifest routes these
            // links to LaunchActivity.
            assertEquals(LaunchActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        }

        // tapOnly leaves the started intent in the queue for open to build the web page from.
        tapOnly(9, "测试Web_Scheme");
        assertEquals("http://news.example/share/detail.html?id=D6IQI78J0514MHI4", shadowOf(
                (WebView) open(BaseWebFragment.class).getView().findViewById(R.id.web_view)).getLastLoadedUrl());

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        tap(10, "测试Notify");
        // The first posted notification has the title, and a content intent whose saved intent
        // carries the reader link.
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("测试Title", shadowOf(notification).getContentTitle().toString());
        assertEquals("featherapp://reader/T1502273185062",
                shadowOf(notification.contentIntent).getSavedIntent().getDataString());

        // The login entry opens the login page with the name field filled in, and the debug page
        // finishes.
        tapOnly(0, "测试帐号登录");
        assertEquals("tester@example.com",
                ((TextView) open(LoginFragment.class).getView().findViewById(R.id.login_name)).getText().toString());
        assertTrue(page.getActivity().isFinishing());
    }

    /** Taps the entry and returns what it opened: the started activity's intent, else the latest dialog. */
    private Object tap(int position, String label) {
        tapOnly(position, label);
        Intent started = shadowOf(app).getNextStartedActivity();
        // When the entry starts nothing and shows no dialog, this returns whichever dialog was
        // shown last; the callers at entries 5 and 10 ignore it.
        return started != null ? started : ShadowDialog.getLatestDialog();
    }

    private void tapOnly(int position, String label) {
        View entry = row(entries, position);
        // startsWith lets a label have text after the prefix that is checked.
        assertTrue(((TextView) entry.findViewById(R.id.debug_item_text)).getText().toString().startsWith(label));
        entry.performClick();
    }
}
