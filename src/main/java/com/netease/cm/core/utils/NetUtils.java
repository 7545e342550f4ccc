/*
 * Asks the ConnectivityManager, reached through the context held by Core, whether an active
 * network exists and is connected.
 */
package com.netease.cm.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.netease.cm.core.Core;

public class NetUtils {

    /** True when the device has a connected network. */
    public static boolean checkNetwork() {
        ConnectivityManager manager = (ConnectivityManager) Core.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager and a missing active network both end as false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
