/*
 * Contract for a key-value store split into named groups, with writes and default-taking reads for
 * String, int, long, float and boolean, plus whole-group checks, removal and listing.
 */
package com.netease.micronews.core.config;

import java.util.Map;

/**
 * 通用配置接口
 */
public interface IConfig {

    /**
     * 设置值
     * @param group 分组
     * @param key 键
     * @param data 值
     */
    void setValue(String group, String key, String data);

    void setValue(String group, String key, int data);

    void setValue(String group, String key, long data);

    void setValue(String group, String key, float data);

    void setValue(String group, String key, boolean data);

    void unsetValue(String group, String key);

    /**
     * The overload is picked by the static type of defValue: getValue(g, k, 0) calls the int
     * version, while 0L calls the long one.
     */
    String getValue(String group, String key, String defValue);

    float getValue(String group, String key, float defValue);

    int getValue(String group, String key, int defValue);

    long getValue(String group, String key, long defValue);

    boolean getValue(String group, String key, boolean defValue);

    boolean isEmpty(String group);

    void removeGroup(String group);

    Map<String, ?> getAll(String group);
}
