/*
 * The media picker that fills in the publisher library's MediaSelectorActivity, with
 * PicPreviewActivity as its detail screen. Going over the selection limit shows the message from
 * toastOutOfMax, which is static so the preview screen can show the same text.
 */
package com.netease.micronews.biz.publish;

import android.content.Context;

import com.netease.micronews.biz.media.PicPreviewActivity;
import com.netease.micronews.core.util.ToastUtils;
import com.netease.publisher.base.BasePresenter;
import com.netease.publisher.common.Config;
import com.netease.publisher.selector.MediaSelectorActivity;
import com.netease.publisher.selector.MediaSelectorPresenter;

/**
 * 发布器的选图/选视频页
 */
public class PublishSelectorActivity extends MediaSelectorActivity<PicPreviewActivity> {

    @Override
    public int getContentViewResource() {
        return 0;
    }

    @Override
    public BasePresenter getPresenter() {
        return new MediaSelectorPresenter(this);
    }

    @Override
    public Class<PicPreviewActivity> getDetailActivityClass() {
        return PicPreviewActivity.class;
    }

    @Override
    public void indexOutOfMaxSelectedNumber(int type) {
        toastOutOfMax(this, type);
    }

    /**
     * 已选满：提示最多可选的张数或个数
     */
    public static void toastOutOfMax(Context context, int type) {
        // SELECT_TYPE_VEDIO picks the video template and maximum; any other type falls back to the
        // image template and maximum, each filled in by String.format.
        ToastUtils.showMessage(context, type == Config.SELECT_TYPE_VEDIO
                ? String.format(Config.OOMSN_TOAST_VIDEO, Config.MAX_VIDEO_SELECTED_NUMBER)
                : String.format(Config.OOMSN_TOAST_IMG, Config.MAX_IMAGE_SELECTED_NUMBER));
    }
}
