/*
 * Holds disk cache settings read at Glide setup and by cache lookups. These are the folder, the
 * size limit and the disk service thread count, where a value of zero or less leaves Glide's
 * default.
 */
package com.netease.cm.core.module.image.internal.cache;

/**
 * 磁盘缓存配置
 */
public class DiskCache {

    private String folder;
    private int cacheSize;
    private int servicePoolSize;

    public DiskCache(String folder, int cacheSize, int servicePoolSize) {
        this.folder = folder;
        this.cacheSize = cacheSize;
        this.servicePoolSize = servicePoolSize;
    }

    public String getFolder() {
        return folder;
    }

    public int getCacheSize() {
        return cacheSize;
    }

    public int getServicePoolSize() {
        return servicePoolSize;
    }
}
