/*
 * Static entry point. init keeps the application context and copies each config's app id and
 * secret into the static fields of the matching target class. share and login then map a ShareType
 * to a target singleton and delegate to it. init must run before any target instance is created,
 * because targets such as QQ read their app id in their constructor.
 */
package com.netease.share.base;

import android.app.Activity;
import android.content.Context;

import com.netease.share.share.qq.QQ;
import com.netease.share.share.sina.Sina;
import com.netease.share.share.sina.SinaConfig;
import com.netease.share.share.wx.WeiXin;
import com.netease.share.share.yx.YiXin;

/**
 * Entry of the share library: init once with the application and the targets' configs, then share or
 * log in by ShareType.
 */
public class ShareManager {

    private static Context sContext;

    public static void init(Context context, BaseConfig... configs) {
        // Keeps the application context rather than the passed context, so the static field does
        // not hold on to an activity.
        sContext = context.getApplicationContext();
        // A later config of the same type overwrites the values set by an earlier one.
        for (BaseConfig config : configs) {
            switch (config.getShareType()) {
                case WEIXIN:
                    WeiXin.setAppId(config.getAppId());
                    WeiXin.setSecret(config.getSecret());
                    break;
                case SINA:
                    Sina.setAppId(config.getAppId());
                    Sina.setSecret(config.getSecret());
                    // The Sina config must be a SinaConfig; any other config class reporting SINA
                    // fails this cast with ClassCastException.
                    Sina.setRedirectUrl(((SinaConfig) config).getRedirectUrl());
                    break;
                // Yixin and QQ take only the app id; any secret in their configs is ignored.
                case YIXIN:
                    YiXin.setAppId(config.getAppId());
                    break;
                case QQ:
                    QQ.setAppId(config.getAppId());
                    break;
                // WEIXIN_TIMELINE and YIXIN_TIMELINE configs set nothing. Those types reach the
                // same singletons as WEIXIN and YIXIN, so they use the same settings.
                default:
                    break;
            }
        }
    }

    public static Context getContext() {
        return sContext;
    }

    public static void share(Activity activity, ShareType type, ShareArgs args, OnShareCallback shareCallback) {
        get(type).share(activity, type, args, shareCallback);
    }

    /**
     * Third-party login: the callback gets the target's bind with the user's name and avatar.
     */
    public static void login(Activity activity, ShareType type, OnAuthCallback onAuthCallback) {
        get(type).auth(activity, onAuthCallback);
    }

    /**
     * Both Weixin types return the WeiXin singleton, and every type not listed, YIXIN and
     * YIXIN_TIMELINE included, falls through to YiXin. A null type throws NullPointerException at
     * the switch.
     */
    private static BaseShare<?> get(ShareType type) {
        switch (type) {
            case WEIXIN:
            case WEIXIN_TIMELINE:
                return WeiXin.getInstance();
            case SINA:
                return Sina.getInstance();
            case QQ:
                return QQ.getInstance();
            default:
                return YiXin.getInstance();
        }
    }
}
