package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Stand-in for the QQ SDK's login: answers as the QQ client signed in as openid QQ0001 would, on the main
 * thread, with a 90-day token (JSON openid, access_token, expires_in in seconds); without an app id it fails.
 */
public class Tencent {
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        // Answers without opening QQ; the QQ SDK delivers its result through the activity result.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId)) {
                    listener.onError(new UiError());
                    return;
                }
                try {
                    listener.onComplete(new JSONObject().put("ret", 0).put("openid", "QQ0001")
                            .put("access_token", "QQ0001." + UUID.randomUUID()).put("expires_in", 7776000));
                } catch (JSONException e) {
                    listener.onError(new UiError());
                }
            }
        });
        return 0;
    }
}
