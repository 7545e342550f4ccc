/*
 * Handles selection, deletion and confirmation for the detail screen by editing the shared
 * PublisherCache lists and select type, then reports through MediaDetailView. init must run first:
 * the delete flag chooses whether the publish list or the picker lists are read, and the video
 * flag turns off position tracking. mCurrentPosition indexes the list returned by getMediaInfos,
 * so it is recomputed whenever a type change swaps that list.
 */
package com.netease.publisher.detail;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.netease.publisher.base.BasePresenter;
import com.netease.publisher.bean.MediaInfo;
import com.netease.publisher.cache.PublisherCache;
import com.netease.publisher.common.Config;

import java.util.List;

/**
 * 媒体详情页--Presenter
 */

public class MediaDetailPresenter extends BasePresenter {

    private final MediaDetailView mView;

    private boolean mIsDelete = false;
    private boolean mIsVedio = false;
    /**
     * Index into getMediaInfos(). In video mode it keeps the value given to init.
     */
    private int mCurrentPosition = 0;

    public MediaDetailPresenter(MediaDetailView view) {
        this.mView = view;
    }

    public void init(int position, boolean isDelete, boolean isVedio) {
        mCurrentPosition = position;
        mIsDelete = isDelete;
        mIsVedio = isVedio;
    }

    public void back() {
        if (mView != null) {
            mView.onBackClick();
        }
    }

    /**
     * Toggles the current item: a selected item is deselected and an unselected one is selected.
     */
    public void selected() {
        List<MediaInfo> mediaInfos = getMediaInfos();
        MediaInfo mediaInfo = mediaInfos.get(mCurrentPosition);
        selected(mediaInfo, !mediaInfo.isSelected());
    }

    private void selected(@NonNull MediaInfo mediaInfo, boolean selected) {
        if (checkSatisfy(selected)) {
            updateSelectedMediaInfos(mediaInfo, selected);
            boolean newData = updateSelectType(mediaInfo, selected);
            if (mView != null) {
                // A type change swaps the visible list between all media and images only, so the
                // item's index is looked up again before the view rebuilds its pager. For example,
                // if the first image sits at index 3 of all media, it moves to index 0 of the
                // image list.
                if (newData) {
                    List<MediaInfo> mediaInfos = getMediaInfos();
                    mCurrentPosition = mediaInfos.indexOf(mediaInfo);
                    mView.setDataAndNotify(mediaInfos);
                }
                mView.setCurrentState(mediaInfo, PublisherCache.getInstance().getSelectType());
            }
        }
    }

    private boolean checkSatisfy(boolean selected) {
        boolean satisfy = true;
        // Only adding is limited; deselecting always passes. With images selected and the count
        // already equal to MAX_IMAGE_SELECTED_NUMBER, another pick is refused and the view is told
        // which limit was hit.
        if (selected) {
            if ((PublisherCache.getInstance().getSelectType() == Config.SELECT_TYPE_IMAGE && Config.MAX_IMAGE_SELECTED_NUMBER == getSelectorNumber()) ||
                    (PublisherCache.getInstance().getSelectType() == Config.SELECT_TYPE_VEDIO && Config.MAX_VIDEO_SELECTED_NUMBER == getSelectorNumber())) {
                satisfy = false;
                if (mView != null) {
                    mView.indexOutOfMaxSelectedNumber(PublisherCache.getInstance().getSelectType());
                }
            }
        }
        return satisfy;
    }

    private void updateSelectedMediaInfos(@NonNull MediaInfo mediaInfo, boolean selected) {
        mediaInfo.setSelected(selected);
        List<MediaInfo> mediaInfos = getSelectedMediaInfos();
        // An item already in the list is not added twice.
        if (selected && !mediaInfos.contains(mediaInfo)) {
            mediaInfos.add(mediaInfo);
        } else if (!selected && mediaInfos.contains(mediaInfo)) {
            mediaInfo.setSort(0);
            mediaInfos.remove(mediaInfo);
        }
        // Renumbers by list order so sorts stay 1..n with no gaps. For example, with A=1, B=2 and
        // C=3, deselecting B gives A=1, C=2 and B=0.
        for (int i = 1; i <= mediaInfos.size(); i++) {
            mediaInfos.get(i - 1).setSort(i);
        }
    }

