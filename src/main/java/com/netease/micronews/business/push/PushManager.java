package com.netease.micronews.business.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.netease.micronews.business.base.BBaseApplication;
import com.netease.micronews.core.util.JsonUtils;
import com.netease.micronews.core.util.SystemUtils;
import com.netease.push.newpush.NtesPushBuilder;
import com.netease.push.newpush.NtesPushManager;

import java.util.List;

/**
 * 推送：启动推送通道，把推送消息显示为通知，点击通知以featherapp://链接打开应用
 */
public enum PushManager {
    INSTANCE;

    private static final String XM_APP_ID = "YOUR_XM_APPID";
    private static final String XM_APP_KEY = "YOUR_XM_APPKEY";
    private static final String CHANNEL = "push";

    public void init(Context context) {
        NtesPushBuilder builder = new NtesPushBuilder().buildXM(new NtesPushBuilder.IXMBuilder() {
            @Override
            public String getAppId() {
                return XM_APP_ID;
            }

            @Override
            public String getAppKey() {
                return XM_APP_KEY;
            }
        }).buildHY(new NtesPushBuilder.IHYBuilder() {
            @Override
            public String getDeviceId() {
                return SystemUtils.getDeviceId();
            }
        });
        NtesPushManager.getInstance().init(context, builder, PushService.class);
    }

    public void sendNotify(List<PushBean> pushBeans) {
        Context context = BBaseApplication.getInstance();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O (API 26). Creating a channel with an
        // existing id again just updates it, so this runs on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_DEFAULT));
        }
        for (PushBean pushBean : pushBeans) {
            PushBean.PushMessage message = pushBean.getMessage();
            // The nested JSON in message.content is parsed here, separately from the outer
            // PushBean.
            PushBean.PushContent content = JsonUtils.fromJson(message.getContent(), PushBean.PushContent.class);
            // Using the same id for notify and the request code keeps one PendingIntent per push
            // id. FLAG_UPDATE_CURRENT then makes a repeat of that id carry the new target.
            int id = (int) content.getId();
            // Below O the channel-less constructor is used, since the channel was not created
            // there.
            Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? new Notification.Builder(context, CHANNEL) : new Notification.Builder(context);
            // setAutoCancel removes the notification when it is tapped. FLAG_IMMUTABLE is required
            // for PendingIntents on Android 12 and later.
            builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                    .setContentTitle(message.getTitle())
                    .setContentText(message.getAlert())
                    .setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(context, id, buildIntent(context, content),
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            manager.notify(id, builder.build());
        }
    }

    /**
     * featherapp://reader/tid 或 featherapp://doc/docid，交给声明了该scheme的启动页
     */
    Intent buildIntent(Context context, PushBean.PushContent content) {
        String host = content.getType() == 1 ? "reader" : "doc";
        // setPackage limits the intent to this app's activities, so another app that handles the
        // same scheme cannot receive it.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("featherapp://" + host + "/" + content.getTarget()))
                .setPackage(context.getPackageName());
    }
}
