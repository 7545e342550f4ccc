/*
 * Exposes storage as a Module whose worker is a SharedPrefsStorage opened with the module's name.
 * Each Storage method forwards unchanged to worker(). Worker setup ignores the config, so the
 * preferences file is chosen only by the name given to the constructor.
 */
package com.netease.cm.core.module.storage;

import com.netease.cm.core.module.Module;

public class StorageModule extends Module<Storage, StorageConfig> implements Storage {

    public StorageModule(String moduleName) {
        // An empty config is passed because StorageConfig carries no options.
        super(moduleName, new StorageConfig.Builder().build());
    }

    @Override
    protected Storage setupWorker(StorageConfig config) {
        // The module name becomes the preferences file name, except that "com.netease.cm.core"
        // selects the default preferences file.
        return new SharedPrefsStorage(name());
    }

    /**
     * Defaults for missing keys, removal on a type mismatch and null for bad JSON all come from
     * SharedPrefsStorage; this class adds no behaviour of its own.
     */
    @Override
    public String get(String key, String defaultValue) {
        return worker().get(key, defaultValue);
    }

    @Override
    public boolean get(String key, boolean defaultValue) {
        return worker().get(key, defaultValue);
    }

    @Override
    public int get(String key, int defaultValue) {
        return worker().get(key, defaultValue);
    }

    @Override
    public long get(String key, long defaultValue) {
        return worker().get(key, defaultValue);
    }

    @Override
    public float get(String key, float defaultValue) {
        return worker().get(key, defaultValue);
    }

    @Override
    public <T> T get(String key, Class<T> clz) {
        return worker().get(key, clz);
    }

    @Override
    public void put(String key, String value) {
        worker().put(key, value);
    }

    @Override
    public void put(String key, boolean value) {
        worker().put(key, value);
    }

    @Override
    public void put(String key, int value) {
        worker().put(key, value);
    }

    @Override
    public void put(String key, long value) {
        worker().put(key, value);
    }

    @Override
    public void put(String key, float value) {
        worker().put(key, value);
    }

    @Override
    public <T> void put(String key, T value) {
        worker().put(key, value);
    }

    @Override
    public void remove(String key) {
        worker().remove(key);
    }

    @Override
    public void clear() {
        worker().clear();
    }

    @Override
    public boolean contains(String key) {
        return worker().contains(key);
    }
}
