package com.netease.micronews.business.biz.homepage;

import com.netease.micronews.business.base.BaseView;
import com.netease.micronews.business.entity.FeedItem;
import com.netease.micronews.business.entity.SubscribeInfo;

import java.util.List;

/**
 * "用户主页" 接口类
 */
public interface HomePageView extends BaseView {

    /**
     * 刷新主页数据
     */
    void updateDataAndNotify(List<FeedItem> feedList, boolean isRefresh);

    /**
     * 设置订阅信息
     */
    void setHeaderData(SubscribeInfo subscribeInfo);

    /**
     * 刷新失败：首次加载网络错误
     */
    void showNetworkError();
}
