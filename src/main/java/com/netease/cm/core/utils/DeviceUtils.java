/*
 * Static reads of the android.os.Build fields for the running device: OS release string, SDK
 * level, model, brand and manufacturer.
 */
package com.netease.cm.core.utils;

import android.os.Build;

public class DeviceUtils {

    public static String getBuildVersionRelease() {
        return Build.VERSION.RELEASE;
    }

    public static int getBuildVersionSDK() {
        return Build.VERSION.SDK_INT;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }
}
