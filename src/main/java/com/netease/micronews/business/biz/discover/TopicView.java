/*
 * Callbacks for showing or appending a topic's subscription entries, refreshing, and showing an
 * empty state.
 */
package com.netease.micronews.business.biz.discover;

import com.netease.micronews.business.base.BaseView;
import com.netease.micronews.business.entity.SubscribeInfo;

import java.util.List;

public interface TopicView extends BaseView {
    void setData(List<SubscribeInfo> data);

    void addData(List<SubscribeInfo> data);

    void refresh();

    void showEmptyView();
}
