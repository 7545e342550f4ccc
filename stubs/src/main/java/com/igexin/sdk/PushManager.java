package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/** Stand-in for the Getui SDK's PushManager: starts the app's core service, keeps its intent service and the push switch. */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Getui's own screens would run in this activity; this stand-in has none. */
    private void registerPushActivity(Context context, Class<?> activity) {
    }

    public void registerPushIntentService(Context context, Class<?> service) {
        prefs(context).edit().putString("intent_service", service.getName()).apply();
    }

    public void initialize(Context context, Class<?> coreService) {
        context.startService(new Intent(context, coreService));
    }

    public void turnOnPush(Context context) {
        prefs(context).edit().putBoolean("push_on", true).apply();
    }

    public void turnOffPush(Context context) {
        prefs(context).edit().putBoolean("push_on", false).apply();
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("getui", Context.MODE_PRIVATE);
    }
}
