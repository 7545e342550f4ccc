package com.netease.publisher.publish;

import com.netease.publisher.bean.MediaInfo;

import java.util.List;

/**
 * @ClassName: MediaPublishView
 * @Description: 发布详情界面功能，一般是供{@link MediaPublishPresenter}回调
 */
public interface MediaPublishView {

    /**
     * 点击发布按钮回调
     */
    void onPublishClick();

    /**
     * 点击返回按钮回调
     */
    void onBackClick();

    /**
     * 刷新数据
     */
    void setDataAndNotify(List<MediaInfo> mediaInfos, int selectType);

    /**
     * 移除已选项
     */
    void notifyItemRemoved(int position, int selectType);

    /**
     * 检验发布数据异常
     */
    void checkPublishError(int type);
}
