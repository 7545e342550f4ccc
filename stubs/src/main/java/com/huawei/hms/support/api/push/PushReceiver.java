package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/** Stand-in for the HMS 2.x PushReceiver: turns the HMS core's token and message broadcasts into the callbacks. */
public abstract class PushReceiver extends BroadcastReceiver {
    static final String ACTION_TOKEN = "com.huawei.android.push.intent.REGISTRATION";
    static final String ACTION_MESSAGE = "com.huawei.android.push.intent.RECEIVE";

    /**
     * Empty here, and onReceive never calls onEvent; in HMS it names notification events such as a
     * notification being opened.
     */
    public enum Event {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (ACTION_TOKEN.equals(intent.getAction())) {
            onToken(context, intent.getStringExtra("device_token"), extras);
        } else if (ACTION_MESSAGE.equals(intent.getAction()) && HuaweiPush.prefs(context).getBoolean("normal_msg", true)) {
            onPushMsg(context, intent.getByteArrayExtra("msg_data"), extras);
        }
    }

    public abstract void onToken(Context context, String token, Bundle extras);

    public abstract boolean onPushMsg(Context context, byte[] msg, Bundle bundle);

    public void onEvent(Context context, Event event, Bundle extras) {
    }

    public abstract void onPushState(Context context, boolean pushState);
}
