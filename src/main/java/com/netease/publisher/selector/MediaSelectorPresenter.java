/*
 * Holds the picker's selection logic and keeps all of its state in the PublisherCache singleton:
 * the full media list, the working selection, the list handed to the publisher, and the select
 * type (none, image or video). Loading runs a MediaLoaderTask on NTThreadPool and comes back
 * through loadDataCallBack. The first load fills the grid, and later loads fetch only media newer
 * than mLastMediaId. Selection toggles keep sort numbers 1 to n in pick order and enforce a
 * per-type limit. Camera capture keeps the target file path between starting the camera and
 * registering the result.
 */
package com.netease.publisher.selector;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.netease.cm.core.module.task.internal.NTThreadPool;
import com.netease.publisher.base.BasePresenter;
import com.netease.publisher.bean.MediaInfo;
import com.netease.publisher.cache.PublisherCache;
import com.netease.publisher.common.Config;
import com.netease.publisher.common.MediaLoaderTask;
import com.netease.publisher.common.Utils;
import com.netease.publisher.detail.MediaDetailActivity;

import java.util.List;
import java.util.UUID;

public class MediaSelectorPresenter extends BasePresenter implements MediaLoaderTask.MediaLoaderCallBack {

    private final MediaSelectorView mView;
    private MediaLoaderTask mMediaLoaderTask;
    /**
     * While this equals LAST_MEDIA_ID_DEFAULT, loadDataCallBack treats the result as a full
     * replacement.
     */
    private long mLastMediaId = Config.LAST_MEDIA_ID_DEFAULT;
    /**
     * Set when a capture starts and read when its result is registered, so the capture result must
     * reach this same presenter instance.
     */
    private String mFileAbsolutePath;
    private String mFileName;

    public MediaSelectorPresenter(MediaSelectorView view) {
        this.mView = view;
    }

    /**
     * 恢复已选择的媒体文件信息，如果切回自己activity的操作：选择、拍照，保存在selectedMediaInfos
     */
    public void loadData() {
        // Seeds the working selection from the published list before the first load.
        List<MediaInfo> selectedMediaInfos = PublisherCache.getInstance().getPublishMediaInfos();
        PublisherCache.getInstance().setSelectedMediaInfos(selectedMediaInfos);
        loadMoreData();
    }

    /**
     * 加载更多
     */
    public void loadMoreData() {
        if (mView != null) {
            List<MediaInfo> selectedMediaInfos = PublisherCache.getInstance().getSelectedMediaInfos();
            // mLastMediaId is LAST_MEDIA_ID_DEFAULT on the first load; afterwards only media newer
            // than that id is fetched.
            mMediaLoaderTask = new MediaLoaderTask(mView.getContentResolver(), selectedMediaInfos, mLastMediaId, this);
            // The result comes back through loadDataCallBack.
            NTThreadPool.runNRTask(mMediaLoaderTask);
        }
    }

    /**
     * 加载数据回调
     */
    @Override
    public void loadDataCallBack(@NonNull List<MediaInfo> mediaInfos) {
        // On the first load the list replaces the cache and the grid. On later loads each new
        // image is selected automatically, subject to the limit.
        if (mView != null) {
            if (mLastMediaId == Config.LAST_MEDIA_ID_DEFAULT) {
                PublisherCache.getInstance().setMediaInfos(mediaInfos);
                mView.setDataAndNotify(mediaInfos);
            } else {
                for (MediaInfo mediaInfo : mediaInfos) {
                    if (TextUtils.equals("image", mediaInfo.getMediaType())) {
                        selected(mediaInfo, true);
                    }
                }
                // A capture that is not part of an image selection (type not SELECT_TYPE_IMAGE) is
                // published at once as SELECT_TYPE_VEDIO and the picker closes.
                if (!mediaInfos.isEmpty() && PublisherCache.getInstance().getSelectType() != Config.SELECT_TYPE_IMAGE) {
                    PublisherCache.getInstance().setPublishMediaInfos(mediaInfos);
                    PublisherCache.getInstance().setSelectType(Config.SELECT_TYPE_VEDIO);
                    mView.onDoneClick();
                    return;
                }
                // Reached when the list is empty or the select type is image, for example after a
                // captured photo was selected above.
                PublisherCache.getInstance().updateMediaInfos(mediaInfos);
                mView.updateDataAndNotify(mediaInfos);
            }
            if (!mediaInfos.isEmpty()) {
                // The first item is taken as the newest id; an item with id LAST_MEDIA_ID_DEFAULT
                // leaves the marker unchanged.
                long lastMediaId = mediaInfos.get(0).getMediaId();
                if (lastMediaId != Config.LAST_MEDIA_ID_DEFAULT) {
                    mLastMediaId = lastMediaId;
                }
            }
        }
    }

