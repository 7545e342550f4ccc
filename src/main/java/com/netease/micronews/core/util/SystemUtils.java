/*
 * Reads display, package and telephony facts from the system, using CoreApplication's instance as
 * the context. Unit conversions and screen size use the system-wide Resources, so they reflect the
 * device display rather than app-specific configuration. String getters turn null into an empty
 * string, and the lookups that can throw catch the exception and fall back to empty.
 */
package com.netease.micronews.core.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.netease.galaxy.Galaxy;
import com.netease.micronews.core.CoreApplication;

/**
 * Screen and device facts. The String results are never null (callers URL-encode them): "" when
 * unknown. The device id and MAC are the analytics SDK's, so both report the same device.
 */
public class SystemUtils {

    /**
     * Multiplies by display density: 6dp at density 3.0 gives 18.0px.
     */
    public static float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics());
    }

    /**
     * Also applies the user's font scale: 14sp at density 3.0 and font scale 1.15 gives 48.3px.
     */
    public static float sp2px(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics());
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static String getAppVersion() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getAppVersionCode() {
        PackageInfo info = packageInfo();
        // versionCode is an int turned into text; the result is empty only when package info is
        // unavailable.
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    public static String getDeviceId() {
        return nonNull(Galaxy.getDeviceId(context()));
    }

    public static String getMac() {
        return nonNull(Galaxy.getMac(context()));
    }

    /**
     * "" without the READ_PHONE_STATE permission or a phone.
     */
    public static String getIMEI() {
        // The catch covers the SecurityException thrown without the permission and the
        // NullPointerException raised when there is no telephony service.
        try {
            return nonNull(telephony().getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * MCC+MNC of the SIM's operator.
     */
    public static String getOperatorCode() {
        TelephonyManager tm = telephony();
        // Without a telephony service the result is empty rather than an exception.
        return tm == null ? "" : nonNull(tm.getSimOperator());
    }

    public static boolean isEmulator() {
        // Any one match is enough: an all-zero IMEI, an emulator-style model or a generic brand.
        return "000000000000000".equals(getIMEI()) || "sdk".equalsIgnoreCase(Build.MODEL)
                || "google_sdk".equalsIgnoreCase(Build.MODEL) || "generic".equalsIgnoreCase(Build.BRAND);
    }

    /**
     * The system Resources give the device display metrics without needing an app context.
     */
    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    private static Context context() {
        return CoreApplication.getInstance();
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static PackageInfo packageInfo() {
        try {
            // A failed package lookup returns null, which both version getters turn into an empty
            // string.
            return context().getPackageManager().getPackageInfo(context().getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
