/*
 * Persists key/value pairs in Android SharedPreferences. The name "com.netease.cm.core" selects
 * the app's default preferences file; any other name opens a private file with that name. Typed
 * getters return the default on a ClassCastException and delete the mismatched entry. Objects are
 * stored as Gson JSON strings and read back with the given class. Every write goes through
 * apply(), which updates memory at once and writes to disk asynchronously.
 */
package com.netease.cm.core.module.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.netease.cm.core.Core;

public class SharedPrefsStorage implements Storage {

    private SharedPreferences sharedPrefs;

    public SharedPrefsStorage(String name) {
        // This one name maps to the default preferences file rather than to a file of that name,
        // so that storage is shared with anything else using PreferenceManager's defaults.
        if ("com.netease.cm.core".equals(name)) {
            sharedPrefs = PreferenceManager.getDefaultSharedPreferences(Core.context());
        } else {
            sharedPrefs = Core.context().getSharedPreferences(name, Context.MODE_PRIVATE);
        }
    }

    @Override
    public String get(String key, String defValue) {
        String value = defValue;
        // If the key holds another type, for example put(k, 5) followed by get(k, "x"), the cast
        // fails, value keeps "x" and that is returned.
        try {
            value = sharedPrefs.getString(key, defValue);
        } catch (ClassCastException e) {
            e.printStackTrace();
            // Dropping the mismatched entry means a later read of that key returns its default
            // without throwing again.
            remove(key);
        }
        return value;
    }

    @Override
    public boolean get(String key, boolean defValue) {
        boolean value = defValue;
        try {
            value = sharedPrefs.getBoolean(key, defValue);
        } catch (ClassCastException e) {
            e.printStackTrace();
            remove(key);
        }
        return value;
    }

    @Override
    public int get(String key, int defValue) {
        int value = defValue;
        try {
            value = sharedPrefs.getInt(key, defValue);
        } catch (ClassCastException e) {
            e.printStackTrace();
            remove(key);
        }
        return value;
    }

    @Override
    public long get(String key, long defValue) {
        long value = defValue;
        try {
            value = sharedPrefs.getLong(key, defValue);
        } catch (ClassCastException e) {
            e.printStackTrace();
            remove(key);
        }
        return value;
    }

    @Override
    public float get(String key, float defValue) {
        float value = defValue;
        try {
            value = sharedPrefs.getFloat(key, defValue);
        } catch (ClassCastException e) {
            e.printStackTrace();
            remove(key);
        }
        return value;
    }

    @Override
    public <T> T get(String key, Class<T> clz) {
        T value = null;
        try {
            // A missing key gives null JSON, which Gson turns into a null result. Any exception,
            // such as malformed JSON or a non-string value, removes the key and returns null.
            String json = sharedPrefs.getString(key, null);
            value = new Gson().fromJson(json, clz);
        } catch (Exception e) {
            e.printStackTrace();
            remove(key);
        }
        return value;
    }

    @Override
    public void put(String key, String value) {
        sharedPrefs.edit().putString(key, value).apply();
    }

    @Override
    public void put(String key, boolean value) {
        sharedPrefs.edit().putBoolean(key, value).apply();
    }

    @Override
    public void put(String key, int value) {
        sharedPrefs.edit().putInt(key, value).apply();
    }

    @Override
    public void put(String key, long value) {
        sharedPrefs.edit().putLong(key, value).apply();
    }

    @Override
    public void put(String key, float value) {
        sharedPrefs.edit().putFloat(key, value).apply();
    }

    @Override
    public <T> void put(String key, T value) {
        // Gson writes a null value as the text "null", which reads back as null.
        String json = new Gson().toJson(value);
        sharedPrefs.edit().putString(key, json).apply();
    }

    @Override
    public void remove(String key) {
        sharedPrefs.edit().remove(key).apply();
    }

    @Override
    public void clear() {
        // Removes every key in this file, including the shared default file when that name was
        // used.
        sharedPrefs.edit().clear().apply();
    }

    @Override
    public boolean contains(String key) {
        return sharedPrefs.contains(key);
    }
}
