/*
 * Static helpers that gather app, device, network and locale facts; getInfo combines almost all of
 * them into one JSON object for log payloads. App id, channel and preinstalled channel prefer
 * values set on GalaxyImpl and fall back to manifest meta-data. IMEI, MAC, Android ID and the
 * composed device id are cached in PrefHelper under galaxy_pre_key_* keys once a non-empty value
 * is read, so later calls return the stored value even if the source changes. Many getters catch
 * exceptions and return an empty or default value, and all context-taking ones expect a non-null
 * Context.
 */
package com.netease.galaxy;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工具
 */
class Tools {

    /**
     * Wall-clock milliseconds since the epoch.
     */
    static long getTimeStamp() {
        return System.currentTimeMillis();
    }

    /**
     * 获取AppId
     * @param context
     * @return AppId
     */
    static String getAppId(Context context) {
        // Resolution order is the value set on GalaxyImpl, then the APPKEY meta-data entry, then
        // an empty string, so the result is never null.
        String appId = GalaxyImpl.getAppId();
        if (TextUtils.isEmpty(appId)) {
            appId = getApplicationMetaData(context, "APPKEY");
            if (TextUtils.isEmpty(appId)) {
                appId = "";
            }
        }
        return appId;
    }

    /**
     * 获取渠道号
     * @param context
     * @return 渠道号
     */
    static String getChannel(Context context) {
        // Same order as getAppId, using the Channel meta-data key; the result is never null.
        String channel = GalaxyImpl.getChannel();
        if (TextUtils.isEmpty(channel)) {
            channel = getApplicationMetaData(context, "Channel");
            if (TextUtils.isEmpty(channel)) {
                channel = "";
            }
        }
        return channel;
    }

    /**
     * 获取预装渠道信息
     *
     * @param context
     * @return 预装的渠道信息（不存在时返回渠道号）
     */
    static String getChannelPreinstalled(Context context) {
        // Falls back to getChannel, so with no override and no Channel_preinstalled entry but
        // Channel set to X, the result is X.
        String channel_preinstalled = GalaxyImpl.getChannelPreinstalled();
        if (TextUtils.isEmpty(channel_preinstalled)) {
            channel_preinstalled = getApplicationMetaData(
                    context, "Channel_preinstalled");
            if (TextUtils.isEmpty(channel_preinstalled)) {
                channel_preinstalled = getChannel(context);
            }
        }
        return channel_preinstalled;
    }

