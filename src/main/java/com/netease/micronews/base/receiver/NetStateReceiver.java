/*
 * Broadcast receiver that checks each intent against three actions in turn. Wi-Fi on/off changes
 * and Wi-Fi network state changes are only logged. A connectivity change is classified as mobile,
 * Wi-Fi or not connected and published through ObservableManager under NOTIFY_TAG as
 * ("NETSTATE_CHANGE", NetState). MNBaseFragment instances registered under that tag receive the
 * message in function. An intent that matches none of the three actions has no effect.
 */
package com.netease.micronews.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;

import com.netease.cm.core.log.NTLog;
import com.netease.micronews.business.communication.ObservableManager;
import com.netease.micronews.core.util.NetWorkUtils;

/**
 * 网络状态监测
 */
public class NetStateReceiver extends BroadcastReceiver {

    /**
     * The observer key is the connectivity action string itself, the same action that causes a
     * notification.
     */
    public static final String NOTIFY_TAG = ConnectivityManager.CONNECTIVITY_ACTION;

    @Override
    public void onReceive(Context context, Intent intent) {
        // 这个监听wifi的打开与关闭，与wifi的连接无关
        if (intent.getAction().equalsIgnoreCase(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
            // A missing extra defaults to 0, the value of WIFI_STATE_DISABLING, so it logs as
            // disabling; the enabled and enabling states are not matched by the switch.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
            NTLog.d("NetStateReceiver", "wifiState" + "-" + wifiState);
            switch (wifiState) {
                case WifiManager.WIFI_STATE_DISABLED:
                    NTLog.d("NetStateReceiver", "wifiState------WIFI_STATE_DISABLED");
                    break;
                case WifiManager.WIFI_STATE_DISABLING:
                    NTLog.d("NetStateReceiver", "wifiState-----WIFI_STATE_DISABLING");
                    break;
            }
        }
        // 这个监听wifi的连接状态即是否连上了一个有效无线路由，当上边广播的状态是WifiManager
        // .WIFI_STATE_DISABLING，和WIFI_STATE_DISABLED的时候，根本不会接到这个广播。
        // 在上边广播接到广播是WifiManager.WIFI_STATE_ENABLED状态的同时也会接到这个广播，
        // 当然刚打开wifi肯定还没有连接到有效的无线
        if (intent.getAction().equalsIgnoreCase(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
            Parcelable parcelableExtra = intent
                    .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            // The extra is null-checked before the cast; the resulting connection flag is only
            // logged.
            if (null != parcelableExtra) {
                NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                NetworkInfo.State state = networkInfo.getState();
                boolean isConnected = state == NetworkInfo.State.CONNECTED;// 当然，这边可以更精确的确定状态
                NTLog.d("NetStateReceiver", "isConnected" + isConnected);
            }
        }

        // 监听网络连接变化
        if (intent.getAction().equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // Not connected gives ERROR, and a mobile connection gives MOBILE. Any other connected
            // network that isMobileConnected rejects is reported as WIFI.
            if (NetWorkUtils.isNetworkConnected(context)) {
                if (NetWorkUtils.isMobileConnected(context)) {
                    NTLog.d("NetStateReceiver", "net data");
                    ObservableManager.newInstance().notify(NOTIFY_TAG, "NETSTATE_CHANGE", NetState.MOBILE);
                } else {
                    NTLog.d("NetStateReceiver", "net wifi");
                    ObservableManager.newInstance().notify(NOTIFY_TAG, "NETSTATE_CHANGE", NetState.WIFI);
                }
            } else {
                NTLog.d("NetStateReceiver", "net error");
                ObservableManager.newInstance().notify(NOTIFY_TAG, "NETSTATE_CHANGE", NetState.ERROR);
            }
        }
    }

    /**
     * MNBaseFragment.function acts only on MOBILE, pausing playback; WIFI and ERROR pass through
     * unused there.
     */
    public enum NetState {
        MOBILE, WIFI, ERROR
    }
}
