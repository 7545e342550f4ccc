/*
 * Callbacks through which MediaDetailPresenter updates the detail screen's pages, selector and
 * counter, and closes it.
 */
package com.netease.publisher.detail;

import com.netease.publisher.bean.MediaInfo;

import java.util.List;

/**
 * 媒体详情页
 */

public interface MediaDetailView {

    void onBackClick();

    void onDoneClick(boolean isDone);

    void setCurrentState(MediaInfo mediaInfo, int selectType);

    void setOrderView(int position);

    void setDataAndNotify(List<MediaInfo> mediaInfos);

    void indexOutOfMaxSelectedNumber(int type);

}
