/*
 * Robolectric tests upload temporary files through Uploader to NosServer, then check the listener
 * events, the returned URLs and the bytes served back from them. Events logs each callback and
 * keeps the URL list or failure text, which idleUntil waits on. Pause and restart are driven from
 * inside the progress callback through Uploader's static methods, and a failed batch must leave
 * Uploader able to take the next one.
 */
package com.netease.eggshell.upload;

import static com.netease.cm.core.CoreSetup.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.netease.cm.core.Core;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.NosServer;

@RunWith(RobolectricTestRunner.class)
public class UploaderTest {
    /**
     * Failure text the uploader hands to onFailure; the tests compare it prefixed by the batch id.
     */
    private static final String FAILURE = "网络不给力，请稍后重试";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Core.install(app);
        // NosServer is started before each test, ahead of any upload or read-back.
        NosServer.start();
    }

    @Test
    public void uploadsEachFileAndServesItBack() throws Exception {
        File photo = file("photo.jpg", 70000);
        File small = file("small.jpg", 10);
        Events events = new Events();
        Uploader.with(app).upload("batch", Arrays.asList(photo.getPath(), small.getPath()), events);
        idleUntil(() -> events.urls != null);

        // 468 after one chunk and 936 after two show equal chunks of about 46.8% of the 70000-byte
        // photo, about 32760 bytes each, with a shorter third.
        assertEquals(2, events.urls.size());
        // No setNosBucket call is made, so the host and path come from the default bucket.
        assertTrue(events.urls.get(0), events.urls.get(0).startsWith("http://dingyue.nos.example/netease_micronews/"));
        // Reading each URL back with a plain client checks that the stored bytes equal the file.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), get(events.urls.get(0)));
        assertArrayEquals(Files.readAllBytes(small.toPath()), get(events.urls.get(1)));
        // 1000 units a file: the photo goes in three chunks, the small file in one
        assertEquals(Arrays.asList("start batch", "progress 468/2000", "progress 936/2000", "progress 1000/2000",
                "progress 2000/2000", "success batch"), events.log);
    }

    @Test
    public void pauseKeepsTheFileAndRestartFinishesTheBatchInItsBucket() throws Exception {
        File video = file("clip.mp4", 100000);
        File small = file("small.jpg", 10);
        Events events = new Events();
        // The first progress callback pauses the upload; clearing pauseOnProgress makes it pause
        // only once.
        events.pauseOnProgress = true;
        // With a null id the callbacks report the id eggshell, as the expected log entries show.
        Uploader.with(app).setNosBucket("mobilepics").upload(null, Arrays.asList(video.getPath(), small.getPath()), events);
        idleUntil(() -> events.log.contains("pause eggshell"));
        // restart resumes the paused batch; a second "start eggshell" shows it begins again, and
        // both files still land in the mobilepics bucket.
        Uploader.restart();
        idleUntil(() -> events.urls != null);

        assertTrue(events.urls.get(0).startsWith("http://mobilepics.nos.example/"));
        assertTrue(events.urls.get(1), events.urls.get(1).startsWith("http://mobilepics.nos.example/"));
        assertArrayEquals(Files.readAllBytes(video.toPath()), get(events.urls.get(0)));
        assertArrayEquals(Files.readAllBytes(small.toPath()), get(events.urls.get(1)));
        assertEquals(2, Collections.frequency(events.log, "start eggshell"));
    }

    @Test
    public void aFailureEndsTheBatchAndFreesTheUploader() throws Exception {
        List<String> photo = Collections.singletonList(file("photo.jpg", 100).getPath());
        Events refused = new Events();
        // A bucket the server does not accept fails the upload with the fixed failure text.
        Uploader.with(app).setNosBucket("no-such-bucket").upload("refused", photo, refused);
        idleUntil(() -> refused.failure != null);
        assertEquals("refused " + FAILURE, refused.failure);

        Events missing = new Events();
        // A path to a file that was never created fails the same way.
        Uploader.with(app).upload("missing", Collections.singletonList(tmp.getRoot() + "/gone.jpg"), missing);
        idleUntil(() -> missing.failure != null);
        assertEquals("missing " + FAILURE, missing.failure);

        Events next = new Events();
        // A new upload after the two failures still succeeds, so a failed batch releases the
        // uploader.
        Uploader.with(app).upload("next", photo, next);
        idleUntil(() -> next.urls != null);
        assertEquals(1, next.urls.size());
    }

    private File file(String name, int size) throws Exception {
        byte[] data = new byte[size];
        // Seeding Random with the size makes each file's content repeatable, and files of
        // different sizes get different bytes.
        new Random(size).nextBytes(data);
        File file = tmp.newFile(name);
        Files.write(file.toPath(), data);
        return file;
    }

    private static byte[] get(String url) throws Exception {
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
    }

    static class Events implements OnUploadListener {
        final List<String> log = new CopyOnWriteArrayList<>();
        /**
         * volatile because callbacks may write these on another thread while idleUntil polls them
         * on the test thread.
         */
        volatile List<String> urls;
        volatile String failure;
        boolean pauseOnProgress;

        @Override
        public void onStart(String id) {
            log.add("start " + id);
        }

        @Override
        public void onProgressUpdate(String id, long current, long total) {
            log.add("progress " + current + "/" + total);
            if (pauseOnProgress) {
                pauseOnProgress = false;
                Uploader.pause();
            }
        }

        @Override
        public void onSuccess(String id, List<String> urls) {
            log.add("success " + id);
            this.urls = urls;
        }

        @Override
        public void onFailure(String id, String error) {
            failure = id + " " + error;
        }

        @Override
        public void onPause(String id) {
            log.add("pause " + id);
        }

        @Override
        public void onStop(String id) {
            log.add("stop " + id);
        }
    }
}
