/*
 * Builds and checks route URIs and sends them as sdk_route_event events through the NT singleton.
 * The scheme and authority start from static defaults and can be replaced by init. createUri, both
 * validation paths and the getters read those same fields, so a URI built before init uses the
 * defaults. The Uri overloads throw when the scheme or authority mismatch, while the String
 * overloads also require a non-empty action and silently drop bad input.
 */
package com.netease.cm.core.event.route;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.netease.cm.core.event.INTCallback;
import com.netease.cm.core.event.NT;
import com.netease.cm.core.event.Route;
import com.netease.cm.core.log.NTLog;

import java.util.Map;
import java.util.Set;

/**
 * 用于进行Router的管理
 * 注意（增加协议的时候，不能够与已有的协议发生重复）
 *
 */
public class NTRouterManager {
    public final static String SDK_ROUTE_EVENT = "sdk_route_event";
    private static final String TAG = "NRRouterManager";

    private static String sScheme = "nt";
    private static String sAuthority = "netease";

    /**
     * A null config leaves the current scheme and authority in place.
     */
    public static void init(Route config) {
        if (config != null) {
            sScheme = config.getScheme();
            sAuthority = config.getAuthority();
        }
    }

    public static Uri createUri(String action, Map<String, String> qureyParameter) {
        Uri uri = null;
        if (!TextUtils.isEmpty(action)) {
            Uri.Builder builder = new Uri.Builder();
            builder.scheme(sScheme).authority(sAuthority).path(action);
            if (qureyParameter != null && !qureyParameter.isEmpty()) {
                Set<Map.Entry<String, String>> entries = qureyParameter.entrySet();
                for (Map.Entry<String, String> entry : entries) {
                    builder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            uri = builder.build();
        }
        return uri;
    }

    // 根据参数全路径进行处理
    public static void route(Context context, Uri uri) {
        route(context, uri, null);
    }

    /**
     * 单独的传递回调函数。
     *
     * @param context
     * @param uri
     */
    public static void route(Context context, Uri uri, INTCallback callback) {
        // Only the scheme and authority are checked here, so a URI with no path is still sent.
        if (!URIUtil.verifyNewsUri(uri)) {
            // 不合法的时候抛出异常
            throw new IllegalArgumentException("uri must demo://app.example formater");
        }
        NT.getInstance().sendEvent(context, SDK_ROUTE_EVENT, callback, uri);
    }

    // 根据参数全路径进行处理
    public static void route(Context context, String uri) {
        route(context, uri, null);
    }

    /**
     * 单独的传递回调函数。uri不合法时不发送事件。
     *
     * @param context
     * @param uriStr
     */
    public static void route(Context context, String uriStr, INTCallback callback) {
        Uri uri = str2Uri(uriStr);
        if (uri != null) {
            NT.getInstance().sendEvent(context, SDK_ROUTE_EVENT, callback, uri);
        }
    }

    /**
     * Returns null on any mismatch or parse failure; an exception is printed rather than thrown.
     */
    private static Uri str2Uri(String uriStr) {
        Uri uri = null;
        try {
            uri = Uri.parse(uriStr);
            String protocol = uri.getScheme();
            String authority = uri.getAuthority();
            String action = URIUtil.getUriAction(uri);
            if (sScheme.equals(protocol) && sAuthority.equals(authority) && !TextUtils.isEmpty(action)) {
                return uri;
            } else {
                NTLog.i(TAG, "uri is illegal ----> uri = " + uri);
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getScheme() {
        return sScheme;
    }

    public static String getAuthority() {
        return sAuthority;
    }
}
