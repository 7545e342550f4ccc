package com.netease.micronews.sinapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.netease.share.share.sina.Sina;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

/**
 * Started by Sina.sendMsg: shares Sina's current message through the Weibo SDK; the client's answer comes
 * back as a new intent, and any answer closes this screen.
 */
public class SinaEntryActivity extends Activity implements WbShareCallback {

    private WbShareHandler mShareHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is created on every create, recreation included, so onNewIntent always has
        // one.
        mShareHandler = new WbShareHandler(this);
        // The app is registered before any share is sent.
        mShareHandler.registerApp();
        // The share is sent only on first creation. After recreation it has already gone out, and
        // sending again would post twice.
        if (savedInstanceState == null) {
            mShareHandler.shareMessage(Sina.getInstance().getWeiboMessage(), false);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the result intent.
        setIntent(intent);
        // The result goes to this activity's callbacks, and each of them finishes it.
        mShareHandler.doResultIntent(intent, this);
    }

    @Override
    public void onWbShareSuccess() {
        finish();
    }

    @Override
    public void onWbShareCancel() {
        finish();
    }

    @Override
    public void onWbShareFail() {
        finish();
    }
}
