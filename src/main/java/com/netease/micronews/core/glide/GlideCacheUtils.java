/*
 * Chooses and creates the image disk-cache folder and reports it together with a fixed size limit;
 * the internal cache folder is used whenever getExternalCacheDir returns null.
 */
package com.netease.micronews.core.glide;

import android.content.Context;

import com.netease.cm.core.Core;

import java.io.File;

/**
 * Where the image disk cache lives: "image" under the external cache folder, else the internal one.
 */
public class GlideCacheUtils {

    /**
     * 100 × 1024 × 1024 = 104,857,600 bytes, well within int range.
     */
    private static final int CACHE_SIZE = 100 * 1024 * 1024;

    public static DiskCacheInfo ensureDiskCacheFolder() {
        Context context = Core.context();
        File root = context.getExternalCacheDir();
        if (root == null) {
            root = context.getCacheDir();
        }
        File folder = new File(root, "image");
        // mkdirs returns false when the folder already exists, the usual case after the first run,
        // so its result does not signal failure here.
        folder.mkdirs();
        return new DiskCacheInfo(folder.getAbsolutePath(), CACHE_SIZE);
    }

    public static class DiskCacheInfo {
        private final String diskCacheFolder;
        private final int cacheSize;

        DiskCacheInfo(String diskCacheFolder, int cacheSize) {
            this.diskCacheFolder = diskCacheFolder;
            this.cacheSize = cacheSize;
        }

        public String getDiskCacheFolder() {
            return diskCacheFolder;
        }

        public int getCacheSize() {
            return cacheSize;
        }
    }
}
