/*
 * Ties the publisher library's generic edit screen to this app's screens. The two Class getters
 * return PublishSelectorActivity and PicPreviewActivity, matching the type parameters, and
 * getPresenter builds a new MediaPublishPresenter bound to this activity.
 */
package com.netease.micronews.biz.publish;

import com.netease.micronews.biz.media.PicPreviewActivity;
import com.netease.publisher.base.BasePresenter;
import com.netease.publisher.publish.MediaPublishActivity;
import com.netease.publisher.publish.MediaPublishPresenter;

/**
 * 发布页：发布器的编辑页，选图用PublishSelectorActivity，看图用PicPreviewActivity
 */
public class PublishActivity extends MediaPublishActivity<PublishSelectorActivity, PicPreviewActivity> {

    @Override
    public int getContentViewResource() {
        return 0;
    }

    @Override
    public BasePresenter getPresenter() {
        // A new presenter is made on each call.
        return new MediaPublishPresenter(this);
    }

    @Override
    public Class<PicPreviewActivity> getDetailActivityClass() {
        return PicPreviewActivity.class;
    }

    @Override
    public Class<PublishSelectorActivity> getSelectorActivityClass() {
        return PublishSelectorActivity.class;
    }
}
