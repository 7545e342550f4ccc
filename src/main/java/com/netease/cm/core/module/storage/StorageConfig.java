/*
 * Empty configuration: neither it nor its Builder holds any settings.
 */
package com.netease.cm.core.module.storage;

public class StorageConfig {

    private StorageConfig(Builder builder) {

    }

    public static class Builder {

        public StorageConfig build() {
            return new StorageConfig(this);
        }
    }
}
