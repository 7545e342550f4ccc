package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

import java.util.UUID;

/**
 * Stand-in for the Weibo 4.x SDK's login: answers as the Weibo client signed in as uid 1001 would, on the
 * main thread, with a 30-day token; without an installed app key it fails.
 */
public class SsoHandler {
    private static final long DAYS_30 = 30L * 24 * 3600 * 1000;

    public SsoHandler(Activity activity) {
    }

    public void authorize(final WbAuthListener listener) {
        // Answers without opening Weibo; the Weibo SDK answers through authorizeCallBack after the
        // activity result.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (WbSdk.getAuthInfo() == null || TextUtils.isEmpty(WbSdk.getAuthInfo().getAppKey())) {
                    listener.onFailure(new WbConnectErrorMessage());
                } else {
                    listener.onSuccess(new Oauth2AccessToken("1001." + UUID.randomUUID(),
                            UUID.randomUUID().toString(), "1001", System.currentTimeMillis() + DAYS_30));
                }
            }
        });
    }

    /** The stand-in answers in authorize, so there is no activity result to read. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
