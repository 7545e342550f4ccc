/*
 * Carries the access token, its lifetime, the refresh token and the user's openid, read back
 * through getters once the JSON is mapped onto the fields.
 */
package com.netease.share.share.wx.wxbean;

/**
 * Answer of sns/oauth2/access_token; field names are the JSON keys.
 */
public class WXAuthBean {
    private String access_token;
    /**
     * Kept as the JSON number gives it; no unit conversion happens here.
     */
    private long expires_in;
    private String refresh_token;
    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public long getExpires_in() {
        return expires_in;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getOpenid() {
        return openid;
    }
}
