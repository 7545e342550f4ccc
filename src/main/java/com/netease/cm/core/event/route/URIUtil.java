/*
 * Reads parts of an android Uri. It returns the query parameters as a map or a single value, and
 * the path with one leading separator removed as the action. It also checks whether a Uri carries
 * the scheme and authority currently held by the router manager. Null input gives null or false
 * instead of an exception.
 */
package com.netease.cm.core.event.route;

import android.net.Uri;
import android.text.TextUtils;

import com.netease.cm.core.log.NTLog;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 协议参数以及action名
 */
public class URIUtil {


    /**
     * Returns null for a null uri but an empty map when there is no query. For a key repeated in
     * the query, getQueryParameter yields only its first value.
     */
    public static Map<String, String> getQueryParams(Uri uri) {
        if (uri == null) {
            return null;
        }
        Map<String, String> router = new HashMap<>();
        Set<String> set = uri.getQueryParameterNames();
        if (verifyCollection(set)) {
            for (String key : set) {
                String value = uri.getQueryParameter(key);
                router.put(key, value);
            }
        }
        return router;
    }

    public static String getQueryParams(Uri uri, String key) {
        if (uri == null || key == null) {
            return null;
        }
        return uri.getQueryParameter(key);
    }

    /**
     * 获取path中的action（去掉开头的分隔符）
     *
     * @param uri
     * @return
     */
    public static String getUriAction(Uri uri) {
        if (uri == null) {
            return null;
        } else {
            String uriPath = uri.getPath();
            // File.separator is "/" on Android. The length check keeps a bare "/" as the action
            // instead of turning it into an empty string. Example: path "/detail/list" gives
            // "detail/list".
            if (!TextUtils.isEmpty(uriPath) && uriPath.length() > 1 && uriPath.startsWith(File.separator)) {
                uriPath = uriPath.substring(1);
            }
            return uriPath;
        }
    }

    /**
     * 获取uri对应的路径中对应的action信息
     *
     * @param uriStr
     * @return
     */
    public static String getUriAction(String uriStr) {
        // Same stripping as the Uri overload, but a parse failure is printed and returns null.
        if (TextUtils.isEmpty(uriStr)) {
            return null;
        }
        Uri uri = null;
        try {
            uri = Uri.parse(uriStr);
            String uriPath = uri.getPath();
            if (!TextUtils.isEmpty(uriPath) && uriPath.length() > 1 && uriPath.startsWith(File.separator)) {
                uriPath = uriPath.substring(1);
            }
            return uriPath;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    public static boolean verifyAction(String action, Uri uri) {
        if (TextUtils.isEmpty(action) || uri == null) {
            return false;
        }
        String uriAction = getUriAction(uri);
        return action.equals(uriAction);
    }

    @SuppressWarnings("rawtypes")
    private static boolean verifyCollection(Collection col) {
        if (col == null || col.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Unlike the router's string check, the path is not examined here; each call also logs the
     * whole uri.
     */
    public static boolean verifyNewsUri(Uri uri) {
        if (uri != null) {
            NTLog.i("verifyUri", uri.toString());
            String scheme = uri.getScheme();
            // The configured value is the receiver of equals, so a uri without a scheme or
            // authority just fails the check.
            if (NTRouterManager.getScheme().equals(scheme)) {
                String host = uri.getAuthority();
                if (NTRouterManager.getAuthority().equals(host)) {
                    return true;
                }
            }
        }
        return false;
    }
}
