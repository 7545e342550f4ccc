package com.netease.push.newpush.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.netease.push.newpush.NtesPushManager;

/**
 * Receives what every push platform hands on (see NtesPushManager.startPushIntentService). The app
 * subclasses it, declares the subclass in its manifest and passes the class to NtesPushManager.init.
 */
public abstract class NtesPushIntentService extends IntentService {

    public NtesPushIntentService() {
        super("NtesPushIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService may hand over a null intent. That case, and an intent without "args", are
        // dropped.
        Bundle args = intent == null ? null : intent.getBundleExtra("args");
        if (args == null) {
            return;
        }
        // The action comes from the intent itself; platform and payload come from the args bundle.
        String action = intent.getStringExtra("action");
        String platform = args.getString(NtesPushManager.EXTRA_PLATFORM);
        String message = args.getString(NtesPushManager.EXTRA_MESSAGE);
        // Unknown actions fall through silently. onHandleIntent runs on the service's worker
        // thread, so every callback below runs off the main thread.
        if (NtesPushManager.ACTION_REGISTRATION_ID.equals(action)) {
            onReceiveRegistrationId(this, platform, args.getString(NtesPushManager.EXTRA_REGISTRATION_ID));
        } else if (NtesPushManager.ACTION_MESSAGE_RECEIVED.equals(action)) {
            onReceiveMessage(this, platform, message);
        } else if (NtesPushManager.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
            onNotificationReceived(this, platform, message);
        } else if (NtesPushManager.ACTION_NOTIFICATION_OPENED.equals(action)) {
            onNotificationOpened(this, platform, message);
        }
    }

    /** platform is one of NtesPushManager.PLATFORM_*. */
    public abstract void onReceiveRegistrationId(Context context, String platform, String registrationId);

    /** A pass-through message: the app decides whether and how to show it. */
    public abstract void onReceiveMessage(Context context, String platform, String message);

    /** A notification that the platform has already shown. */
    public abstract void onNotificationReceived(Context context, String platform, String message);

    /**
     * The user opened a notification that the platform showed.
     */
    public abstract void onNotificationOpened(Context context, String platform, String message);
}
