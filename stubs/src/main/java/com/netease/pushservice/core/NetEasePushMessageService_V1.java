package com.netease.pushservice.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Stand-in for the NetEase push client's background service; with no push server it holds no connection. */
public class NetEasePushMessageService_V1 extends Service {

    /** The explicit intent for this service in the app that ServiceManager.init was given. */
    public static Intent getIntent() {
        return new Intent(ServiceManager.sContext, NetEasePushMessageService_V1.class);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
