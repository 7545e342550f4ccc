/*
 * Holds the size limit that LogWorkerImpl passes to the file logger.
 */
package com.netease.cm.core.module.log;

public class FileConfig {

    private int maxSize;

    public FileConfig(int maxSize) {
        this.maxSize = maxSize;
    }

    public int getMaxSize() {
        return maxSize;
    }
}
