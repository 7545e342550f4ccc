package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** Stand-in for the Meizu push SDK's PushManager: keeps the push id and the push switch on the device. */
public class PushManager {

    public static void register(Context context, String appId, String appKey) {
        // The id is made on the device here; the Meizu SDK gets it from its server.
        prefs(context).edit().putString("push_id", UUID.randomUUID().toString()).apply();
    }

    public static String getPushId(Context context) {
        return prefs(context).getString("push_id", null);
    }

    /** Applies only to the push id this device was given. */
    public static void switchPush(Context context, String appId, String appKey, String pushId, int type, boolean on) {
        if (pushId != null && pushId.equals(getPushId(context))) {
            prefs(context).edit().putBoolean("switch_" + type, on).apply();
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("mzpush", Context.MODE_PRIVATE);
    }
}