    /**
     * Publishes the working selection; onDoneClick then returns the confirmed result to the
     * caller.
     */
    public void done() {
        if (mView != null) {
            List<MediaInfo> selectedMediaInfos = PublisherCache.getInstance().getSelectedMediaInfos();
            PublisherCache.getInstance().setPublishMediaInfos(selectedMediaInfos);
            mView.onDoneClick();
        }
    }

    /**
     * Abandons changes: items in the published list are marked selected again and the select type
     * is rebuilt from them. Any running load is cancelled before the view finishes.
     */
    public void back() {
        List<MediaInfo> mediaInfos = PublisherCache.getInstance().getPublishMediaInfos();
        for (MediaInfo info : mediaInfos) {
            info.setSelected(true);
        }
        setSelectType(PublisherCache.getInstance().getPublishMediaInfos());
        if (mMediaLoaderTask != null) {
            mMediaLoaderTask.cancel();
        }
        if (mView != null) {
            mView.onBackClick();
        }
    }

    /**
     * The first item's type decides the select type, and an empty list resets it to
     * SELECT_TYPE_NONE. For example, [image, image] gives SELECT_TYPE_IMAGE.
     */
    private void setSelectType(List<MediaInfo> selectedMediaInfos) {
        if (selectedMediaInfos.size() > 0) {
            if (TextUtils.equals("image", selectedMediaInfos.get(0).getMediaType())) {
                PublisherCache.getInstance().setSelectType(Config.SELECT_TYPE_IMAGE);
            } else {
                PublisherCache.getInstance().setSelectType(Config.SELECT_TYPE_VEDIO);
            }
        } else {
            PublisherCache.getInstance().setSelectType(Config.SELECT_TYPE_NONE);
        }
    }

    public <D extends MediaDetailActivity> void onItemClick(Activity activity, Class<D> activityClass, @NonNull MediaInfo mediaInfo, int position) {
        // Removes the camera cell's slot to match the adapter's offset. For example, grid position
        // 3 with a camera becomes item 2.
        if (Utils.getCameraFeature(activity)) {
            position = position - 1;
        }
        List<MediaInfo> mediaInfos = PublisherCache.getInstance().getMediaInfos();
        if (position >= 0 && position < mediaInfos.size()) {
            boolean isVedio = TextUtils.equals("vedio", mediaInfo.getMediaType());
            // When images are already being selected (SELECT_TYPE_IMAGE), tapping a video does
            // nothing.
            if (isVedio && getSelectType() == Config.SELECT_TYPE_IMAGE) {

            } else {
                Intent intent = new Intent(activity, activityClass);
                // The detail screen receives the adjusted position and whether the item is a
                // video.
                intent.putExtra("position", position);
                intent.putExtra("isVedio", isVedio);
                // DETAIL_REQUEST_CODE is the one onActivityResult treats as the detail screen
                // returning.
                activity.startActivityForResult(intent, Config.DETAIL_REQUEST_CODE);
            }
        }
    }

    public void onSeletorClick(@NonNull MediaInfo mediaInfo, int position) {
        // Flips the item's selection; the limit check in selected may refuse a new pick, and the
        // grid is redrawn either way.
        selected(mediaInfo, !mediaInfo.isSelected());
        if (mView != null) {
            mView.notifyDataSetChanged();
        }
    }

    private void selected(@NonNull MediaInfo mediaInfo, boolean selected) {
        // The list and the type are changed together, and only when the limit allows it.
        if (checkSatisfy(selected)) {
            updateSelectedMediaInfos(mediaInfo, selected);
            updateSelectType(mediaInfo, selected);
        }
    }

    private boolean checkSatisfy(boolean selected) {
        // Blocks a new selection once the count reaches the limit for the current type (image or
        // video); deselecting always passes.
        if (selected && ((PublisherCache.getInstance().getSelectType() == Config.SELECT_TYPE_IMAGE && Config.MAX_IMAGE_SELECTED_NUMBER == getSelectorNumber())
                || (PublisherCache.getInstance().getSelectType() == Config.SELECT_TYPE_VEDIO && Config.MAX_VIDEO_SELECTED_NUMBER == getSelectorNumber()))) {
            if (mView != null) {
                mView.indexOutOfMaxSelectedNumber(PublisherCache.getInstance().getSelectType());
            }
            return false;
        }
        return true;
    }

