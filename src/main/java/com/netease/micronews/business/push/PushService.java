/*
 * Receives callbacks from the push library for the service that PushManager.init registers. A
 * pass-through message is parsed into a PushBean. If the library's needShowPushByUniqueId check on
 * its msgId passes, it goes to PushManager.sendNotify as a one-item list. When a vendor
 * notification is opened, its message is parsed the same way and the page named by its PushContent
 * is started. Registration ids and received notifications are only logged.
 */
package com.netease.micronews.business.push;

import android.content.Context;
import android.content.Intent;

import com.netease.cm.core.log.NTLog;
import com.netease.micronews.core.util.JsonUtils;
import com.netease.push.newpush.NtesPushManager;
import com.netease.push.newpush.service.NtesPushIntentService;

import java.util.Collections;

/**
 * 推送通道交来的消息：透传消息（JSON的PushBean）去重后显示为通知，点击厂商通知时打开对应页面
 */
public class PushService extends NtesPushIntentService {

    private static final String TAG = "PushService";

    @Override
    public void onReceiveRegistrationId(Context context, String platform, String registrationId) {
        NTLog.i(TAG, platform + " registration id " + registrationId);
    }

    @Override
    public void onReceiveMessage(Context context, String platform, String message) {
        PushBean pushBean = parse(message);
        // An unparsable message gives a null bean and is dropped without reaching the
        // de-duplication check.
        if (pushBean != null && NtesPushManager.getInstance().needShowPushByUniqueId(context, pushBean.getMsgId())) {
            PushManager.INSTANCE.sendNotify(Collections.singletonList(pushBean));
        }
    }

    @Override
    public void onNotificationReceived(Context context, String platform, String message) {
        NTLog.i(TAG, platform + " notification " + message);
    }

    @Override
    public void onNotificationOpened(Context context, String platform, String message) {
        PushBean pushBean = parse(message);
        // When the message did not parse, content stays null and no activity is started.
        PushBean.PushContent content = pushBean == null ? null
                : JsonUtils.fromJson(pushBean.getMessage().getContent(), PushBean.PushContent.class);
        if (content != null) {
            // A Service has no task of its own, so starting an activity from here needs
            // FLAG_ACTIVITY_NEW_TASK.
            context.startActivity(PushManager.INSTANCE.buildIntent(context, content).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    private static PushBean parse(String message) {
        try {
            PushBean pushBean = JsonUtils.fromJson(message, PushBean.class);
            // A bean without a message is rejected here, so callers can call getMessage() without
            // a null check.
            return pushBean != null && pushBean.getMessage() != null ? pushBean : null;
        } catch (RuntimeException e) {
            NTLog.w(TAG, "not a push message: " + message);
            return null;
        }
    }
}
