/*
 * Contract for building Calls from Callables or Runnables, either at the default priority or
 * through an OptionHolder bound to one chosen Priority.
 */
package com.netease.cm.core.module.task;

import com.netease.cm.core.call.Call;
import com.netease.cm.core.call.Priority;

import java.util.concurrent.Callable;

/**
 * Task异步调度器
 */
public interface TaskWorker {

    OptionHolder priority(Priority priority);

    <T> Call<T> call(Callable<T> callable);

    Call<Void> call(Runnable runnable);

    interface OptionHolder {

        <T> Call<T> call(Callable<T> callable);

        Call<Void> call(Runnable runnable);
    }
}
