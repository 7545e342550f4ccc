/*
 * String constants used as event keys for messages passed around the app; each value is spelled
 * the same as its constant's name, so two keys can only clash if their names do.
 */
package com.netease.micronews.communication;

/**
 * 常用的key
 */
public class CommDataKey {

    /***
     * 刷新列表，粒度较粗，刷新整个app数据内容
     */
    public static final String REFRESH_LIST = "REFRESH_LIST";

    /**
     * 刷新列表，粒度较细，刷新某个tab的内容
     */
    public static final String REFRESH_TAB = "REFRESH_TAB";

    /**
     * 菜单点击事件
     */
    public static final String MENU_CLICK = "MENU_CLICK";

    /**
     * 订阅按钮点击事件
     */
    public static final String SUBSCRIBE_CLICK = "SUBSCRIBE_CLICK";

    /**
     * 网络状态变化，如从wifi切成2G
     */
    public static final String NETSTATE_CHANGE = "NETSTATE_CHANGE";

    /**
     * 标题栏透明度改变
     */
    public static final String CHANGE_ACTIONBAR_ALPHA = "CHANGE_ACTIONBAR_ALPHA";

    /**
     * 标题栏更新
     */
    public static final String UPDATE_ACTIONBAR = "UPDATE_ACTIONBAR";

    /**
     * Like every other key here, the value is the constant's own name, so a new key only needs a
     * name that is not already taken.
     */
    public static final String TAB_CHANGE_DISCOVER = "TAB_CHANGE_DISCOVER";

}
