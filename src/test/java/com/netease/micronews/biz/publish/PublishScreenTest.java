/*
 * Publishes a post end to end while logged in. The main screen's right button opens
 * PublishActivity, whose first list item opens PublishSelectorActivity over photos inserted into
 * the media store provider, and the chosen photo and the text are then published. Each activity is
 * built by hand from the intent its parent recorded, and the selector's result code is fed back to
 * the publisher. The main screen's tip then shows upload progress, or a failure with retry and
 * cancel, which the second test causes by making the nos.example host answer 503.
 */
package com.netease.micronews.biz.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.micronews.AppFixture;
import com.netease.micronews.R;
import com.netease.micronews.biz.homepage.HomePageFragment;
import com.netease.micronews.biz.mine.MineFragment;
import com.netease.publisher.selector.MediaSelectorViewHolder;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import okhttp3.mockwebserver.MockResponse;
import standin.MediaStoreProvider;
import standin.NosServer;
import standin.StandInServers;

/**
 * Publishing from the main screen: the publish entry, the publisher's screens over the device's media
 * store, the upload's tip on the main screen (progress, retry, cancel), the post on one's homepage.
 */
public class PublishScreenTest extends AppFixture {
    /**
     * Photo files are created in this folder, a new one for each test, and it is removed after the
     * test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;

    @Before
    public void loggedInWithPhotos() throws Exception {
        app = RuntimeEnvironment.getApplication();
        NosServer.start();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Write-storage permission is granted on the application's shadow before the publisher is
        // opened.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tabs.getChildTabViewAt(3).performClick();
        settle(() -> shown(MineFragment.class));
        login();
        // The right button is the publish entry and shows only after login.
        settle(() -> main.getRightBtn().isShown());
    }

    @Test
    public void picksAPhotoPublishesWithProgressAndThePostShowsOnTheOwnHomepage() throws Exception {
        photo("walk.jpg", 70000);
        publish("傍晚的江边");
        ProgressBar progress = main.findViewById(R.id.progress_publish_tip);
        View tip = main.findViewById(R.id.main_publish_tip);
        // The tip must first appear and then vanish; checking only that it is hidden would pass
        // before publishing had even started.
        settle(() -> tip.isShown());
        settle(() -> !tip.isShown());
        // The progress range is 1000, and after success the bar stands at the full 1000.
        assertEquals(1000, progress.getMax());
        assertEquals(1000, progress.getProgress());
        assertEquals("发布成功，请到\"我发布的\"查看", ShadowToast.getTextOfLatestToast());

        View row = row(feed(MineFragment.class), 1);
        assertTrue(shows(row, "我发布的"));
        passDebounce();
        row.performClick();
        RecyclerView posts = list(open(HomePageFragment.class));
        settle(() -> shows(posts, "傍晚的江边"));
    }

    @Test
    public void aFailedUploadIsRetriedOrCancelledOnTheMainScreen() throws Exception {
        photo("rain.jpg", 1000);
        // Every request to the nos.example host now gets a 503, so the upload fails.
        StandInServers.register("nos.example", (request, path) -> new MockResponse().setResponseCode(503));
        publish("雨");
        View tip = main.findViewById(R.id.main_publish_tip);
        View retry = main.findViewById(R.id.bt_publish_retry);
        settle(retry::isShown);
        assertEquals("发布失败", ((TextView) main.findViewById(R.id.tv_publish_tip_content)).getText().toString());

        // NosServer is started again before the retry, and the checks that follow expect the
        // retried upload to succeed.
        NosServer.start();
        retry.performClick();
        // Retry puts the in-progress text back at once, before the upload has any answer.
        assertEquals("正在发布…", ((TextView) main.findViewById(R.id.tv_publish_tip_content)).getText().toString());
        settle(() -> !tip.isShown());
        assertEquals("发布成功，请到\"我发布的\"查看", ShadowToast.getTextOfLatestToast());

        // The third publish fails again and is cancelled; cancel hides the tip without a retry.
        StandInServers.register("nos.example", (request, path) -> new MockResponse().setResponseCode(503));
        passDebounce();
        publish("雪");
        settle(retry::isShown);
        main.findViewById(R.id.bt_publish_cancel).performClick();
        assertFalse(tip.isShown());
    }

    /**
     * Searches the view and its descendants for any view whose text contains the string, ignoring
     * case.
     */
    private static boolean shows(View view, String text) {
        ArrayList<View> found = new ArrayList<>();
        view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /**
     * Writes size zero bytes to a new temp file and registers it by path as a JPEG; the first test
     * uses 70000 bytes, the second 1000.
     */
    private void photo(String name, int size) throws Exception {
        File file = tmp.newFile(name);
        Files.write(file.toPath(), new byte[size]);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** From the main screen's entry: the publish screen, the selector's first photo, the text, publish. */
    private void publish(String text) {
        main.getRightBtn().performClick();
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = (RecyclerView) publish.findViewById(com.netease.publisher.R.id.media_publish_recyclerview);
        // The publish list starts with one item, which is clicked to open the selector; after a
        // pick it holds two.
        settle(() -> list.getChildCount() == 1);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(publish).getNextStartedActivityForResult();
        PublishSelectorActivity selector = Robolectric.buildActivity(PublishSelectorActivity.class, pick.intent).setup().get();
        RecyclerView grid = (RecyclerView) selector.findViewById(com.netease.publisher.R.id.media_selector_recyclerview);
        // The grid holds the one photo that photo() inserted; its selector view is toggled, then
        // the header's right view confirms.
        settle(() -> grid.getChildCount() == 1);
        ((MediaSelectorViewHolder) grid.findViewHolderForAdapterPosition(0)).selectorView.performClick();
        selector.findViewById(com.netease.publisher.R.id.media_header_rtv).performClick();
        // Only the selector's result code is delivered, with a null data intent; the list growing
        // to two items shows the pick arrived.
        shadowOf(publish).receiveResult(pick.intent, shadowOf(selector).getResultCode(), null);
        settle(() -> list.getChildCount() == 2);
        ((EditText) publish.findViewById(com.netease.publisher.R.id.media_publish_edt)).setText(text);
        // On the publish screen the same header id submits the post, and the screen finishes at
        // once; the upload goes on and is reported in the main screen's tip.
        publish.findViewById(com.netease.publisher.R.id.media_header_rtv).performClick();
        assertTrue(publish.isFinishing());
    }
}
