/*
 * Base for named modules that build a worker from a config. The worker is created lazily by the
 * first worker() call under double-checked locking, or at once by setup, which also replaces the
 * config. Both paths pass the new worker to onWorkerChanged.
 */
package com.netease.cm.core.module;

import android.support.annotation.NonNull;

public abstract class Module<Worker, Config>
{
    private Worker worker;

    private String name;

    private Config config;

    public Module(String name, Config config) {
        this.name = name;
        this.config = config;
    }

    /**
     * Always builds a new worker, even if one already exists, and replaces the stored config first
     * so setupWorker and config() agree.
     */
    public void setup(@NonNull Config config) {
        this.config = config;
        worker = setupWorker(config);
        onWorkerChanged(worker);
    }

    protected abstract Worker setupWorker(Config config);

    public String name() {
        return name;
    }

    public Config config() {
        return config;
    }

    /**
     * Uses the config from the constructor unless setup ran earlier.
     */
    protected Worker worker() {
        if (worker == null) {
            synchronized (this) {
                if (worker == null) {
                    worker = setupWorker(config);
                    onWorkerChanged(worker);
                }
            }
        }
        return worker;
    }

    /**
     * Hook run after each worker creation; the default does nothing.
     */
    protected void onWorkerChanged(Worker worker) {

    }
}
