package com.netease.pushservice.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.pushservice.event.Event;
import com.netease.pushservice.event.EventHandler;
import com.netease.pushservice.event.EventType;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the NetEase push client's ServiceManager. There is no push server here: registration
 * and the connection events are answered on the device; messages reach the app as broadcasts.
 */
public class ServiceManager {
    private static final ServiceManager INSTANCE = new ServiceManager();
    private final Map<EventType, List<EventHandler>> mHandlers = new EnumMap<>(EventType.class);
    static Context sContext;

    public static ServiceManager getInstance() {
        return INSTANCE;
    }

    /** The stand-in writes no log, so there is nothing to switch. */
    public static void setDebugModel(boolean debug) {
    }

    public void init(String host, int port, Context context) {
        // Host and port are ignored here; the NetEase client connects to that push server.
        sContext = context.getApplicationContext();
    }

    /** Reads the app's manifest meta-data (NETEASE_DOMAIN, NETEASE_PRODUCT_KEY). */
    public String getProperty(String key) {
        try {
            Bundle meta = sContext.getPackageManager()
                    .getApplicationInfo(sContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return meta == null ? null : meta.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Succeeds when a domain and a product key are given. */
    public void register(Context context, String domain, String productKey, String productVersion,
                         Map<String, String> params, EventHandler handler) {
        handler.processEvent(new Event(!TextUtils.isEmpty(domain) && !TextUtils.isEmpty(productKey)));
    }

    public synchronized void addEventHandler(Context context, EventType type, EventHandler handler) {
        if (!mHandlers.containsKey(type)) {
            mHandlers.put(type, new ArrayList<EventHandler>());
        }
        mHandlers.get(type).add(handler);
    }

    public synchronized void removeEventHandler(Context context) {
        mHandlers.clear();
    }

    public void startService(Context context) {
        context.startService(NetEasePushMessageService_V1.getIntent());
        fire(EventType.SERVICE_CONNECT);
    }

    public void unboundService(Context context) {
        fire(EventType.SERVICE_DISCONNECT);
    }

    private synchronized void fire(EventType type) {
        if (mHandlers.containsKey(type)) {
            for (EventHandler handler : mHandlers.get(type)) {
                handler.processEvent(new Event(true));
            }
        }
    }
}
