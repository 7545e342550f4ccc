package com.netease.cm.core.module.image.internal.strategy;

/**
 * What goes to the disk cache: the source and the result, only one of them, or nothing.
 */
public enum DiskCacheStrategy {
    /**
     * SOURCE keeps the fetched data, and RESULT keeps the transformed image.
     */
    ALL, SOURCE, RESULT, NONE
}
