/*
 * Offers task scheduling as a lifecycle-aware module. setupWorker creates a TaskWorkerImpl, and
 * each TaskWorker method forwards to worker(). returnWorker hands back that same worker whatever
 * LifecycleManager it is given, so lifecycle-bound callers get no separate worker.
 */
package com.netease.cm.core.module.task;

import com.netease.cm.core.call.Call;
import com.netease.cm.core.call.Priority;
import com.netease.cm.core.lifecycle.LifecycleManager;
import com.netease.cm.core.module.LifecycleModule;

import java.util.concurrent.Callable;

public class TaskModule extends LifecycleModule<TaskWorker, TaskConfig> implements TaskWorker {

    public TaskModule(String name) {
        // No task options exist, so an empty config is supplied.
        super(name, new TaskConfig.Builder().build());
    }

    @Override
    protected TaskWorker returnWorker(LifecycleManager lifecycleManager) {
        return worker();
    }

    @Override
    protected TaskWorker setupWorker(TaskConfig config) {
        return new TaskWorkerImpl();
    }

    @Override
    public TaskWorker.OptionHolder priority(Priority priority) {
        return worker().priority(priority);
    }

    @Override
    public <T> Call<T> call(Callable<T> callable) {
        return worker().call(callable);
    }

    @Override
    public Call<Void> call(Runnable runnable) {
        return worker().call(runnable);
    }
}
