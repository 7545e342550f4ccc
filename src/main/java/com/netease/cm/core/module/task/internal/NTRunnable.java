package com.netease.cm.core.module.task.internal;

/**
 * Background work: run() on a pool thread, then postOnUiThread(result) on the main thread.
 */
public abstract class NTRunnable<T> {

    public abstract T run();

    /**
     * Runs on the main thread, and not at all if the pool task was cancelled first.
     */
    public abstract void postOnUiThread(T t);
}
