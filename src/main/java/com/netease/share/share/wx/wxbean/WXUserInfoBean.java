package com.netease.share.share.wx.wxbean;

/**
 * Answer of sns/userinfo; field names are the JSON keys.
 */
public class WXUserInfoBean {
    private String nickname;
    private String headimgurl;

    /**
     * The value is returned as parsed, so null or empty passes through.
     */
    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}
