/*
 * Wraps one HuaweiApiClient built in the constructor. At init it connects and asks for a token;
 * start and stop switch normal message delivery on or off, and remove disconnects. The builder
 * argument is not read.
 */
package com.netease.push.newpush.controller;

import android.content.Context;
import android.util.Log;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.netease.push.newpush.NtesPushBuilder;

/**
 * Controller for Huawei HMS push; the token arrives in PushHWRevicer.onToken.
 */
public class PushHWController implements PushController {
    private static final String TAG = PushHWController.class.getSimpleName();
    private Context mContext;
    private HuaweiApiClient mClient;

    public PushHWController(Context c, NtesPushBuilder b){
        mContext = c;
        initPush(b);
    }

    public void initPush(NtesPushBuilder b) {
        // The token is not returned here; it arrives asynchronously through the receiver.
        mClient = new HuaweiApiClient.Builder(mContext).build();
        mClient.connect();
        HuaweiPush.HuaweiPushApi.getToken(mClient);
        Log.i(TAG, "initPush");
    }

    @Override
    public void startPush() {
        // Switches only normal message delivery; the connection and the token stay as they are.
        HuaweiPush.HuaweiPushApi.enableReceiveNormalMsg(mClient, true);
    }

    @Override
    public void stopPush() {
        HuaweiPush.HuaweiPushApi.enableReceiveNormalMsg(mClient, false);
    }

    @Override
    public void remove() {
        mClient.disconnect();
    }
}
