/*
 * View contract for the publish status bar: show or hide it, mark the start, show progress against
 * a total, show failure and show tips.
 */
package com.netease.micronews.business.biz.publish;

import com.netease.micronews.business.base.BaseView;

public interface PublishStatusBar extends BaseView {

    void showPublishBar();

    void hidePublishBar();

    void start();

    void updateProgress(int progress, int total);

    void failure();

    void showTip(String msg);
}
