/*
 * App-wide constants: channel id, file provider authority, encryption keys, app keys for analytics
 * and updates, and the loading state of lists.
 */
package com.netease.micronews.business.common;

public class Config {
    public static final String CHANNEL_ID = "feather";
    public static final String FILEPROVIDER = "com.netease.micronews.fileprovider";
    /**
     * Key used by the CommonUtils.encrypt overloads that take no key.
     */
    public static final String SECRET = "AES_SECRET_16CHR";
    public static final String FEEDBACK_SECRET = "FEEDBACK_SECRET_";
    public static final String GALAXY_APPKEY = "YOUR_GALAXY_APPKEY"; //银河打点的appkey
    public static final String HALLEY_APPKEY = "YOUR_HALLEY_APPKEY"; //Halley的appkey

    //获取下拉信息列表，当前的状态
    public enum VIEW_STATE {
        REFRESHING,//正在刷新
        LOADINGMORE,//正在加载下一页数据
        IDLE; //空闲状态
    }
}