    /**
     * Keeps sort numbers 1 to n in selection order: a removed item gets 0 and the items after it
     * move up. For example, selecting A, B and C gives 1, 2, 3, and removing B leaves A=1 and C=2.
     * The contains check stops an item from being added twice.
     */
    private void updateSelectedMediaInfos(@NonNull MediaInfo mediaInfo, boolean selected) {
        mediaInfo.setSelected(selected);
        List<MediaInfo> selectedMediaInfos = PublisherCache.getInstance().getSelectedMediaInfos();
        if (selected && !selectedMediaInfos.contains(mediaInfo)) {
            selectedMediaInfos.add(mediaInfo);
        } else if (!selected && selectedMediaInfos.contains(mediaInfo)) {
            mediaInfo.setSort(0);
            selectedMediaInfos.remove(mediaInfo);
        }
        for (int i = 1; i <= selectedMediaInfos.size(); i++) {
            selectedMediaInfos.get(i - 1).setSort(i);
        }
    }

    /**
     * Runs after updateSelectedMediaInfos, so the count already includes or excludes this item. It
     * returns whether the type changed, but the callers here ignore that.
     */
    private boolean updateSelectType(@NonNull MediaInfo mediaInfo, boolean selected) {
        int oldSelectType = PublisherCache.getInstance().getSelectType();
        // The first selected item fixes the type; clearing the last one resets it to
        // SELECT_TYPE_NONE so both kinds can be chosen again.
        if (selected && getSelectorNumber() > 0) {
            PublisherCache.getInstance().setSelectType(TextUtils.equals("image", mediaInfo.getMediaType()) ? Config.SELECT_TYPE_IMAGE : Config.SELECT_TYPE_VEDIO);
        } else if (!selected && getSelectorNumber() == 0) {
            PublisherCache.getInstance().setSelectType(Config.SELECT_TYPE_NONE);
        }
        return oldSelectType != PublisherCache.getInstance().getSelectType();
    }

    /**
     * Picks the capture kind from the select type: none asks the view to offer both, image goes to
     * photo, and any other value goes to video.
     */
    public void onCameraClick(Activity activity) {
        if (Config.SELECT_TYPE_NONE == getSelectType()) {
            if (mView != null) {
                mView.onCameraClick();
            }
        } else if (Config.SELECT_TYPE_IMAGE == getSelectType()) {
            onCameraClick4Image(activity);
        } else {
            onCameraClick4Video(activity);
        }
    }

    public void onCameraClick4Image(Activity activity) {
        // checkSatisfy(true) refuses a capture once the selection is full and tells the view so.
        if (checkSatisfy(true)) {
            // A random UUID keeps each capture's file name distinct, and the path is kept for
            // dealCameraData4Image after the camera returns.
            mFileName = String.format("image_%s.jpg", UUID.randomUUID().toString());
            mFileAbsolutePath = "/sdcard/netease/" + mFileName;
            Utils.startCamera4Image(activity, mFileAbsolutePath);
        }
    }

    public void onCameraClick4Video(Activity activity) {
        if (checkSatisfy(true)) {
            // Same as for photos, but with an mp4 name and the video capture call.
            mFileName = String.format("video_%s.mp4", UUID.randomUUID().toString());
            mFileAbsolutePath = "/sdcard/netease/" + mFileName;
            Utils.startCamera4Video(activity, mFileAbsolutePath);
        }
    }

    /**
     * The returned Intent is not read; instead the file path saved when the capture started is
     * registered, and the result tells the activity whether to reload.
     */
    public boolean dealCameraData4Image(ContentResolver contentResolver, Intent data) {
        return Utils.insertImage4Image(contentResolver, mFileAbsolutePath, mFileName);
    }

    public boolean dealCameraData4Video(ContentResolver contentResolver, Intent data) {
        return Utils.insertImage4IVideo(contentResolver, mFileAbsolutePath, mFileName);
    }

    /**
     * The size of the working selection in the cache; both the limit check and the Done button use
     * this count.
     */
    public int getSelectorNumber() {
        return PublisherCache.getInstance().getSelectedMediaInfos().size();
    }

    public int getSelectType() {
        return PublisherCache.getInstance().getSelectType();
    }

    /**
     * Redraws the grid from the cached full list; a null or empty cache leaves the grid untouched.
     */
    public void updateSelected() {
        List<MediaInfo> mediaInfos = PublisherCache.getInstance().getMediaInfos();
        if (mediaInfos != null && !mediaInfos.isEmpty()) {
            mView.setDataAndNotify(mediaInfos);
        }
    }
}
