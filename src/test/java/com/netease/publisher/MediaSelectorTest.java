/*
 * Tests the media selector in two ways: through the Selector screen backed by the media store, and
 * through MediaSelectorPresenter called directly. The screen tests cover pick order, badge
 * numbers, dimming the other media type, the done result, and loading once storage permission is
 * granted. The presenter test uses GridView, a no-op MediaSelectorView whose only non-empty method
 * returns the application's content resolver. It records the type passed to
 * indexOutOfMaxSelectedNumber to check the one-video limit, the nine-image limit and renumbering.
 */
package com.netease.publisher;

import static com.netease.publisher.PublisherScreens.addMedia;
import static com.netease.publisher.PublisherScreens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;

import com.netease.publisher.PublisherScreens.Selector;
import com.netease.publisher.bean.MediaInfo;
import com.netease.publisher.cache.PublisherCache;
import com.netease.publisher.selector.MediaSelectorPresenter;
import com.netease.publisher.selector.MediaSelectorView;
import com.netease.publisher.selector.MediaSelectorViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaSelectorTest {
    /**
     * Reading the media store needs this permission, so the tests either grant it first or check
     * that it is requested.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Before
    public void setUp() {
        PublisherScreens.freshApp();
    }

    @Test
    public void picksImagesInOrderForThePublishList() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        addMedia("/sdcard/DCIM/a.jpg", false);
        addMedia("/sdcard/DCIM/b.jpg", false);
        addMedia("/sdcard/DCIM/c.mp4", true);
        addMedia("/sdcard/DCIM/d.jpg", false);
        Selector selector = Robolectric.buildActivity(Selector.class).setup().get();
        RecyclerView grid = (RecyclerView) selector.findViewById(R.id.media_selector_recyclerview);
        // Both counts are awaited: the adapter must hold all four items and the grid must have
        // laid them out.
        await(() -> grid.getAdapter().getItemCount() == 4 && grid.getChildCount() == 4);
        // Done stays disabled while nothing is picked.
        assertFalse(selector.findViewById(R.id.media_header_rtv).isEnabled());

        // newest first: d, c (video), b, a; pick b, then d
        cell(grid, 2).selectorView.performClick();
        // Waits for position 0 to be bound again after the first pick before clicking it.
        await(() -> cell(grid, 0) != null);
        cell(grid, 0).selectorView.performClick();
        await(() -> cell(grid, 0) != null);
        // The badges number picks in click order, so d shows 2 and b shows 1.
        assertEquals("2", text(cell(grid, 0)));
        assertEquals("1", text(cell(grid, 2)));
        assertTrue(cell(grid, 2).selectorView.isSelected());
        // Once images are picked, the video cell at position 1 is dimmed to about 0.6 alpha.
        assertEquals(0.6f, cell(grid, 1).itemView.getAlpha(), 0.01f);

        selector.findViewById(R.id.media_header_rtv).performClick();
        // Done returns code 2. The publish list keeps pick order (b, d), not grid order (d, b).
        assertEquals(2, shadowOf(selector).getResultCode());
        assertTrue(selector.isFinishing());
        List<String> paths = new ArrayList<>();
        for (MediaInfo info : PublisherCache.getInstance().getPublishMediaInfos()) {
            paths.add(info.getMediaPath());
        }
        assertEquals(Arrays.asList("/sdcard/DCIM/b.jpg", "/sdcard/DCIM/d.jpg"), paths);
        assertEquals(2, PublisherCache.getInstance().getSelectType());
    }

    @Test
    public void loadsOnceStorageIsGranted() throws Exception {
        addMedia("/sdcard/DCIM/a.jpg", false);
        Selector selector = Robolectric.buildActivity(Selector.class).setup().get();
        RecyclerView grid = (RecyclerView) selector.findViewById(R.id.media_selector_recyclerview);
        // Without the permission, setup requests storage and the grid stays empty.
        assertEquals(STORAGE, shadowOf(selector).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(0, grid.getAdapter().getItemCount());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Calls the permission callback directly with a grant, as the system would, and the grid
        // then loads the one image.
        selector.onRequestPermissionsResult(shadowOf(selector).getLastRequestedPermission().requestCode,
                new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        await(() -> grid.getAdapter().getItemCount() == 1);
    }

    @Test
    public void selectionKeepsOneTypeWithinItsLimitAndRenumbers() {
        List<MediaInfo> media = new ArrayList<>();
        // Ids run 1 to 11. Indexes 0 to 9 are images and index 10 is the video.
        for (int i = 1; i <= 11; i++) {
            MediaInfo info = new MediaInfo();
            info.setMediaId(i);
            info.setMediaType(i == 11 ? "vedio" : "image");
            info.setMediaPath("/sdcard/DCIM/" + i);
            media.add(info);
        }
        PublisherCache.getInstance().setMediaInfos(media);
        // The anonymous view can only write into an array, so outOfMax[0] holds the last type
        // reported.
        final int[] outOfMax = {0};
        MediaSelectorPresenter presenter = new MediaSelectorPresenter(new GridView() {
            @Override
            public void indexOutOfMaxSelectedNumber(int type) {
                outOfMax[0] = type;
            }
        });

        // one video is the limit, and it keeps images out
        presenter.onSeletorClick(media.get(10), 0);
        // With the video picked, picking an image reports type 3 and leaves the image unpicked.
        presenter.onSeletorClick(media.get(0), 0);
        assertEquals(3, outOfMax[0]);
        assertFalse(media.get(0).isSelected());
        // Unpicking the video returns the select type to 1.
        presenter.onSeletorClick(media.get(10), 0);
        assertEquals(1, presenter.getSelectType());

        // Picking all ten images stops at nine. The tenth click reports type 2, and index 9 stays
        // unpicked.
        for (int i = 0; i < 10; i++) {
            presenter.onSeletorClick(media.get(i), i);
        }
        assertEquals(2, outOfMax[0]);
        assertEquals(9, presenter.getSelectorNumber());
        assertFalse(media.get(9).isSelected());

        // Unpicking index 1 resets its sort to 0 and moves each later pick down by one. If sorts
        // start at 1 in pick order, index 2 goes from 3 to 2 and index 8 from 9 to 8.
        presenter.onSeletorClick(media.get(1), 1);
        assertEquals(0, media.get(1).getSort());
        assertEquals(2, media.get(2).getSort());
        assertEquals(8, media.get(8).getSort());
        // Unpicking every remaining image returns the select type to 1.
        for (int i = 0; i < 9; i++) {
            if (media.get(i).isSelected()) {
                presenter.onSeletorClick(media.get(i), i);
            }
        }
        assertEquals(1, presenter.getSelectType());
    }

    private static MediaSelectorViewHolder cell(RecyclerView grid, int position) {
        // Returns null when the position is not bound, which is why callers await a non-null cell
        // first.
        return (MediaSelectorViewHolder) grid.findViewHolderForAdapterPosition(position);
    }

    private static String text(MediaSelectorViewHolder cell) {
        return ((android.widget.TextView) cell.selectorView.findViewById(R.id.media_selectorview_number)).getText()
                .toString();
    }

    /**
     * The abstract class leaves indexOutOfMaxSelectedNumber for each test to supply.
     */
    private abstract static class GridView implements MediaSelectorView {
        @Override
        public void setDataAndNotify(List<MediaInfo> mediaInfos) {
        }

        @Override
        public void updateDataAndNotify(List<MediaInfo> mediaInfos) {
        }

        @Override
        public void onDoneClick() {
        }

        @Override
        public void onBackClick() {
        }

        @Override
        public void onCameraClick() {
        }

        @Override
        public ContentResolver getContentResolver() {
            return RuntimeEnvironment.getApplication().getContentResolver();
        }

        @Override
        public void notifyDataSetChanged() {
        }
    }
}
