package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

/**
 * Stand-in for the Weibo 4.x SDK's share: hands the message to the Weibo client (an intent to
 * com.sina.weibo with the message in extra "message"), which answers with a new intent to the sharing
 * activity; doResultIntent reads that answer.
 */
public class WbShareHandler {
    private static final String WEIBO_PACKAGE = "com.sina.weibo";
    private static final String EXTRA_ERR = "wb_share_err";
    private final Activity activity;
    private boolean registered;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        registered = WbSdk.getAuthInfo() != null;
        return registered;
    }

    /**
     * clientOnly is ignored here; when it is false, the Weibo SDK can fall back to sharing through
     * the web.
     */
    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        int err = 2;
        if (registered && message != null) {
            activity.startActivity(new Intent(Intent.ACTION_SEND).setPackage(WEIBO_PACKAGE)
                    .putExtra("appKey", WbSdk.getAuthInfo().getAppKey()).putExtra("message", message));
            err = 0;
        }
        activity.startActivity(new Intent(activity, activity.getClass()).putExtra(EXTRA_ERR, err));
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        int err = intent.getIntExtra(EXTRA_ERR, -1);
        if (err == 0) {
            callback.onWbShareSuccess();
        } else if (err > 0) {
            callback.onWbShareFail();
        }
    }
}
