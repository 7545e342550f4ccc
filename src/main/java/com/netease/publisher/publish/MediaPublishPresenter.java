/*
 * Logic behind the publish screen, working on the PublisherCache singleton that holds the chosen
 * media list and select type, and reporting back through MediaPublishView. The publish step checks
 * the media count and the text before handing content, list and type to PublisherManager.INSTANCE.
 * Taps on an item or the add tile renumber the list's sort values and start the detail or selector
 * activity with the request codes that the activity's onActivityResult matches, and
 * setPublishMediaInfos then pushes the cache back into the view.
 */
package com.netease.publisher.publish;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.netease.publisher.PublisherManager;
import com.netease.publisher.base.BasePresenter;
import com.netease.publisher.bean.MediaInfo;
import com.netease.publisher.cache.PublisherCache;
import com.netease.publisher.common.Config;
import com.netease.publisher.detail.MediaDetailActivity;
import com.netease.publisher.selector.MediaSelectorActivity;

import java.util.List;

/**
 * @ClassName: MediaPublishPresenter
 * @Description: 发布详情页面逻辑处理类
 */
public class MediaPublishPresenter extends BasePresenter {

    private MediaPublishView mView;

    public MediaPublishPresenter(MediaPublishView publishView) {
        mView = publishView;
    }

    public void publish(String content) {
        // Starts true, so a type other than image or video with valid text publishes with whatever
        // list the cache holds.
        boolean flag = true;
        List<MediaInfo> data = PublisherCache.getInstance().getPublishMediaInfos();
        int type = PublisherCache.getInstance().getSelectType();

        // The count check applies only to SELECT_TYPE_IMAGE and SELECT_TYPE_VEDIO; a text check
        // failure below overrides the type with SELECT_TYPE_NONE, so the text error message wins.
        if (type == Config.SELECT_TYPE_IMAGE) {
            // An empty list fails here even if the text is valid, but that error is then replaced
            // by the text error only when the text also fails.
            if (data.isEmpty() || data.size() > Config.MAX_IMAGE_SELECTED_NUMBER) {
                flag = false;
            }
        } else if (type == Config.SELECT_TYPE_VEDIO) {
            if (data.isEmpty() || data.size() > Config.MAX_VIDEO_SELECTED_NUMBER) {
                flag = false;
            }
        }

        // Blankness is tested on the trimmed text, but the length limit on the untrimmed text, so
        // spaces at either end count toward the limit.
        if (TextUtils.isEmpty(content.trim()) || content.length() > Config.MAX_EDITTEXT_LENGTH) {
            flag = false;
            type = Config.SELECT_TYPE_NONE;
        }

        if (!flag) {
            if (mView != null) {
                mView.checkPublishError(type);
            }
        } else {
            // 通知发布服务进行发布
            PublisherManager.INSTANCE.publish(content, data, type);

            //关闭发布页面
            if (mView != null) {
                // The view finishes the activity, which also clears PublisherCache after the
                // manager has received the list.
                mView.onPublishClick();
            }
        }
    }

    public void back() {
        if (mView != null) {
            mView.onBackClick();
        }
    }

    public List<MediaInfo> getPublishMediaInfos() {
        return PublisherCache.getInstance().getPublishMediaInfos();
    }

    public void setPublishMediaInfos() {
        if (mView != null) {
            mView.setDataAndNotify(PublisherCache.getInstance().getPublishMediaInfos(), PublisherCache.getInstance()
                    .getSelectType());
        }
    }

    /**
     * 进入详情页面查看媒体内容
     */
    public <D extends MediaDetailActivity> void onItemClick(Activity activity, Class<D> cls, int position) {
        // Sort values are renumbered first, so the detail page sees the current order, including
        // any drag reordering.
        sortPublishMediaInfos();

        Intent intent = new Intent(activity, cls);
        // The detail page is told it may delete, and returns request code DETAIL_REQUEST_CODE.
        intent.putExtra("position", position);
        intent.putExtra("isDelete", true);
        activity.startActivityForResult(intent, Config.DETAIL_REQUEST_CODE);
    }


    /**
     * 删除已经选择的媒体内容
     */
    public void onDeleteClick(@NonNull MediaInfo mediaInfo) {
        boolean removeFlag = false;

        List<MediaInfo> data = PublisherCache.getInstance().getPublishMediaInfos();
        // The index is taken before removal so the view can report the removal at the same slot;
        // it stays -1 when the item is not in the list, and the view is still notified.
        int position = data.indexOf(mediaInfo);
        if (position >= 0) {
            // The removed item's sort drops to 0, while the items that remain keep the 1-based
            // values set by sortPublishMediaInfos.
            mediaInfo.setSort(0);
            removeFlag = data.remove(mediaInfo);
        }

        if (removeFlag) {
            if (data.isEmpty()) {
                // Once the list is empty the select type goes back to SELECT_TYPE_NONE, so images
                // or a video can be chosen again.
                PublisherCache.getInstance().setSelectType(Config.SELECT_TYPE_NONE);
            }
        }

        if (mView != null) {
            mView.notifyItemRemoved(position, PublisherCache.getInstance().getSelectType());
        }
    }

    /**
     * 进入选择页面选择媒体内容
     */
    public <S extends MediaSelectorActivity> void onAddClick(Activity activity, Class<S> cls) {
        sortPublishMediaInfos();

        Intent intent = new Intent(activity, cls);
        activity.startActivityForResult(intent, Config.SELECTOR_REQUEST_CODE);
    }

    /**
     * 按照已选择的先后顺序对bean类进行排序
     */
    private void sortPublishMediaInfos() {
        List<MediaInfo> data = PublisherCache.getInstance().getPublishMediaInfos();
        // Sort values are 1-based list positions: a list [a, b, c] gets 1, 2 and 3.
        for (int i = 1; i <= data.size(); i++) {
            data.get(i - 1).setSort(i);
        }
    }

    public boolean isVideoType() {
        // The activity uses this to block drags while video is selected.
        return PublisherCache.getInstance().getSelectType() == Config.SELECT_TYPE_VEDIO;
    }

}