    /**
     * 获取meta_data标签的内容
     * @param context
     * @param key
     * @return MetaData
     */
    private static String getApplicationMetaData(Context context, String key) {
        // Returns null, not empty, when the bundle lacks the key; callers test with isEmpty. Any
        // exception, including one from a missing meta-data bundle, is printed and gives an empty
        // string.
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(
                            context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo != null) {
                Bundle data = appInfo.metaData;
                return data.getString(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取设备ID
     * 1. 存在缓存取缓存的ID
     * 2. 不存在缓存根据Api版本来获取不同的ID，并缓存
     * @param context
     * @return 设备ID
     */
    static String getDevicesId(Context context) {
        // Once a non-empty id is stored, the branch below never runs again, so the id stays the
        // same even after an OS upgrade crosses API 23.
        String id = PrefHelper.getString(context,
                "galaxy_pre_key_device_id", "");
        if (TextUtils.isEmpty(id)) {
            // Below API 23 the id comes from IMEI, MAC or Android ID; from 23 on it is built from
            // Android ID and serial.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                id = getDeviceIdBelowM(context);
            } else {
                id = getDeviceIdUpM(context);
            }
            if (!TextUtils.isEmpty(id)) {
                PrefHelper.putString(context,
                        "galaxy_pre_key_device_id", id);
            }
        }
        return id;
    }

    /**
     * 获取唯一标识
     * 1、采用IMEI号。
     * 2、如果IMEI号为空，则采用MAC地址。
     * 3、MAC地址为空，判断是否为模拟器
     * 4. 即不使用Mac地址也不使用IMEI号。（可能禁止使用非必要权限），那么使用androidId
     * 5. 如果前3种均获取不到则使用默认IMEI号
     *
     * @param context
     * @return 设备ID
     */
    private static synchronized String getDeviceIdBelowM(Context context) {
        // Each source is tried only when the previous one gave null or empty. On an emulator
        // Android ID is skipped and the fixed literal is used, so the result is never empty.
        String id = getIMEI(context);
        if (TextUtils.isEmpty(id)) {
            id = getMac(context);
            if (TextUtils.isEmpty(id)) {
                if (!isEmulator(context)) {
                    // 不使用Mac地址也不使用IMEI号。（可能禁止使用非必要权限）
                    id = getAndroidId(context);
                }
                if (TextUtils.isEmpty(id)) {
                    // The same literal makes isEmulator return true when it is stored as the IMEI.
                    id = "000000000000000";
                }
            }
        }
        return id;
    }

    /**
     * 使用android_id和SERIAL（最多20位）生成设备标识，
     * 经Base64编码并URL编码后返回
     *
     * @param context
     * @return 设备ID
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    private static synchronized String getDeviceIdUpM(Context context) {
        // Builds "\t\t" + android_id + "\t" + serial and Base64-encodes it with NO_WRAP. The
        // result is then URL-encoded, because Base64 output can contain '+', '/' and '='.
        final String seperator = "\t";
        String serial = "";
        // Build.SERIAL is read only above API 8; otherwise serial stays empty.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            serial = android.os.Build.SERIAL;
        }
        if (null == serial) {
            serial = "";
        }
        // Trimmed, then capped at 20 characters, so a 25-character serial keeps its first 20.
        serial = serial.trim();
        if (serial.length() > 20) {
            serial = serial.substring(0, 20);
        }

        final String androidData = seperator + seperator +
                Settings.Secure.getString(
                        context.getContentResolver(),
                        Settings.Secure.ANDROID_ID)
                + seperator + serial;

        String id = Base64.encodeToString(androidData.getBytes(), Base64.NO_WRAP);
        id = URLEncoder.encode(id);
        return id;
    }

    /**
     * 判断是否为模拟器
     * @param context
     * @return 是否为模拟器
     */
    static boolean isEmulator(Context context) {
        // True when the IMEI equals the fixed literal, or the model is "sdk" or "google_sdk", or
        // the brand is "generic". Model and brand are compared ignoring case.
        String imei = getIMEI(context);
        return "000000000000000".equals(imei) || Build.MODEL.equalsIgnoreCase("sdk") || Build.MODEL.equalsIgnoreCase("google_sdk")
                || Build.BRAND.equalsIgnoreCase("generic");
    }

    static String getIMEI(Context context) {
        String imei = null;
        try {
            // Returns the cached IMEI if present; otherwise it asks TelephonyManager and caches
            // only a non-empty result. Any exception returns null, so callers treat null as
            // absent.
            imei = PrefHelper.getString(context,
                    "galaxy_pre_key_imei", "");
            if (TextUtils.isEmpty(imei)) {
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                imei = tm.getDeviceId();
                if (!TextUtils.isEmpty(imei)) {
                    PrefHelper.putString(context,
                            "galaxy_pre_key_imei", imei);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            imei = null;
        }
        return imei;
    }

    /**
     * 获取mac地址
     * @param context
     * @return mac地址
     */
    static String getMac(Context context) {
        String mac = "";
        try {
            // Same cache-then-query pattern as getIMEI. An exception gives an empty string, but a
            // null from getMacAddress is returned as null and not cached.
            mac = PrefHelper.getString(context,
                    "galaxy_pre_key_mac", "");
            if (TextUtils.isEmpty(mac)) {
                WifiManager wifi = (WifiManager) context
                        .getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifi.getConnectionInfo();
                mac = info.getMacAddress();
                if (!TextUtils.isEmpty(mac)) {
                    PrefHelper.putString(context,
                            "galaxy_pre_key_mac", mac);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mac = "";
        }
        return mac;
    }

    /**
     * 获取AndroidId
     * @param context
     * @return AndroidId
     */
    static String getAndroidId(Context context) {
        String id = "";
        try {
            // Same cache-then-query pattern for Settings.Secure.ANDROID_ID; exceptions give an
            // empty string.
            id = PrefHelper.getString(context,
                    "galaxy_pre_key_androidid", "");
            if (TextUtils.isEmpty(id)) {
                id = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                if (!TextUtils.isEmpty(id)) {
                    PrefHelper.putString(context,
                            "galaxy_pre_key_androidid", id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            id = "";
        }
        return id;
    }

    /**
     * 获取包名
     * @param context
     * @return 包名
     */
    static String getPackageName(Context context) {
        String packageName = "";
        try {
            packageName = context.getPackageName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageName;
    }

    /**
     * 获取App版本号
     * @param context
     * @return App版本号
     */
    static String getAppVersion(Context context) {
        // Version name of this app's own package, or null when the lookup fails.
        return getAppVersion(context, getPackageName(context));
    }

    /**
     * 获取指定App的版本号
     * @param context
     * @param packageName
     * @return 指定App的版本号
     */
    static String getAppVersion(Context context, String packageName) {
        String version = null;
        PackageInfo packageInfo = getAppInfo(context, packageName);
        if (packageInfo != null) {
            version = packageInfo.versionName;
        }
        return version;
    }

    /**
     * 获取App的内部版本号
     * @param context
     * @return App的内部版本号
     */
    static int getAppVersionCode(Context context) {
        // Version code of this app's own package, or 0 when the lookup fails.
        return getAppVersionCode(context, getPackageName(context));
    }

    /**
     * 获取指定App的内部版本号
     * @param context
     * @param packageName
     * @return 指定App的内部版本号
     */
    static int getAppVersionCode(Context context, String packageName) {
        int version = 0;
        PackageInfo packageInfo = getAppInfo(context, packageName);
        if (packageInfo != null) {
            version = packageInfo.versionCode;
        }
        return version;
    }

    /**
     * 获取指定App信息
     * @param context
     * @param packageName 包名
     * @return 指定App信息
     */
    static PackageInfo getAppInfo(Context context, String packageName) {
        PackageInfo info = null;
        // An empty package name returns null without a query. Only NameNotFoundException is
        // caught, so other exceptions reach the caller.
        if (!TextUtils.isEmpty(packageName)) {
            try {
                PackageManager pm = context.getPackageManager();
                info = pm.getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return info;
    }

    /**
     * 获取设备分辨率(width*height)
     * @param context
     * @return 设备分辨率(width*height)
     */
    static String getResolution(Context context) {
        // Width and height in pixels of the default display, such as "1080*1920"; empty if
        // anything throws.
        String wh = "";
        try {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            wh = dm.widthPixels + "*" + dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wh;

    }

    /**
     * 获取网络类型
     * @param context
     * @return 网络类型
     */
    static String getNetType(Context context) {
        // Gives "unknown" without the network-state permission or with nothing connected, "WIFI"
        // for Wi-Fi, and otherwise the mobile subtype name. Wi-Fi is checked first, so it wins
        // when both are connected.
        String netType = "unknown";
        try {
            PackageManager pm = context.getPackageManager();
            if (pm.checkPermission("android.permission.ACCESS_NETWORK_STATE",
                    context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                ConnectivityManager manager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (manager != null) {
                    NetworkInfo networkInfo = manager
                            .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        netType = "WIFI";
                    } else {
                        networkInfo = manager
                                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                        if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                            netType = networkInfo.getSubtypeName();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return netType;
    }

    /**
     * 获取运营商
     * @param context
     * @return 运营商
     */
    static String getOperatorName(Context context) {
        // SIM operator name, or an empty string when the service is absent or throws.
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                return telephonyManager.getSimOperatorName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取IMSI
     * @param context
     * @return IMSI（获取不到时返回""）
     */
    static String getIMSI(Context context) {
        // Exceptions are swallowed without printing, and a null or empty IMSI also gives an empty
        // string.
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            String IMSI = tm.getSubscriberId();// 获取到IMSI
            if (!TextUtils.isEmpty(IMSI)) {
                return IMSI;
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * 获取默认语言
     * @return 默认语言
     */
    static String getDefaultLanguage() {
        // Language code of the default locale, or empty on failure.
        String language = "";
        try {
            Locale locale = Locale.getDefault();
            language = locale.getLanguage();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return language;
    }

    /**
     * 获取默认国家
     * @return 默认国家
     */
    static String getDefaultCountry() {
        // Country code of the default locale, or empty on failure.
        String country = "";
        try {
            Locale locale = Locale.getDefault();
            country = locale.getCountry();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return country;
    }

    /**
     * 获取默认时区
     * @return 默认时区
     */
    static String getDefaultTimeZone() {
        String tz = "";
        try {
            TimeZone timeZone = TimeZone.getDefault();
            // Uses the zone's display name in the default locale, not its ID.
            tz = timeZone.getDisplayName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tz;
    }

    /**
     * 获取程序集
     * @param context
     * @return 程序集
     */
    static String getProg(Context context) {
        // JSON array text written by setProg; getInfo parses it back.
        return PrefHelper
                .getString(context, "galaxy_pre_key_prog", "");
    }

    /**
     * 设置程序集
     * @param prog 程序集
     */
    static void setProg(String prog) {
        // Does nothing while Galaxy has no context, so a value set before that is lost.
        if (Galaxy.getContext() != null) {
            PrefHelper.putString(Galaxy.getContext(),
                    "galaxy_pre_key_prog", prog);
        }
    }

    /**
     * 收集公用的部分
     * @param context
     * @param sessionId 一次启动的sessionId
     * @return 公用的部分
     */
    static JSONObject getInfo(Context context, String sessionId) {
        // Reads every field first, then writes each under a short key. The identifier getters fill
        // or reuse the PrefHelper cache, so only the first call may query system services.
        String deviceId = Tools.getDevicesId(context);
        String imei = Tools.getIMEI(context);
        String mac = Tools.getMac(context);
        String androidId = Tools.getAndroidId(context);
        // dec is the encrypted concatenation of imei, mac and androidId; Java string concatenation
        // turns a null part into the text "null".
        String ima = Tools.encryptData(imei + mac + androidId);
        String os = "a";
        String oSystemVersion = android.os.Build.VERSION.RELEASE;
        int osvi = android.os.Build.VERSION.SDK_INT;
        String serial = android.os.Build.SERIAL;
        String phoneModel = android.os.Build.MODEL;
        String brand = android.os.Build.BRAND;
        String manu = android.os.Build.MANUFACTURER;
        String dis = android.os.Build.DISPLAY;
        String cpu = android.os.Build.CPU_ABI;
        String resolution = Tools.getResolution(context);
        String nt = Tools.getNetType(context);
        String operator = Tools.getOperatorName(context);
        Tools.getIMSI(context);
        String cn = Tools.getDefaultCountry();
        String language = Tools.getDefaultLanguage();
        String tz = Tools.getDefaultTimeZone();
        String appId = Tools.getAppId(context);
        String pk = Tools.getPackageName(context);
        String apkVersionName = Tools.getAppVersion(context);
        int apkVersionCode = Tools.getAppVersionCode(context);
        String channelId = Tools.getChannel(context);
        String mid = Tools.getChannelPreinstalled(context);
        String prog = Tools.getProg(context);
        // act is the encrypted device id and sk the encrypted session id. encryptData returns null
        // or empty input unchanged and returns empty if encryption throws.
        String act = Tools.encryptData(deviceId);
        String sk = Tools.encryptData(sessionId);
        JSONObject info = new JSONObject();
        JsonUtil.putJsonValue(info, deviceId, "u");
        JsonUtil.putJsonValue(info, imei, "imei");
        JsonUtil.putJsonValue(info, mac, "mac");
        JsonUtil.putJsonValue(info, androidId,
                "aid");
        JsonUtil.putJsonValue(info, ima, "dec");
        JsonUtil.putJsonValue(info, os, "os");
        JsonUtil.putJsonValue(info, oSystemVersion,
                "o");
        // osvi is stored as an int, not a string, as is bd below.
        JsonUtil.putJsonValue(info, osvi,
                "osvi");
        JsonUtil.putJsonValue(info, serial,
                "serial");
        JsonUtil.putJsonValue(info, phoneModel,
                "m");
        JsonUtil.putJsonValue(info, brand, "br");
        JsonUtil.putJsonValue(info, manu, "manu");
        JsonUtil.putJsonValue(info, dis, "dis");
        JsonUtil.putJsonValue(info, cpu, "c");
        JsonUtil.putJsonValue(info, resolution,
                "r");
        JsonUtil.putJsonValue(info, nt, "nt");
        JsonUtil.putJsonValue(info, operator, "op");
        JsonUtil.putJsonValue(info, cn, "cn");
        JsonUtil.putJsonValue(info, language, "l");
        JsonUtil.putJsonValue(info, tz, "tz");
        JsonUtil.putJsonValue(info, appId, "id");
        JsonUtil.putJsonValue(info, pk, "pk");
        JsonUtil.putJsonValue(info, apkVersionName,
                "v");
        JsonUtil.putJsonValue(info, apkVersionCode,
                "bd");
        JsonUtil.putJsonValue(info, channelId, "chl");
        JsonUtil.putJsonValue(info, mid, "mid");
        // sv is a fixed literal, not read from the app.
        JsonUtil.putJsonValue(info, "1.3.3", "sv");
        JsonUtil.putJsonValue(info, act, "act");
        JsonUtil.putJsonValue(info, sk, "sk");
        // ux holds the serial from API 23 on and the MAC below it, and usa records which one with
        // "2" or "1".
        JsonUtil.putJsonValue(info, osvi >= Build.VERSION_CODES.M ? serial : mac, "ux");
        JsonUtil.putJsonValue(info, osvi < Build.VERSION_CODES.M ? "1" : "2", "usa");
        // prog text is parsed into a JSONArray. Malformed text is printed and the key is omitted,
        // leaving the rest of info intact.
        if (!TextUtils.isEmpty(prog)) {
            try {
                JsonUtil.putJsonValue(info, new JSONArray(prog),
                        "prog");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return info;
    }

    /**
     * 获取用于和反馈匹配的tag
     *
     * @param context
     * @return 用于和反馈匹配的tag
     */
    static String getGalaxyTag(Context context) {
        String tag = "";
        // From API 23 the tag is the cached device id. Below that it is imei#mac with all
        // whitespace removed, built only when at least one part has non-blank text, so IMEI " 12
        // 3" and MAC "aa:bb" give "123#aa:bb".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tag = getDevicesId(context);
        } else {
            String imei = Tools.getIMEI(context);
            String mac = Tools.getMac(context);
            if ((!TextUtils.isEmpty(imei) && !TextUtils.isEmpty(imei.trim()))
                    || (!TextUtils.isEmpty(mac) && !TextUtils.isEmpty(mac.trim()))) {
                tag = imei + "#" + mac;
                tag = tag.replaceAll("\\s", "");
            }
        }
        return tag;
    }

    /**
     * 收集用户添加的信息
     *
     * @return 用户添加的信息
     */
    static JSONObject getUserInfo() {
        JSONObject userInfo = null;
        // GalaxyImpl.getUserInfo fills the map. An empty map gives null rather than an empty
        // object, so callers must null-check.
        Map<String, Object> map = new HashMap<String, Object>();
        GalaxyImpl.getUserInfo(map);
        if (!map.isEmpty()) {
            userInfo = new JSONObject(map);
        }
        return userInfo;
    }

    /**
     * 加密数据
     * @param data 待加密数据
     * @return 加密后的数据
     */
    static String encryptData(String data) {
        // Null or empty input is returned unchanged, and an encryption failure returns an empty
        // string.
        if (!TextUtils.isEmpty(data)) {
            try {
                data = Encrypt.encrypt(data);
            } catch (Exception e) {
                e.printStackTrace();
                data = "";
            }
        }
        return data;
    }
}
