/*
 * Registers with MiPushClient using an app id and key from the builder's XM sub-builder, and
 * switches delivery on or off. The constructor calls initPush, which logs and returns without
 * registering if the builder, the sub-builder, the id or the key is missing.
 */
package com.netease.push.newpush.controller;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.netease.push.newpush.NtesPushBuilder;
import com.xiaomi.mipush.sdk.MiPushClient;

public class PushXMController implements PushController {
    private static final String TAG = PushXMController.class.getSimpleName();
    private Context mContext;
    public PushXMController(Context c, NtesPushBuilder b){
        mContext = c;
        initPush(b);
    }

    public void initPush(NtesPushBuilder b) {

        if(b==null || b.mIXMBuilder == null ||
                TextUtils.isEmpty(b.mIXMBuilder.getAppId()) || TextUtils.isEmpty(b.mIXMBuilder.getAppKey())) {
            Log.e(TAG, "MiPushId or MiPushKey can not be empty");
            return;
        }
        String appid    = b.mIXMBuilder.getAppId();
        String appkey   = b.mIXMBuilder.getAppKey();
        MiPushClient.registerPush(mContext, appid, appkey);
        Log.i(TAG, "initPush");
    }

    @Override
    public void startPush() {
        // Push is enabled only once a registration id exists. Before registration completes,
        // startPush only logs.
        String regId = MiPushClient.getRegId(mContext);
        if (!TextUtils.isEmpty(regId)) {
            MiPushClient.enablePush(mContext);
        }
        Log.i(TAG, "startPush");
    }

    @Override
    public void stopPush() {
        // Unlike startPush, this runs without checking for a registration id.
        MiPushClient.disablePush(mContext);
        Log.i(TAG, "stopPush");
    }

    @Override
    public void remove() {

    }
}
