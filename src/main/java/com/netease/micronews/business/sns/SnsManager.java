/*
 * Single-instance enum that passes a third-party login request straight to the share library's
 * ShareManager.login, which reports the result to the given callback.
 */
package com.netease.micronews.business.sns;

import android.app.Activity;

import com.netease.share.base.OnAuthCallback;
import com.netease.share.base.ShareManager;
import com.netease.share.base.ShareType;

/**
 * 第三方帐号登录（微信、微博、QQ），经由分享库授权
 */
public enum SnsManager {
    INSTANCE;

    public void login(Activity activity, ShareType type, OnAuthCallback callback) {
        ShareManager.login(activity, type, callback);
    }
}
