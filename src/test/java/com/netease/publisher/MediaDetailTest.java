/*
 * Opens the Detail screen over the singleton PublisherCache holding three media: image0, a video
 * and image2. It checks the footer counter, the select toggle, the done button's result, and what
 * the screen writes back to the cache. setUp resets the app and refills the media lists before
 * each test because the cache outlives the tests. The tests cover selecting while browsing all
 * media, confirming the video, and deleting from the publish list until it is empty.
 */
package com.netease.publisher;

import static com.netease.publisher.PublisherScreens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.netease.publisher.PublisherScreens.Detail;
import com.netease.publisher.bean.MediaInfo;
import com.netease.publisher.cache.PublisherCache;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaDetailTest {
    /**
     * The ids run 3, 2, 1 while the list positions run 0, 1, 2, and image0 and image2 also make up
     * the image-only list.
     */
    private final MediaInfo image0 = media(3, "image");
    private final MediaInfo video = media(2, "vedio");
    private final MediaInfo image2 = media(1, "image");
    private final PublisherCache cache = PublisherCache.getInstance();

    @Before
    public void setUp() {
        PublisherScreens.freshApp();
        cache.setMediaInfos(Arrays.asList(image0, video, image2));
        cache.setImageMediaInfos(Arrays.asList(image0, image2));
    }

    @Test
    public void selectingWhileBrowsingNarrowsToImagesAndConfirms() throws Exception {
        // Position 2 is the last of three media, so the footer reads "3/3".
        Detail detail = open(new Intent().putExtra("position", 2));
        assertEquals("3/3", footer(detail));
        ViewPager pager = (ViewPager) detail.findViewById(R.id.media_detail_viewpager);

        // Selecting while all three media are shown narrows the pager to the two images. The count
        // is awaited because the adapter changes through the main looper.
        detail.findViewById(R.id.media_detail_header_rsv).performClick();
        await(() -> pager.getAdapter().getCount() == 2);
        assertTrue(image2.isSelected());
        assertTrue(detail.findViewById(R.id.media_detail_header_rsv).isSelected());

        detail.findViewById(R.id.media_detail_footer_done).performClick();
        // In browse mode, done returns result code 8 with immediateExit true, unlike the deletion
        // test where the flag is false.
        assertEquals(8, shadowOf(detail).getResultCode());
        assertTrue(shadowOf(detail).getResultIntent().getBooleanExtra("immediateExit", false));
        assertEquals(Collections.singletonList(image2), cache.getPublishMediaInfos());
        // Across these tests, select type 2 goes with an image-only publish list, 3 with a single
        // video, and 1 with an empty list.
        assertEquals(2, cache.getSelectType());
    }

    @Test
    public void aConfirmedVideoIsPublishedAlone() {
        // Position 1 with isVedio true shows the video, and for a video the select toggle is
        // hidden.
        Detail detail = open(new Intent().putExtra("position", 1).putExtra("isVedio", true));
        assertEquals(View.GONE, detail.findViewById(R.id.media_detail_header_rsv).getVisibility());
        detail.findViewById(R.id.media_detail_footer_done).performClick();
        assertEquals(Collections.singletonList(video), cache.getPublishMediaInfos());
        assertEquals(3, cache.getSelectType());
    }

    @Test
    public void deletingFromThePublishListClosesWhenItIsEmpty() throws Exception {
        // isDelete mode works on the publish list, so that list and its type are set here rather
        // than in setUp.
        cache.setPublishMediaInfos(Arrays.asList(image0, image2));
        cache.setSelectType(2);
        Detail detail = open(new Intent().putExtra("position", 0).putExtra("isDelete", true));
        // Position 0 of the two-image publish list gives "1/2", and the counter stays visible in
        // this mode.
        assertEquals("1/2", footer(detail));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.media_detail_footer_order).getVisibility());

        // Each click on the right header text removes the item on screen. The first click leaves
        // only image2, so the counter reads "1/1" and the screen stays open.
        detail.findViewById(R.id.media_detail_header_rtv).performClick();
        assertEquals(Collections.singletonList(image2), cache.getPublishMediaInfos());
        assertEquals("1/1", footer(detail));
        assertFalse(detail.isFinishing());

        // Removing the last item empties the list and drops the select type to 1. The screen then
        // finishes with result 8 and immediateExit false.
        detail.findViewById(R.id.media_detail_header_rtv).performClick();
        assertTrue(cache.getPublishMediaInfos().isEmpty());
        assertEquals(1, cache.getSelectType());
        assertEquals(8, shadowOf(detail).getResultCode());
        assertFalse(shadowOf(detail).getResultIntent().getBooleanExtra("immediateExit", true));
        assertTrue(detail.isFinishing());
    }

    private static Detail open(Intent intent) {
        // The tests pass intents that carry only extras, so the component is set here before the
        // activity is built.
        intent.setClass(RuntimeEnvironment.getApplication(), Detail.class);
        return Robolectric.buildActivity(Detail.class, intent).setup().get();
    }

    private static String footer(Detail detail) {
        return ((TextView) detail.findViewById(R.id.media_detail_footer_order)).getText().toString();
    }

    private static MediaInfo media(long id, String type) {
        MediaInfo info = new MediaInfo();
        info.setMediaId(id);
        info.setMediaType(type);
        // Each path is built from its id, so the three media have distinct paths.
        info.setMediaPath("/sdcard/DCIM/" + id);
        return info;
    }
}
