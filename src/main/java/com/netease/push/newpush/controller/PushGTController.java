/*
 * Wires the com.igexin PushManager singleton to this library's push activity, intent service and
 * core service, then lets callers switch delivery on and off. The constructor calls initPush at
 * once, so the SDK is set up as soon as the controller exists. startPush and stopPush only call
 * turnOnPush and turnOffPush with the same stored context.
 */
package com.netease.push.newpush.controller;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.netease.push.newpush.NtesPushBuilder;
import com.netease.push.newpush.PushGTActivity;
import com.netease.push.newpush.service.PushGTIntentService;
import com.netease.push.newpush.service.PushNewGTCoreService;

import java.lang.reflect.Method;

public class PushGTController implements PushController {

    private static final String TAG = PushGTController.class.getSimpleName();
    private Context mContext;

    public PushGTController(Context c, NtesPushBuilder b){
        mContext = c;
        initPush(b);
    }

    /**
     * Any failure, including a missing registerPushActivity method, is logged and not
     * rethrown, so initialization can fail without stopping the caller.
     */
    public void initPush(NtesPushBuilder b) {
        try{
            // registerPushActivity is reached through getDeclaredMethod and setAccessible rather
            // than a direct call. The activity and intent service are registered before initialize
            // is called.
            Method method = PushManager.class.getDeclaredMethod("registerPushActivity", new Class[]{Context.class, Class.class});
            method.setAccessible(true);
            method.invoke(PushManager.getInstance(), mContext, PushGTActivity.class);
            PushManager.getInstance().registerPushIntentService(mContext, PushGTIntentService.class);
            PushManager.getInstance().initialize(mContext, PushNewGTCoreService.class);
            Log.i(TAG, "initPush");
        }
        catch(Throwable throwable) {
            Log.e(TAG, "initPush failed", throwable);
        }
    }

    @Override
    public void startPush() {
        PushManager.getInstance().turnOnPush(mContext);
    }

    @Override
    public void stopPush() {
        PushManager.getInstance().turnOffPush(mContext);
    }

    @Override
    public void remove() {

    }

}
