package com.netease.micronews.biz.publish;

import com.netease.micronews.biz.media.PicPreviewActivity;
import com.netease.publisher.base.BasePresenter;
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
}
