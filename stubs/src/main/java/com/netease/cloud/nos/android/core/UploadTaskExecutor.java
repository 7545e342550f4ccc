package com.netease.cloud.nos.android.core;

/** Stand-in for the NOS upload SDK's handle on a running upload: cancel stops it before its next chunk. */
public class UploadTaskExecutor {
    private volatile boolean cancelled;

    public boolean isUpCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }
}
