/*
 * Keeps media lists shared across screens: all media, images only, the current selection and the
 * items to publish, plus the current select type. Every field is static, so the lazily created
 * singleton is only an access point and all callers see one state. Getters hand out the live
 * lists, so changes made through them change the cache. Setters clear a list and copy the new
 * elements in, keeping the same list object, and the update methods prepend. clear empties all
 * four lists and resets the select type.
 */
package com.netease.publisher.cache;

import com.netease.publisher.bean.MediaInfo;
import com.netease.publisher.common.Config;

import java.util.ArrayList;
import java.util.List;

public class PublisherCache {
    private static PublisherCache sInstance;
    private static List<MediaInfo> sMediaInfos = new ArrayList<MediaInfo>();
    private static List<MediaInfo> sImageMediaInfos = new ArrayList<MediaInfo>();
    private static List<MediaInfo> sSelectedMediaInfos = new ArrayList<MediaInfo>();
    private static List<MediaInfo> sPublishMediaInfos = new ArrayList<MediaInfo>();
    private static int sSelectType = Config.SELECT_TYPE_NONE;

    private PublisherCache() {
    }

    /**
     * Only this method is synchronized; the lists and the select type have no locking of their
     * own.
     */
    public synchronized static PublisherCache getInstance() {
        if (sInstance == null) {
            sInstance = new PublisherCache();
        }
        return sInstance;
    }

    public List<MediaInfo> getMediaInfos() {
        return sMediaInfos;
    }

    // 更新全部图片视频列表
    public void setMediaInfos(List<MediaInfo> mediaInfos) {
        // clear runs before addAll, so passing the list returned by getMediaInfos leaves it empty,
        // as with each setter here; a null argument makes addAll throw NullPointerException.
        sMediaInfos.clear();
        sMediaInfos.addAll(mediaInfos);
    }

    public void updateMediaInfos(List<MediaInfo> mediaInfos) {
        sMediaInfos.addAll(0, mediaInfos);
    }

    public List<MediaInfo> getImageMediaInfos() {
        return sImageMediaInfos;
    }

    // 更新全部图片列表
    public void setImageMediaInfos(List<MediaInfo> mediaInfos) {
        sImageMediaInfos.clear();
        sImageMediaInfos.addAll(mediaInfos);
    }

    public void updateImageMediaInfos(List<MediaInfo> mediaInfos) {
        sImageMediaInfos.addAll(0, mediaInfos);
    }

    // 获得发布帖子的列表
    public List<MediaInfo> getPublishMediaInfos() {
        return sPublishMediaInfos;
    }

    // 更新发布帖子的列表
    public void setPublishMediaInfos(List<MediaInfo> mediaInfos) {
        sPublishMediaInfos.clear();
        sPublishMediaInfos.addAll(mediaInfos);
    }

    // 获得了已经选中的图片列表
    public List<MediaInfo> getSelectedMediaInfos() {
        return sSelectedMediaInfos;
    }

    // 更新了已经选中的图片列表
    public void setSelectedMediaInfos(List<MediaInfo> mediaInfos) {
        sSelectedMediaInfos.clear();
        sSelectedMediaInfos.addAll(mediaInfos);
    }

    public void clear() {
        sMediaInfos.clear();
        sImageMediaInfos.clear();
        sSelectedMediaInfos.clear();
        sPublishMediaInfos.clear();
        sSelectType = Config.SELECT_TYPE_NONE;
    }

    public int getSelectType() {
        return sSelectType;
    }

    public void setSelectType(int selectType) {
        sSelectType = selectType;
    }
}
