/*
 * Shared fixtures for the publisher tests. Selector, Detail and Publish bind the library's generic
 * screens to one another: Publish names Selector and Detail as its targets, and Selector names
 * Detail. Tests can therefore follow started intents from one screen to the next. PublishServer
 * and Events record into CopyOnWriteArrayList because entries are added from callbacks while the
 * test thread reads them between looper runs. freshApp, addMedia and await set up the app and
 * media store and drive the main looper.
 */
package com.netease.publisher;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.netease.cm.core.Core;
import com.netease.cm.core.call.Call;
import com.netease.cm.core.call.Callback;
import com.netease.cm.core.failure.Failure;
import com.netease.micronews.core.util.JsonUtils;
import com.netease.publisher.cache.PublisherCache;
import com.netease.publisher.detail.MediaDetailActivity;
import com.netease.publisher.detail.MediaDetailPresenter;
import com.netease.publisher.publish.MediaPublishActivity;
import com.netease.publisher.publish.MediaPublishPresenter;
import com.netease.publisher.request.PublisherReqBean;
import com.netease.publisher.request.PublisherRespeBean;
import com.netease.publisher.selector.MediaSelectorActivity;
import com.netease.publisher.selector.MediaSelectorPresenter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.MediaStoreProvider;

/** The publisher's screens as an app subclasses them, a small IPublishRequest, and the device's media store. */
class PublisherScreens {

    public static class Selector extends MediaSelectorActivity<Detail> {
        @Override
        public Class<Detail> getDetailActivityClass() {
            return Detail.class;
        }

        @Override
        public int getContentViewResource() {
            return 0;
        }

        @Override
        public MediaSelectorPresenter getPresenter() {
            // Each call builds a new presenter bound to this activity.
            return new MediaSelectorPresenter(this);
        }

        @Override
        public void indexOutOfMaxSelectedNumber(int type) {
        }
    }

    public static class Detail extends MediaDetailActivity {
        @Override
        public int getContentViewResource() {
            return 0;
        }

        @Override
        public MediaDetailPresenter getPresenter() {
            return new MediaDetailPresenter(this);
        }

        @Override
        public void indexOutOfMaxSelectedNumber(int type) {
        }

        @Override
        protected void downloadImage(ArrayList<String> paths, int position) {
        }
    }

    public static class Publish extends MediaPublishActivity<Selector, Detail> {
        @Override
        public Class<Detail> getDetailActivityClass() {
            return Detail.class;
        }

        @Override
        public Class<Selector> getSelectorActivityClass() {
            return Selector.class;
        }

        @Override
        public int getContentViewResource() {
            return 0;
        }

        @Override
        public MediaPublishPresenter getPresenter() {
            return new MediaPublishPresenter(this);
        }
    }

    /** Answers later on the main thread, like an HTTP call: with the JSON in answer, or as a lost connection if null. */
    static class PublishServer implements IPublishRequest {
        /**
         * Every request is recorded in call order, including those whose answer makes them fail.
         */
        final List<PublisherReqBean> sent = new CopyOnWriteArrayList<>();
        /**
         * The default answer is code 1, which the publish tests treat as success. A test sets
         * another answer before a publish to make it fail.
         */
        volatile String answer = "{\"code\":1}";

        @Override
        public Call<PublisherRespeBean> publish(PublisherReqBean reqBean, final Callback<PublisherRespeBean> callback) {
            sent.add(reqBean);
            // answer is read once here, so a later change affects only requests made after it.
            final String json = answer;
            // Posting to the main looper means the callback runs only when the looper is idled, as
            // await does.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (json == null) {
                    callback.onFailure(new Failure("connection reset"));
                } else {
                    callback.onSuccess(JsonUtils.fromJson(json, PublisherRespeBean.class));
                }
            });
            // Returns no Call object.
            return null;
        }
    }

    /**
     * Each callback adds a fixed word to log. Failures also carry their message, and progress is
     * not recorded.
     */
    static class Events implements PublisherListener {
        final List<String> log = new CopyOnWriteArrayList<>();

        @Override
        public void onStart(String id) {
            log.add("start");
        }

        @Override
        public void onPause(String id) {
            log.add("pause");
        }

        @Override
        public void onStop(String id) {
            log.add("stop");
        }

        @Override
        public void onSuccess(String id) {
            log.add("success");
        }

        @Override
        public void onFailure(String id, String errMsg) {
            log.add("failure " + errMsg);
        }

        @Override
        public void updateProgress(String id, long progress, long total) {
        }
    }

    /** A fresh app: Core installed, an empty media store, an empty publisher cache. */
    static void freshApp() {
        Core.install(RuntimeEnvironment.getApplication());
        // Registers MediaStoreProvider under the "media" authority, so MediaStore URIs resolve to
        // an empty store.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        PublisherCache.getInstance().clear();
    }

    static void addMedia(String path, boolean video) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path);
        values.put(MediaStore.MediaColumns.MIME_TYPE, video ? "video/mp4" : "image/jpeg");
        // Videos get a duration of 65000 ms and images get 0.
        values.put(MediaStore.MediaColumns.DURATION, video ? 65000 : 0);
        // The video flag also picks which MediaStore table the row goes into.
        RuntimeEnvironment.getApplication().getContentResolver().insert(video
                ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** Runs the main looper and its clock (HTTP callbacks, layout passes) until the condition holds. */
    static void await(Callable<Boolean> condition) throws Exception {
        // Deadline of 10 seconds of wall-clock time.
        long end = System.currentTimeMillis() + 10000;
        do {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Each round moves the looper clock forward 20 ms, so delayed posts fire, then sleeps
            // 2 ms so background threads can progress. The do-while runs at least one round even
            // when the condition already holds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(2);
        } while (!condition.call());
    }
}
