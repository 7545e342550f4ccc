/*
 * Immutable holder for the image module's settings, filled by its Builder; any setter left
 * uncalled leaves its field null.
 */
package com.netease.cm.core.module.image;

import com.netease.cm.core.module.image.internal.cache.DiskCache;
import com.netease.cm.core.module.image.internal.cache.MemoryCache;

import okhttp3.OkHttpClient;

/**
 * The image module's HTTP client and cache sizes; unset values keep Glide's defaults.
 */
public class ImageConfig {
    /**
     * Null when the Builder was given none.
     */
    private final OkHttpClient httpClient;
    private final MemoryCache memoryCache;
    private final DiskCache diskCache;

    /**
     * Values are read from the Builder once, so calling its setters after build() does not change
     * this config.
     */
    private ImageConfig(Builder builder) {
        httpClient = builder.httpClient;
        memoryCache = builder.memoryCache;
        diskCache = builder.diskCache;
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    public MemoryCache getMemoryCache() {
        return memoryCache;
    }

    public DiskCache getDiskCache() {
        return diskCache;
    }

    public static class Builder {
        private OkHttpClient httpClient;
        private MemoryCache memoryCache;
        private DiskCache diskCache;

        public Builder httpClient(OkHttpClient httpClient) {
            this.httpClient = httpClient;
            return this;
        }

        public Builder memoryCache(MemoryCache memoryCache) {
            this.memoryCache = memoryCache;
            return this;
        }

        public Builder diskCache(DiskCache diskCache) {
            this.diskCache = diskCache;
            return this;
        }

        /**
         * Each call makes a new config from the Builder's current values, so one Builder can build
         * several.
         */
        public ImageConfig build() {
            return new ImageConfig(this);
        }
    }
}
