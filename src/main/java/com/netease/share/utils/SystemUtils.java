/*
 * Context helpers that report whether a package is installed, by whether PackageManager finds its
 * info, and the display width in pixels, which is 0 for a null context.
 */
package com.netease.share.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class SystemUtils {
    public static boolean isAppInstalled(Context context, String packageName) {

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return false;
    }

    public static int getScreenWidth(Context context) {
        return context != null ? context.getResources().getDisplayMetrics().widthPixels : 0;
    }
}
