/*
 * Drives the publish screen and PublisherManager against PublishServer, which records each request
 * and answers on the main looper, and against NosServer, which takes the image uploads. setUp
 * builds a fresh app, starts the upload server, initialises the manager with its limits, the file
 * provider authority and the server, and registers Events. Each test reads Events' log, and
 * tearDown removes the listener again because INSTANCE outlives each test. The tests cover a
 * text-only publish, picking, reordering and uploading two images, rejecting empty or overlong
 * input, and four kinds of failed job.
 */
package com.netease.publisher;

import static com.netease.publisher.PublisherScreens.addMedia;
import static com.netease.publisher.PublisherScreens.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.publisher.PublisherScreens.Events;
import com.netease.publisher.PublisherScreens.Publish;
import com.netease.publisher.PublisherScreens.PublishServer;
import com.netease.publisher.PublisherScreens.Selector;
import com.netease.publisher.base.BaseAdapter;
import com.netease.publisher.bean.MediaInfo;
import com.netease.publisher.bean.PublishBean;
import com.netease.publisher.cache.PublisherCache;
import com.netease.publisher.publish.MediaPublishViewHolder;
import com.netease.publisher.request.PublisherReqBean;
import com.netease.publisher.selector.MediaSelectorViewHolder;
import com.netease.publisher.views.GragItemTouchCallback;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.NosServer;

