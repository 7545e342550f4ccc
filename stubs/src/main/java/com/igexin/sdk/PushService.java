package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import java.util.UUID;

/** Stand-in for Getui's core PushService: gives the app its client id (kept across starts) through the registered intent service. */
public class PushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SharedPreferences sp = PushManager.prefs(this);
        String service = sp.getString("intent_service", null);
        if (service != null) {
            String cid = sp.getString("cid", null);
            if (cid == null) {
                cid = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString("cid", cid).apply();
            }
            startService(new Intent().setClassName(this, service).putExtra("clientid", cid));
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
