package com.sina.weibo.sdk.auth;

import android.text.TextUtils;

/** Stand-in for the Weibo 4.x SDK's token; the expiry is a time in milliseconds. */
public class Oauth2AccessToken {
    private final String token;
    private final String refreshToken;
    private final String uid;
    private final long expiresTime;

    public Oauth2AccessToken(String token, String refreshToken, String uid, long expiresTime) {
        this.token = token;
        this.refreshToken = refreshToken;
        this.uid = uid;
        this.expiresTime = expiresTime;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && expiresTime > System.currentTimeMillis();
    }

    public String getToken() {
        return token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getUid() {
        return uid;
    }

    public long getExpiresTime() {
        return expiresTime;
    }
}
