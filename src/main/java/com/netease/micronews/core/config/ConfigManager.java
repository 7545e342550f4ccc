/*
 * Wraps one SharedPreferences file per group name, opened in private mode, with typed get and set
 * overloads; the one-argument constructor uses the default group. An instance holds nothing but
 * the preferences handle, so any number of new instances for the same group read and write the
 * same data.
 */
package com.netease.micronews.core.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Persistent key-value settings of one group; each group is a SharedPreferences file of its own.
 */
public class ConfigManager {

    private static final String DEFAULT_GROUP = "default_config";

    private final SharedPreferences mPreferences;

    public ConfigManager(Context context) {
        this(context, DEFAULT_GROUP);
    }

    public ConfigManager(Context context, String group) {
        mPreferences = context.getSharedPreferences(group, Context.MODE_PRIVATE);
    }

    public String getValue(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public int getValue(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    /**
     * Reading a key that was stored with another type throws ClassCastException, so each key must
     * keep one type across these overloads.
     */
    public boolean getValue(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public void setValue(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after a set already sees the new value.
        mPreferences.edit().putString(key, value).apply();
    }

    public void setValue(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public void setValue(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Clears every value of this group; other groups keep theirs.
     */
    public void removeGroup() {
        mPreferences.edit().clear().apply();
    }
}
