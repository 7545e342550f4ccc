/*
 * Registers with the Meizu PushManager using an app id and key read from manifest meta-data, then
 * toggles delivery with switchPush. initPush, which the constructor calls, stores both values in
 * fields. startPush and stopPush return silently if either value is empty or the context is null,
 * so a failed setup leaves them inert.
 */
package com.netease.push.newpush.controller;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.meizu.cloud.pushsdk.PushManager;
import com.netease.push.newpush.NtesPushBuilder;
import com.netease.push.newpush.PushUtils;

public class PushMZController implements PushController {
    private static final String TAG = PushMZController.class.getSimpleName();
    private String mAppId;
    private String mAppKey;
    private Context mContext;

    public PushMZController(Context c, NtesPushBuilder b){
        mContext = c;
        initPush(b);
    }

    public void initPush(NtesPushBuilder b) {
        try {
            // The id is stored as an int in meta-data and converted to a string. A missing key
            // gives "0", which is not empty and passes the check below.
            mAppId = PushUtils.getIntMetaData(mContext, "MEIZU_APP_ID");
            mAppKey = PushUtils.getStrMetaData(mContext, "MEIZU_APP_KEY");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(mAppKey)) {
            Log.e(TAG, "PushId or PushKey can not be empty");
            return;
        }
        // Registration happens only in initPush. startPush and stopPush never register again.
        PushManager.register(mContext, mAppId, mAppKey);
    }

    @Override
    public void startPush() {
        if (mContext == null || TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(mAppKey)) {
            return;
        }
        // The push id is read from the SDK on each call. stopPush differs only by passing false in
        // the last argument.
        PushManager.switchPush(mContext, mAppId, mAppKey, PushManager.getPushId(mContext), 0, true);
    }

    @Override
    public void stopPush() {
        if (mContext == null || TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(mAppKey)) {
            return;
        }
        PushManager.switchPush(mContext, mAppId, mAppKey, PushManager.getPushId(mContext), 0, false);
    }

    @Override
    public void remove() {

    }

}
