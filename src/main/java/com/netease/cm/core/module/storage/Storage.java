/*
 * Contract for typed key/value persistence. Primitive and String getters take a default for absent
 * keys, while objects are read with a class token and stored from any value.
 */
package com.netease.cm.core.module.storage;

public interface Storage {

    String get(String key, String defaultValue);

    boolean get(String key, boolean defaultValue);

    int get(String key, int defaultValue);

    long get(String key, long defaultValue);

    float get(String key, float defaultValue);

    <T> T get(String key, Class<T> clz);

    void put(String key, String value);

    void put(String key, boolean value);

    void put(String key, int value);

    void put(String key, long value);

    void put(String key, float value);

    <T> void put(String key, T value);

    void remove(String key);

    void clear();

    boolean contains(String key);
}