    private boolean updateSelectType(@NonNull MediaInfo mediaInfo, boolean selected) {
        int oldType = PublisherCache.getInstance().getSelectType();
        // The first selection fixes the type: SELECT_TYPE_IMAGE for images, SELECT_TYPE_VEDIO
        // otherwise; clearing the last selection returns to SELECT_TYPE_NONE.
        if (selected && getSelectorNumber() > 0) {
            PublisherCache.getInstance().setSelectType(TextUtils.equals("image", mediaInfo.getMediaType()) ? Config.SELECT_TYPE_IMAGE : Config.SELECT_TYPE_VEDIO);
        } else if (!selected && getSelectorNumber() == 0) {
            PublisherCache.getInstance().setSelectType(Config.SELECT_TYPE_NONE);
        }
        // Returns whether the type changed, which tells the caller the visible list must be
        // rebuilt.
        return oldType != PublisherCache.getInstance().getSelectType();
    }

    private int getSelectorNumber() {
        return getSelectedMediaInfos().size();
    }

    public void delete() {
        List<MediaInfo> mediaInfos = getMediaInfos();
        if (mediaInfos != null && !mediaInfos.isEmpty()) {
            // Removing the shown item leaves the next one at the same index. In delete mode the
            // selection list is this same publish list, so the next call finds the item already
            // gone and only renumbers the rest.
            MediaInfo mediaInfo = mediaInfos.remove(mCurrentPosition);
            updateSelectedMediaInfos(mediaInfo, false);
            updateSelectType(mediaInfo, false);
            if (mView != null) {
                // Deleting the last item closes the screen without confirming.
                if (mediaInfos.isEmpty()) {
                    mView.onDoneClick(false);
                } else {
                    mView.setDataAndNotify(mediaInfos);
                    mView.setOrderView(mCurrentPosition);
                }
            }
        }
    }

    public void done(boolean isComplete) {
        if (isComplete) {
            // With images selected, the current selection becomes the publish list.
            if(!mIsVedio && PublisherCache.getInstance().getSelectType() == Config.SELECT_TYPE_IMAGE){
                List<MediaInfo> selectedInfos = PublisherCache.getInstance().getSelectedMediaInfos();
                PublisherCache.getInstance().setPublishMediaInfos(selectedInfos);

            }else if(mIsVedio){
                // Video mode publishes exactly the current video: the selection is cleared, then
                // only this item is selected.
                PublisherCache.getInstance().getSelectedMediaInfos().clear();
                MediaInfo mediaInfo = PublisherCache.getInstance().getMediaInfos().get(mCurrentPosition);
                selected(mediaInfo, true);
                List<MediaInfo> mediaInfos = PublisherCache.getInstance().getSelectedMediaInfos();
                PublisherCache.getInstance().setPublishMediaInfos(mediaInfos);
            }else {
                MediaInfo mediaInfo = PublisherCache.getInstance().getMediaInfos().get(mCurrentPosition);
                // Otherwise only a video page can be confirmed on its own. On any other page this
                // returns before onDoneClick, so the screen stays open.
                if(!TextUtils.equals("vedio", mediaInfo.getMediaType())){
                    return;
                }
                PublisherCache.getInstance().getSelectedMediaInfos().clear();
                selected(mediaInfo, true);
                List<MediaInfo> mediaInfos = PublisherCache.getInstance().getSelectedMediaInfos();
                PublisherCache.getInstance().setPublishMediaInfos(mediaInfos);
            }

        }
        if (mView != null) {
            mView.onDoneClick(isComplete);
        }
    }

    public void setCurrentState(int position) {
        // In video mode the pager has one page, so its index 0 would not match the item's index in
        // the full list; the position from init is kept.
        if(!mIsVedio){
            List<MediaInfo> mediaInfos = getMediaInfos();
            // Ignores indices past the end of the list, which can happen after the list shrinks.
            if (position < mediaInfos.size()) {
                mCurrentPosition = position;
                MediaInfo mediaInfo = mediaInfos.get(mCurrentPosition);
                if (mView != null) {
                    mView.setCurrentState(mediaInfo, PublisherCache.getInstance().getSelectType());
                }
            }
        }
    }

    private List<MediaInfo> getMediaInfos() {
        // Delete mode edits the publish list; otherwise SELECT_TYPE_IMAGE shows images only, and
        // any other type shows all media.
        return mIsDelete ? PublisherCache.getInstance().getPublishMediaInfos() : PublisherCache.getInstance().getSelectType() == Config.SELECT_TYPE_IMAGE ? PublisherCache.getInstance().getImageMediaInfos() : PublisherCache.getInstance().getMediaInfos();
    }

    private List<MediaInfo> getSelectedMediaInfos() {
        // In delete mode the publish list also serves as the selection list, so toggling and
        // renumbering act on it directly.
        return mIsDelete ? PublisherCache.getInstance().getPublishMediaInfos() : PublisherCache.getInstance().getSelectedMediaInfos();
    }

    public boolean isDelete() {
        return mIsDelete;
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }
}
