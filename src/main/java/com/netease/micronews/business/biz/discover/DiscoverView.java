/*
 * Screen callbacks for showing or appending sections, refreshing, and reporting a failed load.
 */
package com.netease.micronews.business.biz.discover;

import com.netease.micronews.business.base.BaseView;

import java.util.List;

public interface DiscoverView extends BaseView {
    void setData(List<DiscoverBean> data);

    void addData(List<DiscoverBean> data);

    void refresh();

    void showNetworkError();
}
