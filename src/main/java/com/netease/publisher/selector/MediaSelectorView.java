/*
 * Callbacks the presenter uses to drive the selector screen: refilling the grid, finishing with or
 * without a result, offering photo or video capture, and reporting that the selection limit was
 * reached.
 */
package com.netease.publisher.selector;

import android.content.ContentResolver;

import com.netease.publisher.bean.MediaInfo;

import java.util.List;

public interface MediaSelectorView {

    void setDataAndNotify(List<MediaInfo> mediaInfos);

    void updateDataAndNotify(List<MediaInfo> mediaInfos);

    /**
     * 完成选择，返回已选择的内容，可能为空
     */
    void onDoneClick();

    /**
     * 返回
     */
    void onBackClick();

    /**
     * Called only while nothing is selected, so the user can choose between photo and video.
     */
    void onCameraClick();

    ContentResolver getContentResolver();

    /**
     * 更新条目的最新消息
     */
    void notifyDataSetChanged();

    /**
     * 已选数量达到上限
     */
    void indexOutOfMaxSelectedNumber(int type);
}
