/*
 * Huawei HMS push receiver that forwards each new token to the library's intent service as a
 * REGISTRATION event tagged platform_hw. Push messages are not handled, because onPushMsg returns
 * false. Events are passed to the base class, and connection state changes are only logged.
 */
package com.netease.push.newpush.receiver;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.huawei.hms.support.api.push.PushReceiver;
import com.netease.push.newpush.NtesPushManager;

public class PushHWRevicer extends PushReceiver {
    public static final String ACTION_UPDATEUI="action.updateUI";
    public static final String TAG = "HuaweiPushRevicer";
    @Override
    public void onToken(Context context, String token, Bundle extras){
        Log.i(TAG, "onReceivePushId -> HWPushId = " + token);
        Bundle data = new Bundle();
        // These two keys match the ones the XM receiver puts in its REGISTRATION bundle, so the
        // intent service can read tokens from both platforms the same way.
        data.putString("extra_registration_id", token);
        data.putString("EXTRA_PLATFORM", "platform_hw");
        NtesPushManager.startPushIntentService(context, "com.netease.push.REGISTRATION", data);
    }
    @Override
    public boolean onPushMsg(Context context, byte [] msg, Bundle bundle){
        return false;
    }
    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        super.onEvent(context, event, extras);
    }
    @Override
    public void onPushState(Context context, boolean pushState) {
        Log.i("TAG", "Push连接状态为:" + pushState);
    }

}
