/*
 * Keeps NetworkUtil's network type current. start reads it once and registers for connectivity
 * broadcasts. Each broadcast reads it again and asks HTTPDNS to recheck its cache. stop
 * unregisters the receiver.
 */
package com.netease.hearttouch.hthttpdns.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.netease.hearttouch.hthttpdns.HTHttpDNS;

/**
 * 监听网络变化：更新当前网络类型并检查缓存
 */
public class NetworkMonitor extends BroadcastReceiver {
    private Context mContext;

    /**
     * Reads the network type at once, so lookups work before the first broadcast.
     */
    public void start(Context context) {
        mContext = context;
        NetworkUtil.syncNetworkType(context);
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void stop() {
        // Calling stop twice or before start does nothing because mContext is null then; a second
        // unregisterReceiver call would throw IllegalArgumentException.
        if (mContext != null) {
            mContext.unregisterReceiver(this);
            mContext = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkUtil.syncNetworkType(context);
        HTHttpDNS.getInstance().checkCache();
    }
}
