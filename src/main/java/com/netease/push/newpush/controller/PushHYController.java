/*
 * Drives the com.netease.pushservice ServiceManager singleton. It reads the server host from
 * manifest meta-data, connects on port 6002, registers this app under a device id taken from the
 * builder, and starts the service. The constructor runs the whole setup, which ends by calling
 * startPush itself. stopPush unbinds and stops NetEasePushMessageService_V1, and remove drops the
 * registered event handlers. mServiceManager is assigned before any check, so start, stop and
 * remove still act on it when setup returned early for a missing host or device id.
 */
package com.netease.push.newpush.controller;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.netease.push.newpush.NtesPushBuilder;
import com.netease.push.newpush.PushUtils;
import com.netease.pushservice.core.NetEasePushMessageService_V1;
import com.netease.pushservice.core.ServiceManager;
import com.netease.pushservice.event.Event;
import com.netease.pushservice.event.EventHandler;
import com.netease.pushservice.event.EventType;

import java.util.HashMap;
import java.util.Map;

public class PushHYController implements PushController {

    private static final String TAG = "PushHYController";
    private ServiceManager mServiceManager;
    private Context mContext;
    /**
     * Filled during setup and captured by the retry handler, so a second register call sends the
     * same domain, key and version.
     */
    private String domain;
    private String productKey;
    private String productVersion;

    public PushHYController(Context c, NtesPushBuilder b){
        mContext = c;
        initPush(b);
    }

    public void initPush(NtesPushBuilder b) {
        initHYPushService(b);
    }

    @Override
    public void startPush() {
        // Debug mode is switched off on every start, even when no manager is held.
        ServiceManager.setDebugModel(false);
        if(null != mServiceManager) {
            mServiceManager.startService(mContext);
            Log.i(TAG, "startPush");
        }
    }

    @Override
    public void stopPush() {
        if(null != mServiceManager) {
            // Unbinding comes first, and then the service itself is stopped through the intent its
            // class supplies.
            mServiceManager.unboundService(mContext);
            mContext.stopService(NetEasePushMessageService_V1.getIntent());
        }
    }

    @Override
    public void remove() {
        if(null != mServiceManager) {
            Log.i(TAG, "remove");
            mServiceManager.removeEventHandler(mContext);
        }
    }

    private void initHYPushService(NtesPushBuilder b){
        mServiceManager = ServiceManager.getInstance();
        // The host comes from the app manifest. Null (no meta-data or no key) and "" (failed
        // lookup) both stop setup here, before init and before any handler is added.
        String host = PushUtils.getStrMetaData(mContext, "NETEASE_HOST");
        if(TextUtils.isEmpty(host)){
            Log.e(TAG,"host is empty , can not init");
            return;
        }
        mServiceManager.init(host, 6002, mContext);

        // Domain and product key are read from the ServiceManager after init. The version is the
        // app's versionName and may be null.
        domain = mServiceManager.getProperty("NETEASE_DOMAIN");
        productKey=mServiceManager.getProperty("NETEASE_PRODUCT_KEY");
        productVersion = PushUtils.getAppVersion(mContext);

        Map<String, String> param=new HashMap<>();
        // A device id is required: a null builder, a null HY sub-builder or an empty id each log
        // an error and return. No connect handlers are added and the service is not started in
        // those cases.
        if(b!=null && b.mIHYBuilder!=null){
            if(!TextUtils.isEmpty(b.mIHYBuilder.getDeviceId())){
                final String deviceId = b.mIHYBuilder.getDeviceId();
                // The builder's id is sent to the server under the oldDeviceId parameter.
                param.put("oldDeviceId", deviceId);
                mServiceManager.register(mContext,domain,productKey, productVersion, param, new EventHandler() {
                    @Override
                    public void processEvent(Event e) {
                        if (!e.isSuccess()) {
                            // retry once after dropping the previous handlers
                            mServiceManager.removeEventHandler(mContext);
                            mServiceManager.register(mContext,domain,productKey, productVersion, param, new EventHandler() {
                                @Override
                                public void processEvent(Event e) {
                                    // A second failure is only logged and no further attempt is
                                    // made.
                                    if (!e.isSuccess()) {
                                        Log.i(TAG, "register failed");
                                    } else {
                                        Log.i(TAG, "register successfully");
                                    }
                                }
                            });
                        } else {
                            Log.i(TAG, "register successfully");
                        }
                    }
                });
            }else{
                Log.e(TAG, "deviceId isEmpty, HYPushService init Failed");
                return;
            }

         }else{
            Log.e(TAG, "deviceId isEmpty, HYPushService init Failed");
            return;
        }

        // The connect and disconnect handlers only write log lines.
        mServiceManager.addEventHandler(mContext, EventType.SERVICE_CONNECT, new EventHandler() {
            @Override
            public void processEvent(Event e) {
                Log.i(TAG, "register successfully");
            }
        });

        mServiceManager.addEventHandler(mContext, EventType.SERVICE_DISCONNECT, new EventHandler() {
            @Override
            public void processEvent(Event e) {
                Log.i(TAG, "disconnect from server!!!");
            }
        });

        Log.i(TAG, "ServiceManager init");
        // Setup ends by starting the service, so callers need not call startPush after
        // construction.
        startPush();
    }

}
