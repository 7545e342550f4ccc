/*
 * Holds one private-mode preferences file for the HTTPDNS code behind a static instance, which
 * init replaces on every call.
 */
package com.netease.hearttouch.hthttpdns.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * HTTPDNS 的本地存储（SharedPreferences）
 */
public class SpHelper {
    private static final String SP_NAME = "ht_http_dns";
    private static SpHelper sInstance;
    private final SharedPreferences mSp;

    private SpHelper(Context context) {
        mSp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        // Keeps the application context so no activity is held; getInstance returns null until
        // init has run.
        sInstance = new SpHelper(context.getApplicationContext());
    }

    public static SpHelper getInstance() {
        return sInstance;
    }

    public String getString(String key) {
        return mSp.getString(key, null);
    }

    /**
     * A null value removes the key.
     */
    public void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a getString that
        // follows already sees the new value.
        mSp.edit().putString(key, value).apply();
    }
}
