/*
 * Static helpers that read values from the app's own manifest meta-data, keep one service name in
 * the private "ntespush" SharedPreferences file, and look up the app's version name. Both
 * meta-data readers ask PackageManager for the app's ApplicationInfo with GET_META_DATA. On
 * NameNotFoundException they print the stack trace and return the "" they started with.
 * putIntentServiceName and getIntentServiceName share the "intentService" key, so a read returns
 * the last name written, or "" if none was written.
 */
package com.netease.push.newpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class PushUtils{

    /**
     * Bundle.getInt returns 0 for a missing or non-int key, so an absent key yields the string
     * "0", not an empty string.
     */
    public static String getIntMetaData(Context context,String key) {
        String value="";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            value= String.valueOf(appInfo.metaData.getInt(key));
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }


    /**
     * Returns null when the app declares no meta-data or lacks the key, but "" when the package
     * lookup fails, so callers test with TextUtils.isEmpty to cover both cases.
     */
    public static String getStrMetaData(Context context, String key) {
        String value="";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            value=appInfo.metaData == null ? null : appInfo.metaData.getString(key);
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static void putIntentServiceName(Context c, String name){
        SharedPreferences sp = c.getSharedPreferences("ntespush", Context.MODE_PRIVATE);
        // apply writes to disk in the background, while the in-memory value is visible to
        // getIntentServiceName at once.
        sp.edit().putString("intentService",name).apply();
    }

    public static String getIntentServiceName(Context c){
        SharedPreferences sp = c.getSharedPreferences("ntespush", Context.MODE_PRIVATE);
        return sp.getString("intentService", "");
    }

    /**
     * Returns null when the package name is empty, the lookup fails or no PackageInfo is returned.
     */
    public static String getAppVersion(Context c) {
        String appVer = null;
        if (!TextUtils.isEmpty(c.getPackageName())) {
            try {
                PackageInfo packageInfo = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
                if (packageInfo != null) {
                    appVer = packageInfo.versionName;
                }
            }
            catch (PackageManager.NameNotFoundException e) {
            }
        }
        return appVer;
    }

}
