/*
 * Xiaomi MiPush receiver that turns SDK callbacks into library intent-service events tagged
 * platform_xm. A clicked notification becomes NOTIFICATION_OPENED, and one that arrives with
 * content becomes NOTIFICATION_RECEIVED. A successful register result becomes REGISTRATION
 * carrying the push id. Pass-through messages and all other command results are ignored.
 */
package com.netease.push.newpush.receiver;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.netease.push.newpush.NtesPushManager;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class PushXMReceiver extends PushMessageReceiver {
    public static final String TAG = "PushXMReceiver";

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {

        // Unlike the arrival handler, content is not checked for emptiness here, so the
        // extra_message value may be null or empty.
        if (message != null) {
            String msg = message.getContent();
            Bundle d = new Bundle();
            d.putString("extra_message", msg);
            d.putString("EXTRA_PLATFORM", "platform_xm");
            NtesPushManager.startPushIntentService(context, "com.netease.push.NOTIFICATION_OPENED", d);
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        Log.i(TAG, "onNotificationMessageArrived");
        if (message != null) {
            String msg = message.getContent();
            // Arrivals with empty content are dropped and only logged.
            if (!TextUtils.isEmpty(msg)) {
                Bundle d = new Bundle();
                d.putString("extra_message", msg);
                d.putString("EXTRA_PLATFORM", "platform_xm");
                NtesPushManager.startPushIntentService(context, "com.netease.push.NOTIFICATION_RECEIVED", d);
            }
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        Log.i(TAG, "onReceiveRegisterResult");
        String command = message.getCommand();

        // The reason is logged whenever present, for successful and failed results alike.
        if(!TextUtils.isEmpty(message.getReason())) {
            Log.i(TAG, message.getReason());
        }

        String pushId = null;
        // The new push id is the first command argument. A null or empty list leaves pushId null,
        // and nothing is sent.
        List<String> arguments = message.getCommandArguments();
        if (arguments != null && arguments.size() > 0) {
            pushId = arguments.get(0);
        }
        // All three conditions must hold: the command is "register", the result code is 0, and the
        // id is non-empty. For example, a register result with a non-zero code sends nothing, and
        // neither does one without arguments.
        if ("register".equals(command) && message.getResultCode()==0L && !TextUtils.isEmpty(pushId)) {

            Log.i(TAG, "onReceivePushId -> XMPushId = " + pushId);
            Bundle data = new Bundle();
            data.putString("extra_registration_id", pushId);
            data.putString("EXTRA_PLATFORM", "platform_xm");
            NtesPushManager.startPushIntentService(context, "com.netease.push.REGISTRATION", data);

        }
    }
}
