/*
 * Turns Getui callbacks into the shared push actions. Each callback builds a Bundle tagged with
 * the Getui platform and starts the app's intent service through NtesPushManager.
 */
package com.netease.push.newpush.service;

import android.content.Context;
import android.os.Bundle;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;
import com.netease.push.newpush.NtesPushManager;

import java.nio.charset.StandardCharsets;

/**
 * Forwards the Getui client id and pass-through payloads to the shared intent service.
 */
public class PushGTIntentService extends GTIntentService {

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Bundle data = new Bundle();
        // The client id is passed on as the registration id, with no null or empty check.
        data.putString(NtesPushManager.EXTRA_REGISTRATION_ID, clientid);
        data.putString(NtesPushManager.EXTRA_PLATFORM, NtesPushManager.PLATFORM_GT);
        NtesPushManager.startPushIntentService(context, NtesPushManager.ACTION_REGISTRATION_ID, data);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        byte[] payload = msg.getPayload();
        // A missing or empty payload is dropped, so no message action is started for it.
        if (payload != null && payload.length > 0) {
            Bundle d = new Bundle();
            // Decodes the payload bytes as UTF-8. Invalid byte sequences become replacement
            // characters rather than throwing.
            d.putString(NtesPushManager.EXTRA_MESSAGE, new String(payload, StandardCharsets.UTF_8));
            d.putString(NtesPushManager.EXTRA_PLATFORM, NtesPushManager.PLATFORM_GT);
            NtesPushManager.startPushIntentService(context, NtesPushManager.ACTION_MESSAGE_RECEIVED, d);
        }
    }
}
