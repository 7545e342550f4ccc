package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.UUID;

/** Stand-in for the Xiaomi push SDK's MiPushClient: issues the registration id on the device and switches push on or off. */
public class MiPushClient {
    static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";

    /** True where Xiaomi's system push service (com.xiaomi.xmsf) is installed. */
    public static boolean shouldUseMIUIPush(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.xiaomi.xmsf", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Issues a new id and hands the "register" command result to the app's PushMessageReceiver. */
    public static void registerPush(Context context, String appId, String appKey) {
        // The id is made on the device here; the Xiaomi SDK gets it from its push server.
        String regId = UUID.randomUUID().toString();
        prefs(context).edit().putString("reg_id", regId).apply();
        ArrayList<String> args = new ArrayList<>();
        args.add(regId);
        context.sendBroadcast(new Intent(ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName())
                .putExtra("type", "command").putExtra("command", "register").putExtra("result_code", 0L)
                .putStringArrayListExtra("arguments", args));
    }

    public static String getRegId(Context context) {
        return prefs(context).getString("reg_id", null);
    }

    public static void enablePush(Context context) {
        prefs(context).edit().putBoolean("enabled", true).apply();
    }

    public static void disablePush(Context context) {
        prefs(context).edit().putBoolean("enabled", false).apply();
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("mipush", Context.MODE_PRIVATE);
    }
}
