/*
 * Holds memory cache and bitmap pool sizes; values of zero or less keep Glide's defaults.
 */
package com.netease.cm.core.module.image.internal.cache;

/**
 * 内存缓存配置
 */
public class MemoryCache {

    private int cacheSize;
    private int bitmapPoolSize;

    public MemoryCache(int cacheSize, int bitmapPoolSize) {
        this.cacheSize = cacheSize;
        this.bitmapPoolSize = bitmapPoolSize;
    }

    public int getCacheSize() {
        return cacheSize;
    }

    public int getBitmapPoolSize() {
        return bitmapPoolSize;
    }
}
