/*
 * Builds TaskCall objects without starting them; the caller must execute or enqueue the returned
 * Call. Runnables are wrapped so they follow the Callable path and yield null. Calls made without
 * a priority use NORMAL.
 */
package com.netease.cm.core.module.task;

import com.netease.cm.core.call.Call;
import com.netease.cm.core.call.Priority;

import java.util.concurrent.Callable;

public class TaskWorkerImpl implements TaskWorker {

    private static class RunnableAdapter implements Callable<Void> {

        final Runnable runnable;

        private RunnableAdapter(Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public Void call() throws Exception {
            runnable.run();
            // Void has no instances, so null is the only possible result.
            return null;
        }
    }

    @Override
    public OptionHolderImpl priority(Priority priority) {
        return new OptionHolderImpl(this, priority);
    }

    @Override
    public Call<Void> call(Runnable runnable) {
        return call(new RunnableAdapter(runnable));
    }

    @Override
    public <T> Call<T> call(Callable<T> callable) {
        return call(callable, Priority.NORMAL);
    }

    /**
     * Holds the worker and priority chosen through priority(), and routes both call forms through
     * the worker's private factory.
     */
    private static class OptionHolderImpl implements OptionHolder {

        private TaskWorkerImpl taskWorker;
        private Priority priority;

        public OptionHolderImpl(TaskWorkerImpl taskWorker, Priority priority) {
            this.taskWorker = taskWorker;
            this.priority = priority;
        }

        @Override
        public <T> Call<T> call(Callable<T> callable) {
            return taskWorker.call(callable, priority);
        }

        @Override
        public Call<Void> call(Runnable runnable) {
            return taskWorker.call(new RunnableAdapter(runnable), priority);
        }
    }

    /**
     * Every public path ends here, and each request creates a new TaskCall that nothing has
     * scheduled yet.
     */
    private <T> Call<T> call(Callable<T> callable, Priority priority) {
        return new TaskCall<T>(callable, priority);
    }
}
