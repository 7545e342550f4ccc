/*
 * Sends one pass-through push payload through the library's intent service and then into the app's
 * PushService. It checks that a single notification carries the payload's title and alert. It then
 * follows the notification's content intent through LaunchActivity and MainActivity to the feed
 * page the payload names. The getui helper runs the library service on the payload and drains the
 * started-service queue until it finds PushService, which it runs in turn. The same message is
 * delivered twice, and the count must stay at one.
 */
package com.netease.micronews.business.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.netease.micronews.AppFixture;
import com.netease.micronews.biz.feed.FeedAndCommentsFragment;
import com.netease.micronews.biz.launch.LaunchActivity;
import com.netease.micronews.biz.main.MainActivity;
import com.netease.push.newpush.service.PushGTIntentService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * A pass-through message from the Getui stand-in reaches the app's push service, shows a notification,
 * and opening it routes through the launcher and the main screen to the feed it names.
 */
public class PushScreenTest extends AppFixture {
    /**
     * The outer JSON has msgId and a message object. That object's content field is itself a JSON
     * string, escaped a second time, holding id 7, type 0 and target D015.
     */
    private static final String MESSAGE = "{\"msgId\":\"m-7\",\"message\":{\"title\":\"微新闻\",\"alert\":\"新模型发布\","
            + "\"content\":\"{\\\"id\\\":7,\\\"type\\\":0,\\\"target\\\":\\\"D015\\\"}\"}}";

    @Test
    public void aMessageShowsANotificationThatOpensTheFeedItNames() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // The first delivery must post exactly one notification.
        getui(MESSAGE);
        assertEquals(1, notifications.size());
        // The second delivery reuses msgId m-7, and the count must stay at 1, so a repeated
        // message may not post a second notification.
        getui(MESSAGE);
        assertEquals(1, notifications.size());
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("微新闻", shadowOf(notification).getContentTitle().toString());
        assertEquals("新模型发布", shadowOf(notification).getContentText().toString());

        // Sending the PendingIntent records the activity it starts on the application shadow,
        // where getNextStartedActivity can read it back.
        notification.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(),
                app.getPackageManager().resolveActivity(opened, 0).activityInfo.name);
        // Setting up LaunchActivity starts the next screen, and that intent is read back and used
        // to build MainActivity.
        Robolectric.buildActivity(LaunchActivity.class, opened).setup();
        Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        View page = open(FeedAndCommentsFragment.class).getView();
        ArrayList<View> found = new ArrayList<>();
        // found is only ever appended to, so a non-empty list means the headline text has appeared
        // on the feed page; settle keeps retrying until then.
        settle(() -> {
            page.findViewsWithText(found, "推理成本一年下降九成", View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
    }

    /** The Getui stand-in hands a payload to the library's intent service, which starts the app's. */
    private void getui(String payload) {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildIntentService(PushGTIntentService.class, new Intent(app, PushGTIntentService.class)
                .putExtra("payload", payload.getBytes(StandardCharsets.UTF_8))).create().handleIntent();
        // Every service started so far is consumed from the queue, and any that is not PushService
        // is skipped and dropped.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (PushService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildIntentService(PushService.class, started).create().handleIntent();
                return;
            }
        }
        // Reached when the queue runs dry before PushService was started.
        throw new AssertionError("the app's push service was not started");
    }
}
