package com.sina.weibo.sdk.auth;

import android.content.Context;

/** Stand-in for the Weibo 4.x SDK's app key, redirect URL and scope. */
public class AuthInfo {
    private final String appKey;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }
}
