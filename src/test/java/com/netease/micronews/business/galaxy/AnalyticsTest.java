/*
 * Runs the app under Robolectric with a new Application subclass and follows a user through the
 * recommend feed. The user opens a source's homepage from an item name, opens an item's detail and
 * waits for its text, starts the video in the second row, and then sends the main activity to the
 * background. After the clock moves past the session end, the test collects every event that the
 * analytics server received. It checks that the expected screen, click and video events are there,
 * and that each session carries the app key and channel from Config.
 */
package com.netease.micronews.business.galaxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.netease.galaxy.Galaxy;
import com.netease.micronews.AppFixture;
import com.netease.micronews.R;
import com.netease.micronews.base.MNApplication;
import com.netease.micronews.biz.common.SingleFragmentActivity;
import com.netease.micronews.biz.recommend.RecommendFragment;
import com.netease.micronews.business.common.Config;
import com.netease.micronews.widget.PlayerStateListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.AnalyticsServer;

/**
 * Screen and video events, as MNGalaxy sends them through Galaxy, reach the stand-in analytics server
 * when the session ends, 30 s after the app went to the background.
 */
@org.robolectric.annotation.Config(application = AnalyticsTest.NewProcess.class)
public class AnalyticsTest extends AppFixture {

    /**
     * Static because it is set in NewProcess.onCreate, which runs when Robolectric creates the
     * application before the test, and the test reads it afterwards.
     */
    private static AnalyticsServer analytics;

    /**
     * The app in a process of its own, the analytics server up: no analytics session or player listener
     * of an earlier app.
     */
    public static class NewProcess extends MNApplication {
        @Override
        public void onCreate() {
            analytics = AnalyticsServer.start();
            // Both resets run before super.onCreate, so the app's own setup builds a new Galaxy
            // session and player listener.
            Galaxy.clear();
            try {
                // Sets the static INSTANCE field to null through reflection. Any reflection
                // failure becomes an AssertionError, so the test never runs with an earlier
                // listener left in place.
                Field listener = PlayerStateListener.class.getDeclaredField("INSTANCE");
                listener.setAccessible(true);
                listener.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            super.onCreate();
        }
    }

    @Test
    public void screenAndVideoEventsReachTheAnalyticsServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Reports a connected Wi-Fi network to anything that queries ConnectivityManager during
        // the test.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        RecyclerView list = feed(RecommendFragment.class);
        settle(() -> list.getChildCount() > 0);

        // The click on the source name starts the homepage activity. getNextStartedActivity yields
        // its intent, and the activity is built from it, set up, then taken through pause, stop
        // and destroy so that screen's visit ends.
        list.getChildAt(0).findViewById(R.id.tv_feed_item_name).performClick();
        ActivityController<SingleFragmentActivity> homepage = Robolectric.buildActivity(SingleFragmentActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        homepage.pause().stop().destroy();
        passDebounce();
        list.getChildAt(0).performClick();
        ActivityController<SingleFragmentActivity> detail = Robolectric.buildActivity(SingleFragmentActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        ArrayList<View> read = new ArrayList<>();
        // The detail has loaded once a view showing "推理成本" is found. The wait gathers matches into
        // the read list on each check.
        settle(() -> {
            detail.get().getWindow().getDecorView().findViewsWithText(read, "推理成本", View.FIND_VIEWS_WITH_TEXT);
            return !read.isEmpty();
        });
        detail.pause().stop().destroy();

        row(list, 1).findViewById(R.id.tv_feed_item_video_view).performClick();
        // Moves the main looper through 100 seconds of clock so the playback started by the click
        // runs its timed work.
        ShadowLooper.idleMainLooper(100, TimeUnit.SECONDS);

        // the user leaves the app
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(main);
        // 31 seconds is just past the 30-second session end, which lets the session be sent.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        List<String> events = new ArrayList<>();
        settle(() -> {
            events.clear();
            // Flattens each event to its "n" and "g" values, plus " du" when a "du" field is
            // present. The list is rebuilt from scratch on each check.
            for (JSONObject session : analytics.sessions.values()) {
                JSONArray sent = session.optJSONArray("e");
                for (int i = 0; sent != null && i < sent.length(); i++) {
                    JSONObject event = sent.optJSONObject(i);
                    events.add(event.optString("n") + " " + event.optString("g") + (event.has("du") ? " du" : ""));
                }
            }
            // The wait ends only once an event flattened to "$  du", empty g with a du field, has
            // arrived.
            return events.contains("$  du");
        });
        // The event list is the failure message, so a missing event shows what did arrive.
        assertTrue(events.toString(), events.containsAll(Arrays.asList(
                "TVX T1001 du", "RCC D015", "PVX D015 du", "RCC D014", "VVX V014 du")));
        for (JSONObject session : analytics.sessions.values()) {
            assertEquals(Config.GALAXY_APPKEY, session.getString("id"));
            assertEquals(Config.CHANNEL_ID, session.getJSONObject("i").getString("chl"));
        }
    }
}
