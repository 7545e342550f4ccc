/*
 * Broadcast receiver for messages from the NetEase push service. It accepts an intent only when
 * the action starts with the NETEASE_DOMAIN meta-data value and both the topic and message extras
 * are non-empty. Only topics ending in broadcast or attachment, after lower-casing, are passed on
 * as a MESSAGE_RECEIVED event tagged platform_hy. Anything else is dropped without a log.
 */
package com.netease.push.newpush.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.netease.push.newpush.NtesPushManager;
import com.netease.push.newpush.PushUtils;

import java.util.Locale;

public class PushHYReceiver extends BroadcastReceiver{
    public static final String TAG = PushHYReceiver.class.getName();
    @Override
    public void onReceive(Context context, Intent data) {
        Log.i(TAG, TAG);
        if(data != null) {
            String action = data.getAction();
            // The domain is read from the manifest on every broadcast. A null or empty result
            // rejects every intent, because there is nothing to match the action against.
            String domain = PushUtils.getStrMetaData(context, "NETEASE_DOMAIN");
            if (!TextUtils.isEmpty(domain) && (!TextUtils.isEmpty(action) && action.startsWith(domain))) {
                String topic = data.getStringExtra("topic");
                String message = data.getStringExtra("message");
                if (!TextUtils.isEmpty(topic) && !TextUtils.isEmpty(message)) {

                    // Lower-casing lets a topic such as "User_Broadcast" pass the suffix check,
                    // becoming "user_broadcast".
                    topic = topic.toLowerCase(Locale.getDefault());

                    if (topic.endsWith("broadcast")
                            || topic.endsWith("attachment")) {
                        Log.i(TAG, message);
                        // The message was already checked as non-empty above, so this check always
                        // passes.
                        if (!TextUtils.isEmpty(message)) {
                            Bundle d = new Bundle();
                            d.putString("extra_message", message);
                            d.putString("EXTRA_PLATFORM", "platform_hy");
                            NtesPushManager.startPushIntentService(context, "com.netease.push.MESSAGE_RECEIVED", d);
                        }
                    }
                }
            }
        }
    }
}
