package com.huawei.hms.support.api.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.huawei.hms.api.HuaweiApiClient;

import java.util.UUID;

/** Stand-in for the HMS 2.x push API: issues the token on the device and switches pass-through messages on or off. */
public final class HuaweiPush {

    public static final class HuaweiPushApi {

        /** Over a connected client, issues a token and hands it to the app's PushReceiver. */
        public static void getToken(HuaweiApiClient client) {
            if (client.isConnected()) {
                Context c = client.getContext();
                c.sendBroadcast(new Intent(PushReceiver.ACTION_TOKEN).setPackage(c.getPackageName())
                        .putExtra("device_token", UUID.randomUUID().toString().replace("-", "")));
            }
        }

        public static void enableReceiveNormalMsg(HuaweiApiClient client, boolean enable) {
            prefs(client.getContext()).edit().putBoolean("normal_msg", enable).apply();
        }
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("hms_push", Context.MODE_PRIVATE);
    }
}
