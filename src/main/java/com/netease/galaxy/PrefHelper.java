/*
 * Thin wrappers over private-mode SharedPreferences, each reading or writing a single key. The
 * shorter overloads fill in the SDK's default file name, and the others take a file name from the
 * caller.
 */
package com.netease.galaxy;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences access for the SDK; the forms without a file name use the "galaxy_pref" file.
 */
class PrefHelper {

    static SharedPreferences getSharedPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    static String getString(Context context, String name, String key, String defValue) {
        return getSharedPreferences(context, name).getString(key, defValue);
    }

    /**
     * Same as the four-argument form, with the default file from Constants.
     */
    static String getString(Context context, String key, String defValue) {
        return getString(context, Constants.GALAXY_PREF_NAME, key, defValue);
    }

    static long getLong(Context context, String name, String key, long defValue) {
        return getSharedPreferences(context, name).getLong(key, defValue);
    }

    static void putLong(Context context, String name, String key, long value) {
        // commit writes to disk synchronously on the calling thread; its boolean result is ignored
        // here.
        getSharedPreferences(context, name).edit().putLong(key, value).commit();
    }

    static void putString(Context context, String key, String value) {
        // Writes to the default file, with the same blocking commit as putLong.
        getSharedPreferences(context, Constants.GALAXY_PREF_NAME).edit().putString(key, value).commit();
    }
}