@RunWith(RobolectricTestRunner.class)
public class MediaPublishTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final PublishServer server = new PublishServer();
    private final Events events = new Events();

    @Before
    public void setUp() {
        PublisherScreens.freshApp();
        NosServer.start();
        // The 2000 here matches the "2001/2000" counter checked in refusesEmptyOrOverlongText.
        PublisherManager.INSTANCE.initParameters(RuntimeEnvironment.getApplication(), 9, 1, 2000,
                "com.netease.micronews.fileprovider", server);
        PublisherManager.INSTANCE.addPublisherListener(events);
    }

    @After
    public void tearDown() {
        PublisherManager.INSTANCE.removePublisherListener(events);
    }

    @Test
    public void publishesText() throws Exception {
        // setup runs the activity through create, start and resume, so its views exist.
        Publish publish = Robolectric.buildActivity(Publish.class).setup().get();
        ((EditText) publish.findViewById(R.id.media_publish_edt)).setText("hello");
        publish.findViewById(R.id.media_header_rtv).performClick();
        // The screen closes as soon as publish is clicked, before the server answers. The job goes
        // on in the manager, and await idles the looper until the success event arrives.
        assertTrue(publish.isFinishing());
        await(() -> events.log.contains("success"));
        // Exactly one start event and then one success event, in that order.
        assertEquals(Arrays.asList("start", "success"), events.log);
        PublisherReqBean sent = server.sent.get(0);
        // A text-only request has type 0 and an empty imgs string.
        assertEquals(0, sent.getType());
        assertEquals("hello", sent.getDigest());
        assertEquals("", sent.getImgs());
        // Once a job succeeds, the manager keeps no record of it.
        assertFalse(PublisherManager.INSTANCE.hasPublish());
        assertTrue(PublisherManager.INSTANCE.getPublishBeans().isEmpty());
    }

    @Test
    public void publishesPickedAndReorderedImagesUploadedThroughEggshell() throws Exception {
        // The files are all zeros but of different lengths, so the downloaded bytes still tell a
        // and b apart.
        File a = image("a.jpg", 40000);
        File b = image("b.jpg", 300);
        // Without this grant, the selector asks for storage permission and lists nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Publish publish = Robolectric.buildActivity(Publish.class).setup().get();
        RecyclerView list = (RecyclerView) publish.findViewById(R.id.media_publish_recyclerview);
        // Before anything is picked, the only child is the add tile.
        await(() -> list.getChildCount() == 1);

        // the add tile opens the selector; pick a, then b
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(publish).getNextStartedActivityForResult();
        // The selector is started for result with request code 1.
        assertEquals(1, pick.requestCode);
        Selector selector = Robolectric.buildActivity(Selector.class, pick.intent).setup().get();
        RecyclerView grid = (RecyclerView) selector.findViewById(R.id.media_selector_recyclerview);
        // The grid lists newest first, so position 1 is a and position 0 is b. Clicking 1 and then
        // 0 picks a before b.
        await(() -> grid.getChildCount() == 2);
        ((MediaSelectorViewHolder) grid.findViewHolderForAdapterPosition(1)).selectorView.performClick();
        // Waits for the grid to rebind after the first pick before it touches position 0.
        await(() -> grid.findViewHolderForAdapterPosition(0) != null);
        ((MediaSelectorViewHolder) grid.findViewHolderForAdapterPosition(0)).selectorView.performClick();
        selector.findViewById(R.id.media_header_rtv).performClick();
        // Hands the selector's own result code back to Publish, as if the selector had returned.
        shadowOf(publish).receiveResult(pick.intent, shadowOf(selector).getResultCode(), null);
        // Three children: the two picked images plus the add tile.
        await(() -> list.getChildCount() == 3);

        // drag b before a
        new GragItemTouchCallback((BaseAdapter<?, ?>) list.getAdapter()).onMove(list,
                list.findViewHolderForAdapterPosition(1), list.findViewHolderForAdapterPosition(0));
        // Picks were a then b. Moving position 1 onto position 0 puts b first in the cached
        // publish list.
        assertEquals(b.getPath(), PublisherCache.getInstance().getPublishMediaInfos().get(0).getMediaPath());
        // Lets the layout pass for the move finish before publishing.
        await(() -> !list.isLayoutRequested());

        ((EditText) publish.findViewById(R.id.media_publish_edt)).setText("two photos");
        publish.findViewById(R.id.media_header_rtv).performClick();
        await(() -> events.log.contains("success"));
        PublisherReqBean sent = server.sent.get(0);
        assertEquals("two photos", sent.getDigest());
        // imgs is the upload URLs joined by commas in publish-list order, so the first URL must
        // serve b's bytes and the second a's.
        String[] urls = sent.getImgs().split(",");
        assertEquals(2, urls.length);
        assertArrayEquals(Files.readAllBytes(b.toPath()), get(urls[0]));
        assertArrayEquals(Files.readAllBytes(a.toPath()), get(urls[1]));
    }

    @Test
    public void refusesEmptyOrOverlongText() throws Exception {
        Publish publish = Robolectric.buildActivity(Publish.class).setup().get();
        // Clicking publish with no text and no media shows the toast and keeps the screen open.
        publish.findViewById(R.id.media_header_rtv).performClick();
        assertEquals("请输入发布内容", ShadowToast.getTextOfLatestToast());
        assertFalse(publish.isFinishing());

        // an image the selector left in the publish list enables publishing; removing it does not
        MediaInfo a = new MediaInfo();
        a.setMediaType("image");
        a.setMediaPath("/sdcard/DCIM/a.jpg");
        // An image is put straight into the cache, with select type 2, as if the selector had left
        // it there.
        PublisherCache.getInstance().setPublishMediaInfos(Collections.singletonList(a));
        PublisherCache.getInstance().setSelectType(2);
        RecyclerView list = (RecyclerView) publish.findViewById(R.id.media_publish_recyclerview);
        // The list still shows only the add tile. The cached image appears once a result with code
        // 2 comes back for the selector request.
        await(() -> list.getChildCount() == 1);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivityForResult().intent, 2, null);
        await(() -> list.getChildCount() == 2);
        assertTrue(publish.findViewById(R.id.media_header_rtv).isEnabled());
        ((MediaPublishViewHolder) list.findViewHolderForAdapterPosition(0)).deleteView.performClick();
        assertTrue(PublisherCache.getInstance().getPublishMediaInfos().isEmpty());
        assertEquals(1, PublisherCache.getInstance().getSelectType());
        assertFalse(publish.findViewById(R.id.media_header_rtv).isEnabled());

        // A char array starts as 2001 NUL characters, and replace turns each into 'x'.
        String tooLong = new String(new char[2001]).replace('\0', 'x');
        ((EditText) publish.findViewById(R.id.media_publish_edt)).setText(tooLong);
        // The counter shows length over limit, and going over the limit keeps publish disabled.
        assertEquals("2001/2000", ((TextView) publish.findViewById(R.id.media_publish_edt_alter)).getText().toString());
        assertFalse(publish.findViewById(R.id.media_header_rtv).isEnabled());
        // No step in this test reaches the server.
        assertTrue(server.sent.isEmpty());
    }

    @Test
    public void failedJobsAreReportedAndKept() throws Exception {
        // Four jobs fail in four ways: code 0 with a data message, code 0 with no data, a null
        // answer that PublishServer turns into onFailure, and a media file that does not exist.
        server.answer = "{\"code\":0,\"data\":\"too often\"}";
        // answer is read when each request is made, so changing it between publish calls gives
        // each job its own reply.
        PublisherManager.INSTANCE.publish("a", Collections.<MediaInfo>emptyList(), 1);
        server.answer = "{\"code\":0}";
        PublisherManager.INSTANCE.publish("b", Collections.<MediaInfo>emptyList(), 1);
        server.answer = null;
        PublisherManager.INSTANCE.publish("c", Collections.<MediaInfo>emptyList(), 1);
        MediaInfo gone = new MediaInfo();
        gone.setMediaPath(tmp.getRoot() + "/gone.jpg");
        PublisherManager.INSTANCE.publish("d", Collections.singletonList(gone), 2);
        // Eight events are expected: four starts followed by four failures.
        await(() -> events.log.size() == 8);

        // The first failure carries the server's data text. The other three are fixed messages the
        // manager uses for a missing data field, a failed call and an unreadable file.
        assertEquals(Arrays.asList("failure too often", "failure 未知异常", "failure 网络异常",
                "failure 网络不给力，请稍后重试"),
                events.log.subList(4, 8));
        Map<String, PublishBean> kept = PublisherManager.INSTANCE.getPublishBeans();
        // Failed jobs stay in the map, one entry per job, and each has state 32.
        assertEquals(4, kept.size());
        for (PublishBean bean : kept.values()) {
            assertEquals(32, bean.getState());
        }
    }

    /**
     * Writes size zero bytes to a temp file and registers its path as an image in the media store.
     */
    private File image(String name, int size) throws Exception {
        File file = tmp.newFile(name);
        Files.write(file.toPath(), new byte[size]);
        addMedia(file.getPath(), false);
        return file;
    }

    private static byte[] get(String url) throws Exception {
        // Downloads the URL with OkHttp and returns the whole response body.
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
    }
}
