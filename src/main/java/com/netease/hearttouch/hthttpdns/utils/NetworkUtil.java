/*
 * Keeps one string label for the current network in a volatile static that other code reads
 * through getNetworkType. syncNetworkType rebuilds the label from the active connection. Wi-Fi
 * gives the wifi prefix plus the SSID, and mobile gives the mobile prefix plus the operator from
 * the supplier registered on HTHttpDNS. Any other or missing connection leaves the no-connection
 * constant. When the SSID cannot be read yet, a placeholder label is stored and a delayed
 * main-thread task replaces it later.
 */
package com.netease.hearttouch.hthttpdns.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.hearttouch.hthttpdns.HTHttpDNS;

import java.util.Random;

public class NetworkUtil {
    public static final String NETWORK_TYPE_NO_CONNECT = "";
    public static final String NETWORK_TYPE_WIFI_PREFIX = "wifi_";
    public static final String NETWORK_TYPE_MOBILE_PREFIX = "mobile_";
    public static final String OPERATOR_MOBILE = "mobile";
    public static final String OPERATOR_CELLPHONE = "mobile_cellphone";
    public static final String OPERATOR_TELECOM = "telecom";
    public static final String OPERATOR_UNICOM = "unicom";
    private static final String NETWORK_TYPE_OTHER = "other";
    /**
     * Produces the throwaway label written at the start of every sync.
     */
    private static Random sRandomNetworkType = new Random();
    /**
     * Volatile, so a label written by syncNetworkType or by the delayed main-thread task is
     * visible to readers on other threads.
     */
    private static volatile String strNetworkType = NETWORK_TYPE_NO_CONNECT;

    public static String getNetworkType() {
        return strNetworkType;
    }

    /**
     * Returns null when the Wi-Fi service throws or reports no connection info; otherwise it
     * returns the SSID as given.
     */
    private static String getWifiSSID(Context context) {
        String ssid = null;
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo curWifiInfo = null;
        try {
            curWifiInfo = wifiManager.getConnectionInfo();
        } catch (Exception e) {
        }
        if (curWifiInfo != null) {
            ssid = curWifiInfo.getSSID();
        }
        return ssid;
    }

    public static void syncNetworkType(final Context context) {

        String networkType = NETWORK_TYPE_NO_CONNECT;
        // Until the final assignment below, readers see this random numeric label instead of the
        // previous network's label.
        strNetworkType = sRandomNetworkType.nextInt() + ""; // 先设置成随机值

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = manager.getActiveNetworkInfo();
        // A null, unavailable or disconnected network skips both branches and keeps the
        // no-connection value.
        if (activeNetInfo != null && activeNetInfo.isAvailable() && activeNetInfo.isConnected()) {
            if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                String curWiFiSSID = getWifiSSID(context);
                if (TextUtils.isEmpty(curWiFiSSID)) {
                    // 无法获取SSID时，先使用统一的未知标志
                    networkType = NETWORK_TYPE_WIFI_PREFIX + "unknown";
                    // 稍后在主线程重新获取SSID
                    Handler handler = new Handler(Looper.getMainLooper());
                    // The retry runs once, 500 ms later on the main thread, and overwrites
                    // whatever label is current at that moment.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String WiFiSSIDNew = getWifiSSID(context);
                            // Only null falls back to unknown here, so an empty SSID yields the
                            // bare wifi prefix.
                            if (WiFiSSIDNew != null) {
                                strNetworkType = NETWORK_TYPE_WIFI_PREFIX + WiFiSSIDNew;
                            } else {
                                strNetworkType = NETWORK_TYPE_WIFI_PREFIX + "unknown";
                            }
                        }
                    }, 500);
                } else {
                    networkType = NETWORK_TYPE_WIFI_PREFIX + curWiFiSSID;
                }
            } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // 再判断运营商类型
                networkType = OPERATOR_CELLPHONE;
                // With no supplier, or a supplier returning an empty operator, the label stays the
                // cellphone constant; operator "unicom" gives "mobile_unicom".
                OperatorSupplier supplier = HTHttpDNS.getInstance().getOperatorSupplier();
                if (supplier != null) {
                    String operator = supplier.getOperator();
                    if (!TextUtils.isEmpty(operator)) {
                        networkType = NETWORK_TYPE_MOBILE_PREFIX + operator;
                    }
                }
            }

        }

        // Connection types other than Wi-Fi and mobile also end here with the no-connection value,
        // because neither branch set networkType.
        strNetworkType = networkType;
    }

    public static boolean changed(String preNetworkType, String currentNetworkType) {
        return false;
    }
}
