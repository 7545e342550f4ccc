package com.netease.cm.core.module.image.internal.strategy;

/**
 * Where an image may come from: MEMORY_DISK only from the caches, DISK_NET not from the memory
 * cache. Unset, it may come from anywhere.
 */
public enum LoaderStrategy {
    /**
     * A null strategy lets memory, disk and network all serve the image.
     */
    MEMORY_DISK, DISK_NET
}
