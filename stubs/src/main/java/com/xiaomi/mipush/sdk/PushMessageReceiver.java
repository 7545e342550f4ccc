package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Xiaomi push SDK's PushMessageReceiver: turns the push service's broadcast (extra
 * "type": command, arrived, clicked or pass-through) into the callbacks; messages are dropped while push is disabled.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    /**
     * The callbacks run here inside onReceive on the main thread, whereas Xiaomi's receiver hands
     * the intent to its service, which calls them off the main thread.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra("type");
        if ("command".equals(type)) {
            MiPushCommandMessage command = new MiPushCommandMessage(intent.getStringExtra("command"),
                    intent.getLongExtra("result_code", -1), intent.getStringExtra("reason"),
                    intent.getStringArrayListExtra("arguments"));
            if ("register".equals(command.getCommand())) {
                onReceiveRegisterResult(context, command);
            }
            onCommandResult(context, command);
        } else if (MiPushClient.prefs(context).getBoolean("enabled", true)) {
            MiPushMessage message = new MiPushMessage(intent.getStringExtra("content"));
            if ("arrived".equals(type)) {
                onNotificationMessageArrived(context, message);
            } else if ("clicked".equals(type)) {
                onNotificationMessageClicked(context, message);
            } else {
                onReceivePassThroughMessage(context, message);
            }
        }
    }

    public abstract void onReceivePassThroughMessage(Context context, MiPushMessage message);

    public abstract void onNotificationMessageClicked(Context context, MiPushMessage message);

    public abstract void onNotificationMessageArrived(Context context, MiPushMessage message);

    public abstract void onCommandResult(Context context, MiPushCommandMessage message);

    public abstract void onReceiveRegisterResult(Context context, MiPushCommandMessage message);
}
