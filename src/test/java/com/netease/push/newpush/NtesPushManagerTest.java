/*
 * Tests NtesPushManager together with its receivers and services. It covers init with channel
 * builders, which vendor channel is chosen from the manufacturer, brand and emui property, each
 * channel's token and messages reaching the app, stopping and restarting push, receiver filtering,
 * and the per-day store of shown message ids. AppPushService writes each callback as a string into
 * the static CALLS list, because Robolectric builds a new service instance for every intent.
 * awaitStart moves every started service into the started list, so intents meant for a class not
 * yet awaited are kept for a later call.
 */
package com.netease.push.newpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.netease.push.newpush.receiver.PushHYReceiver;
import com.netease.push.newpush.service.NtesPushIntentService;
import com.netease.push.newpush.service.PushGTIntentService;
import com.netease.push.newpush.service.PushNewGTCoreService;
import com.netease.pushservice.core.NetEasePushMessageService_V1;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class NtesPushManagerTest {
    /**
     * The broadcast action for the platform_hy channel. The receiver test also shows this value
     * followed by ".news" being accepted.
     */
    private static final String HY_DOMAIN = "micronews.push.example";
    /**
     * Static and synchronized, because service instances are built per intent and init does its
     * work off the test thread.
     */
    private static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    /** The app's side: records what the library hands on. */
    public static class AppPushService extends NtesPushIntentService {
        @Override
        public void onReceiveRegistrationId(Context context, String platform, String registrationId) {
            CALLS.add("registration " + platform + " " + registrationId);
        }

        @Override
        public void onReceiveMessage(Context context, String platform, String message) {
            CALLS.add("message " + platform + " " + message);
        }

        @Override
        public void onNotificationReceived(Context context, String platform, String message) {
            CALLS.add("received " + platform + " " + message);
        }

        @Override
        public void onNotificationOpened(Context context, String platform, String message) {
            CALLS.add("opened " + platform + " " + message);
        }
    }

    private final List<Intent> started = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // CALLS is static, so it is cleared before each test.
        CALLS.clear();
    }

    @Test
    public void xiaomiTokenAndNotificationsReachTheApp() throws Exception {
        // This manufacturer makes init pick the platform_xm channel.
        ShadowBuild.setManufacturer("Xiaomi");
        init();
        handle(AppPushService.class);
        // The token forwarded to the app must equal the reg id the client reports.
        assertEquals(Arrays.asList("registration platform_xm " + MiPushClient.getRegId(app)), CALLS);

        // An arrival becomes "received" and a click becomes "opened". Each is a separate start of
        // the app's service, so it is handled twice.
        xiaomi("arrived", "m1");
        xiaomi("clicked", "m1");
        handle(AppPushService.class);
        handle(AppPushService.class);
        assertEquals(Arrays.asList("received platform_xm m1", "opened platform_xm m1"), CALLS.subList(1, 3));
    }

    @Test
    public void huaweiTokenReachesTheApp() throws Exception {
        // Setting this property to 9 makes init pick platform_hw.
        ShadowSystemProperties.override("ro.build.hw_emui_api_level", "9");
        init();
        handle(AppPushService.class);
        assertEquals(1, CALLS.size());
        // The token is expected to be 32 word characters.
        assertTrue(CALLS.get(0), CALLS.get(0).matches("registration platform_hw \\w{32}"));
    }

    @Test
    public void getuiClientIdAndPayloadReachTheApp() throws Exception {
        init();
        // The core service must be started and given a command before the library's intent service
        // delivers the client id. That service is handled next, then the app's.
        Robolectric.buildService(PushNewGTCoreService.class, awaitStart(PushNewGTCoreService.class)).create().startCommand(0, 1);
        handle(PushGTIntentService.class);
        handle(AppPushService.class);
        assertEquals(1, CALLS.size());
        assertTrue(CALLS.get(0), CALLS.get(0).matches("registration platform_gt \\w{32}"));

        // The payload is delivered as a message for platform_gt.
        getui("hello");
        handle(AppPushService.class);
        assertEquals("message platform_gt hello", CALLS.get(1));
    }

    @Test
    public void neteaseBroadcastReachesTheApp() throws Exception {
        init();
        // setPackage aims the broadcast at this app's receiver.
        app.sendBroadcast(new Intent(HY_DOMAIN).setPackage(app.getPackageName())
                .putExtra("topic", "news_broadcast").putExtra("message", "m2"));
        handle(AppPushService.class);
        assertEquals(Arrays.asList("message platform_hy m2"), CALLS);
    }

    @Test
    public void oneVendorChannelIsPickedXiaomiFirstThenEmuiThenFlyme() throws Exception {
        // All three signals are set at once. The manufacturer check wins, so the xm channel
        // registers and the meizu push id stays null.
        ShadowBuild.setManufacturer("Xiaomi");
        ShadowBuild.setBrand("meizu");
        ShadowSystemProperties.override("ro.build.hw_emui_api_level", "9");
        init();
        handle(AppPushService.class);
        assertEquals(1, CALLS.size());
        assertTrue(CALLS.get(0).startsWith("registration platform_xm "));
        assertNull(com.meizu.cloud.pushsdk.PushManager.getPushId(app));

        // With the property lowered to 8 and the manufacturer changed, a second init registers the
        // meizu channel.
        ShadowSystemProperties.override("ro.build.hw_emui_api_level", "8");
        ShadowBuild.setManufacturer("Meizu");
        init();
        assertNotNull(com.meizu.cloud.pushsdk.PushManager.getPushId(app));
    }

    @Test
    public void stopPushSilencesTheChannelsUntilStartPush() throws Exception {
        ShadowBuild.setManufacturer("Xiaomi");
        init();
        handle(AppPushService.class);
        // After stopPush, neither an xm arrival nor a getui payload may start any service once the
        // looper is idle.
        NtesPushManager.getInstance().stopPush();
        xiaomi("arrived", "off");
        getui("off");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());

        // startPush is awaited through the same last service that init waits for.
        NtesPushManager.getInstance().startPush(app);
        awaitStart(NetEasePushMessageService_V1.class);
        xiaomi("arrived", "on");
        getui("on");
        handle(AppPushService.class);
        handle(AppPushService.class);
        // Compared as sets because the two deliveries may reach the app in either order.
        assertEquals(new HashSet<>(Arrays.asList("message platform_gt on", "received platform_xm on")),
                new HashSet<>(CALLS.subList(1, 3)));
    }

    @Test
    public void xiaomiReceiverForwardsOnlyGoodRegistrationsAndNonEmptyArrivals() throws Exception {
        // Stores the app service's name directly, so the receivers can forward without init.
        PushUtils.putIntentServiceName(app, AppPushService.class.getName());
        // These three commands are all dropped: a failing result code, a register with no
        // arguments, and a set-alias command.
        app.sendBroadcast(xiaomiIntent("command").putExtra("command", "register").putExtra("result_code", 70000001L)
                .putStringArrayListExtra("arguments", new ArrayList<>(Arrays.asList("id1"))));
        app.sendBroadcast(xiaomiIntent("command").putExtra("command", "register").putExtra("result_code", 0L)
                .putStringArrayListExtra("arguments", new ArrayList<String>()));
        app.sendBroadcast(xiaomiIntent("command").putExtra("command", "set-alias").putExtra("result_code", 0L)
                .putStringArrayListExtra("arguments", new ArrayList<>(Arrays.asList("id2"))));
        // An arrival with empty content is dropped. A click with null content is still forwarded,
        // and it shows up as "null".
        xiaomi("arrived", "");
        xiaomi("clicked", null);
        handle(AppPushService.class);
        shadowOf(Looper.getMainLooper()).idle();
        // After the one forwarded click, no other service start is left.
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(Arrays.asList("opened platform_xm null"), CALLS);
    }

    @Test
    public void neteaseReceiverChecksDomainTopicAndMessage() throws Exception {
        PushUtils.putIntentServiceName(app, AppPushService.class.getName());
        PushHYReceiver receiver = new PushHYReceiver();
        // Four broadcasts test the filter: a different action, a topic not ending in _broadcast, a
        // missing message, and finally an action that extends the domain with topic X_ATTACHMENT.
        // Only the last one, c, gets through.
        receiver.onReceive(app, new Intent("other.example").putExtra("topic", "x_broadcast").putExtra("message", "a"));
        receiver.onReceive(app, new Intent(HY_DOMAIN).putExtra("topic", "x_other").putExtra("message", "b"));
        receiver.onReceive(app, new Intent(HY_DOMAIN).putExtra("topic", "x_broadcast"));
        receiver.onReceive(app, new Intent(HY_DOMAIN + ".news").putExtra("topic", "X_ATTACHMENT").putExtra("message", "c"));
        handle(AppPushService.class);
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(Arrays.asList("message platform_hy c"), CALLS);
    }

    @Test
    public void messagesAreShownOncePerDayAndOldDaysArePrunedOnInit() throws Exception {
        NtesPushManager manager = NtesPushManager.getInstance();
        // Passing "a" and "b" and then "ab" gives true and then false, so the parts are combined
        // into one key. A new id "c" returns true the first time.
        assertTrue(manager.needShowPushByUniqueId(app, "a", "b"));
        assertFalse(manager.needShowPushByUniqueId(app, "ab"));
        assertTrue(manager.needShowPushByUniqueId(app, "c"));

        SharedPreferences sp = app.getSharedPreferences(NtesPushManager.SP_PUSH, Context.MODE_PRIVATE);
        // A key for the date 31 days ago, in the same yyyy-MM-dd form as the stored days.
        String old = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 31L * 24 * 3600 * 1000));
        // commit writes the entries before init runs.
        sp.edit().putStringSet(old, Collections.singleton("x")).putString("not-a-date", "y").commit();
        init();
        // Pruning runs off the test thread, so this polls for up to about 3 seconds (300 × 10 ms).
        for (int i = 0; i < 300 && sp.contains(old); i++) {
            Thread.sleep(10);
        }
        assertFalse(sp.contains(old));
        // Keys that do not parse as dates are left alone.
        assertTrue(sp.contains("not-a-date"));
        // Today's entry for "c" survives the pruning.
        assertFalse(manager.needShowPushByUniqueId(app, "c"));
    }

    /** Initialises push with all keys and waits for init's thread to reach the last channel. */
    private void init() throws InterruptedException {
        // Supplies the xm app id and key and the hy device id. No other channel gets keys here.
        NtesPushBuilder builder = new NtesPushBuilder().buildXM(new NtesPushBuilder.IXMBuilder() {
            @Override
            public String getAppId() {
                return "xm-app";
            }

            @Override
            public String getAppKey() {
                return "xm-key";
            }
        }).buildHY(new NtesPushBuilder.IHYBuilder() {
            @Override
            public String getDeviceId() {
                return "device-1";
            }
        });
        NtesPushManager.getInstance().init(app, builder, AppPushService.class);
        // Waits for the start of this last service, which init's thread reaches at the end.
        awaitStart(NetEasePushMessageService_V1.class);
    }

    private void xiaomi(String type, String content) {
        app.sendBroadcast(xiaomiIntent(type).putExtra("content", content));
    }

    private Intent xiaomiIntent(String type) {
        // Every xm broadcast uses this action with this app's package, and "type" selects arrival,
        // click or command.
        return new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.getPackageName()).putExtra("type", type);
    }

    private void getui(String payload) {
        Robolectric.buildIntentService(PushGTIntentService.class, new Intent(app, PushGTIntentService.class)
                .putExtra("payload", payload.getBytes(StandardCharsets.UTF_8))).create().handleIntent();
    }

    private <T extends IntentService> void handle(Class<T> service) throws InterruptedException {
        // Waits for the service's start, then builds it and runs that intent once.
        Robolectric.buildIntentService(service, awaitStart(service)).create().handleIntent();
    }

    /** Runs the main looper until a service of this class has been started, and returns its intent. */
    private Intent awaitStart(Class<?> service) throws InterruptedException {
        // Up to 500 rounds, about 5 seconds of sleeping. Each round idles the looper, moves all
        // new starts into started, and takes the first match.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
                started.add(next);
            }
            for (Intent intent : started) {
                if (service.getName().equals(intent.getComponent().getClassName())) {
                    // Returning right after the removal keeps the loop from iterating a list that
                    // has just changed.
                    started.remove(intent);
                    return intent;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError(service.getName() + " was not started");
    }
}
