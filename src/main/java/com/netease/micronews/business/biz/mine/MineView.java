package com.netease.micronews.business.biz.mine;

import com.netease.micronews.business.base.BaseView;

/**
 * "我的" 接口类
 */
public interface MineView extends BaseView {

    /**
     * 刷新个人信息
     * @param refreshAccountInfo 账户信息变更成功时为true; 修改失败时为false
     */
    void refresh(boolean refreshAccountInfo);
}
