/*
 * Tests of the Galaxy analytics and feedback client against a local analytics server. setUp resets
 * Galaxy and initializes it with fixed metadata, a send interval of 0 and a session-finish
 * counter. Tests then record events or feedback, call settle so posted actions and any sender task
 * finish, and read back what the server stored. Sessions come back as JSON whose "e" array lists
 * events bracketed by "^" and "$" entries; names reduces them to their "n" values.
 */
package com.netease.galaxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.netease.cm.core.Core;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import okhttp3.mockwebserver.MockResponse;
import standin.AnalyticsServer;
import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GalaxyTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AnalyticsServer server;
    /**
     * Incremented by the onSessionFinish callback, so a test can see when a session has been
     * closed.
     */
    private int finishedSessions;

    @Before
    public void setUp() {
        Core.install(app);
        server = AnalyticsServer.start();
        // Clearing first keeps sessions and queued events from an earlier test out of this one.
        Galaxy.clear();
        Galaxy.init(app, new GalaxyInitCallback() {
            @Override
            public String getMetaData(Context context, String key) {
                // Only APPKEY and Channel have values; any other key gets null.
                return "APPKEY".equals(key) ? "mn-appkey" : "Channel".equals(key) ? "feather" : null;
            }

            @Override
            public long getDataSendInterval() {
                return 0;
            }

            @Override
            public void getUserInfo(Context context, Map<String, Object> userInfoMap) {
                userInfoMap.put("passport", "reader@example.com");
            }

            @Override
            public boolean getDoHttpsHost() {
                return false;
            }

            @Override
            public void onSessionFinish(Context context) {
                finishedSessions++;
            }
        });
    }

    @Test
    public void eventsAreCollectedIntoSessionsAndSent() throws Exception {
        Galaxy.start();
        Galaxy.doEvent("RCC", "doc1");
        Galaxy.doStartDurationEvent("PVX", "doc1");
        Galaxy.doStopDurationEvent("PVX", "doc1");
        Galaxy.doEvent("SUBX", Collections.<String, Object>singletonMap("tid", "t1"));
        Galaxy.finish();
        settle();

        // Expected payload: "id" carries the app key, "u" the device id, "i" the channel and
        // package name, and "ui" the user info from the callback.
        JSONObject session = onlySession();
        assertEquals("mn-appkey", session.getString("id"));
        assertEquals(Galaxy.getDeviceId(app), session.getString("u"));
        JSONObject info = session.getJSONObject("i");
        assertEquals("feather", info.getString("chl"));
        assertEquals(app.getPackageName(), info.getString("pk"));
        assertEquals("reader@example.com", session.getJSONObject("ui").getString("passport"));
        assertEquals(Arrays.asList("^", "RCC", "PVX", "SUBX", "$"), names(session));
        JSONArray events = session.getJSONArray("e");
        assertEquals("doc1", events.getJSONObject(1).getString("g"));
        // Index 1 is RCC, right after the "^" opener. Index 2 is the PVX duration event, whose
        // "du" must be non-negative, and index 3 is the SUBX event, whose map arrives under "kv".
        assertEquals(1, events.getJSONObject(1).getInt("t"));
        assertTrue(events.getJSONObject(2).getLong("du") >= 0);
        assertEquals("t1", events.getJSONObject(3).getJSONObject("kv").getString("tid"));
    }

    @Test
    public void sessionsWaitForTheNetwork() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no connected network, even an immediate event is expected to stay unsent, so the
        // server counts zero batches.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        Galaxy.start();
        Galaxy.doEventImmediately("LISTR");
        settle();
        assertEquals(0, server.batches);

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Galaxy.finish();
        settle();
        // Once connected, finishing sends one batch holding the whole session, including the event
        // recorded while offline.
        assertEquals(1, server.batches);
        assertEquals(Arrays.asList("^", "LISTR", "$"), names(onlySession()));
    }

    @Test
    public void feedbackIsSentAndItsReplyRead() {
        String fid = Galaxy.sendNewFeedBack("reader@example.com", "Video stalls", Galaxy.FB_STATUS_NORMAL);
        assertEquals(16, fid.length());
        // The server keys stored feedback by the returned id, which is expected to be 16
        // characters long.
        AnalyticsServer.Feedback stored = server.feedback.get(fid);
        assertEquals("mn-appkey", stored.form.get("id"));
        assertEquals("reader@example.com", stored.form.get("n"));
        assertEquals(Galaxy.getDeviceId(app), stored.form.get("u"));
        assertEquals(200, Galaxy.sendAddedFeedBack(fid, "On wifi too", Galaxy.FB_STATUS_REPORT));
        assertEquals(Arrays.asList("Video stalls", "On wifi too"), stored.contents);

        server.reply(fid, "Fixed in 1.1");
        List<FeedbackReplyBean> replies = Galaxy.getReplyByFeedBackIds(Arrays.asList(fid));
        assertEquals(1, replies.size());
        assertEquals(fid, replies.get(0).getFid());
        assertEquals("Fixed in 1.1", replies.get(0).getContent());
        // The reply time is only checked to lie within a minute of now.
        assertTrue(Math.abs(replies.get(0).getTime().getTime() - System.currentTimeMillis()) < 60000);
        // read replies were reported received, so they are not served again
        assertTrue(Galaxy.getReplyByFeedBackIds(Arrays.asList(fid)).isEmpty());
    }

    @Test
    public void sessionEndsThirtySecondsAfterTheLastActivityStops() throws Exception {
        Galaxy.onActivityStart();
        Galaxy.doDurationChangeEvent("EV", "doc1");
        Galaxy.onActivityStop();
        // The 20 s gap is under the 30 s limit, so starting again resumes the same session. The 30
        // s count then restarts from the second stop.
        shadowOf(looper()).idleFor(Duration.ofSeconds(20));
        Galaxy.onActivityStart();
        Galaxy.onActivityStop();
        shadowOf(looper()).idleFor(Duration.ofSeconds(29));
        settle();
        assertEquals(0, finishedSessions);
        // After 29 s, only the "^" opener has been sent and no session has finished.
        assertEquals(Arrays.asList("^"), names(onlySession()));

        // One more second reaches 30 s since the last stop, which ends the session.
        shadowOf(looper()).idleFor(Duration.ofSeconds(1));
        settle();
        assertEquals(1, finishedSessions);
        // the open duration event and the session are closed as of the pause
        JSONArray events = onlySession().getJSONArray("e");
        assertEquals(Arrays.asList("^", "EV", "$"), names(onlySession()));
        assertTrue(events.getJSONObject(2).getLong("ts") <= System.currentTimeMillis() - 30000);
        assertTrue(Galaxy.isSessionEmpty());
    }

    @Test
    public void durationEventsPairStartWithEnd() throws Exception {
        Galaxy.start();
        // The stop for VVX, which has no start, and the start for TVX, which has no stop, are
        // expected to leave nothing in the output.
        Galaxy.doStopDurationEvent("VVX", "v0");
        Galaxy.doStartDurationEvent("TVX", "t1");
        Galaxy.doDurationChangeEvent("EV", "doc1");
        Galaxy.doDurationChangeEvent("EV", "doc1");
        Galaxy.doDurationChangeEvent("EV", "doc2");
        Galaxy.finish();
        settle();
        // a stop without a start and a start without a stop are dropped; each change ends the pair before it
        JSONObject session = onlySession();
        assertEquals(Arrays.asList("^", "EV", "EV", "$"), names(session));
        assertEquals("doc1", session.getJSONArray("e").getJSONObject(1).getString("g"));
        assertEquals("doc2", session.getJSONArray("e").getJSONObject(2).getString("g"));
    }

    @Test
    public void aStopWithExtraTagsEndsItsStart() throws Exception {
        Galaxy.start();
        Map<String, Object> tags = Collections.<String, Object>singletonMap("tid", "t1");
        Galaxy.doStartDurationEvent("TVX", tags);
        // The stop passes the same tags as the start plus an extra map, whose src entry is
        // expected in the event's "kv".
        Galaxy.doStopDurationEvent("TVX", tags, Collections.<String, Object>singletonMap("src", "feed"));
        Galaxy.doStopDurationEvent("TVX", tags, Collections.<String, Object>singletonMap("src", "feed"));
        Galaxy.finish();
        settle();
        // the second stop finds no start left to end
        JSONObject session = onlySession();
        assertEquals(Arrays.asList("^", "TVX", "$"), names(session));
        assertEquals("feed", session.getJSONArray("e").getJSONObject(1).getJSONObject("kv").getString("src"));
    }

    @Test
    public void sendingWaitsForTheIntervalAndRetriesFailures() throws Exception {
        Galaxy.start();
        // This first settle sends the opening batch, so the interval before the next send starts
        // here.
        settle();
        Galaxy.doEvent("RCC", "doc1");
        settle();
        // sent less than the interval (at least 30 s) ago: kept for later
        assertEquals(1, server.batches);

        final int[] failures = {0};
        StandInServers.register(AnalyticsServer.HOST, (request, path) -> {
            failures[0]++;
            return new MockResponse().setResponseCode(503);
        });
        Galaxy.doEventImmediately("LISTRU");
        settle();
        // Every reply now fails with 503, and the sender is expected to try the batch three times
        // in all.
        assertEquals(3, failures[0]);

        StandInServers.register(AnalyticsServer.HOST, server);
        Galaxy.finish();
        settle();
        // After the normal handler is restored, finishing delivers RCC and LISTRU in the same
        // single session, so the failed events were kept, not dropped.
        assertEquals(Arrays.asList("^", "RCC", "LISTRU", "$"), names(onlySession()));
    }

    @Test
    public void feedbackFailures() {
        String fid = Galaxy.sendNewFeedBack("reader@example.com", "Crash", "maybe");
        // An unknown status string is expected to be stored as "0".
        assertEquals("0", server.feedback.get(fid).form.get("status"));
        // A 15-character id is expected to return 0, and an unknown 16-character id gets 203.
        // Neither adds content to the stored feedback.
        assertEquals(0, Galaxy.sendAddedFeedBack(fid.substring(1), "more", "0"));
        assertEquals(203, Galaxy.sendAddedFeedBack("0000000000000000", "more", "0"));
        assertEquals(Arrays.asList("Crash"), server.feedback.get(fid).contents);

        StandInServers.register(AnalyticsServer.HOST, (request, path) -> new MockResponse().setResponseCode(503));
        // With the server failing, a new feedback is expected to yield an empty id, an added one
        // 201, and a reply fetch nothing.
        assertEquals("", Galaxy.sendNewFeedBack("reader@example.com", "Crash", "0"));
        assertEquals(201, Galaxy.sendAddedFeedBack(fid, "more", "0"));
        assertTrue(Galaxy.getReplyByFeedBackIds(Arrays.asList(fid)).isEmpty());
    }

    private JSONObject onlySession() {
        // Fails unless exactly one session was stored, then returns it.
        assertEquals(1, server.sessions.size());
        return server.sessions.values().iterator().next();
    }

    private static List<String> names(JSONObject session) throws Exception {
        List<String> names = new ArrayList<>();
        JSONArray events = session.getJSONArray("e");
        for (int i = 0; i < events.length(); i++) {
            names.add(events.getJSONObject(i).getString("n"));
        }
        return names;
    }

    /** Runs the posted actions, then waits until the sender has stopped. */
    private static void settle() throws Exception {
        // Idling the handler's looper runs the actions posted by the calls above, which may start
        // the sender.
        shadowOf(looper()).idle();
        // The sender's private static running flag is read by reflection.
        Field running = DataSender.SendDataTask.class.getDeclaredField("sRunning");
        running.setAccessible(true);
        long end = System.currentTimeMillis() + 10000;
        int idle = 0;
        // Five not-running reads in a row, 10 ms apart, are needed before the sender counts as
        // stopped, so a gap between two tasks is not mistaken for the end. The loop fails the test
        // after 10 s.
        while (idle < 5) {
            idle = (Boolean) running.get(null) ? 0 : idle + 1;
            assertTrue("sender still running", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    private static Looper looper() {
        // Idling this looper is what drives Galaxy's posted and delayed actions in these tests,
        // such as the 30 s session timeout.
        return ActionHandler.getActionHandler().getHandler().getLooper();
    }
}
