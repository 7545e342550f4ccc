/*
 * Application entry point. super.onCreate runs first and does the base class's setup. Then the
 * share library is set up with the four channel configurations, followed by MNGalaxy and then
 * PushManager. Last, one receiver for network state changes is registered.
 */
package com.netease.micronews.base;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.netease.micronews.base.receiver.NetStateReceiver;
import com.netease.micronews.business.base.BBaseApplication;
import com.netease.micronews.business.galaxy.MNGalaxy;
import com.netease.micronews.business.push.PushManager;
import com.netease.micronews.core.CoreApplication;
import com.netease.share.base.ShareManager;
import com.netease.share.share.qq.QQConfig;
import com.netease.share.share.sina.SinaConfig;
import com.netease.share.share.wx.WXConfig;
import com.netease.share.share.yx.YXConfig;

/**
 * 应用入口：数据层之后启动分享、银河统计、推送和网络状态监听
 */
public class MNApplication extends BBaseApplication {

    private static final String WX_APP_ID = "YOUR_WX_APPID";
    private static final String WX_SECRET = "YOUR_WX_SECRET";
    private static final String SINA_APP_KEY = "YOUR_SINA_APPKEY";
    private static final String SINA_SECRET = "YOUR_SINA_SECRET";
    private static final String SINA_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    private static final String YX_APP_ID = "YOUR_YX_APPID";
    private static final String YX_SECRET = "YOUR_YX_SECRET";
    private static final String QQ_APP_ID = "YOUR_QQ_APPID";
    private static final String QQ_APP_KEY = "YOUR_QQ_APPKEY";

    /**
     * The cast throws ClassCastException if the object held by CoreApplication is not an
     * MNApplication.
     */
    public static MNApplication getInstance() {
        return (MNApplication) CoreApplication.getInstance();
    }

    @Override
    public void onCreate() {
        // The base application's setup runs before any module below starts.
        super.onCreate();
        ShareManager.init(this, new WXConfig(WX_APP_ID, WX_SECRET),
                new SinaConfig(SINA_APP_KEY, SINA_SECRET, SINA_REDIRECT_URL), new YXConfig(YX_APP_ID, YX_SECRET),
                new QQConfig(QQ_APP_ID, QQ_APP_KEY));
        MNGalaxy.getInstance().init(this);
        PushManager.INSTANCE.init(this);
        // Covers general connectivity changes plus Wi-Fi enabled state and Wi-Fi network state;
        // the receiver stays registered for as long as the process lives.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(new NetStateReceiver(), filter);
    }
}
