/*
 * Each job is wrapped in a PriorityTask and handed to one static executor whose
 * PriorityBlockingQueue orders waiting tasks by compareTo. The job's result is posted to the main
 * thread unless the task was cancelled. Ordering applies only to tasks that wait: while fewer than
 * THREADS threads exist, a new task starts a thread at once.
 */
package com.netease.cm.core.module.task.internal;

import android.os.Handler;
import android.os.Looper;

import com.netease.cm.core.module.task.internal.base.Task;
import com.netease.cm.core.module.task.internal.base.TaskException;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One background pool whose queue serves priority 4 (highest) down to 1, first come first served
 * within a priority.
 */
public class NTThreadPool {
    /**
     * At least two threads, otherwise one per processor.
     */
    private static final int THREADS = Math.max(2, Runtime.getRuntime().availableProcessors());
    /**
     * Core and maximum sizes are equal and the queue is unbounded, so the pool never grows past
     * THREADS.
     */
    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(THREADS, THREADS, 30,
            TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>());
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final AtomicLong SEQUENCE = new AtomicLong();

    static {
        // Idle threads exit after 30 seconds, core ones included.
        EXECUTOR.allowCoreThreadTimeOut(true);
    }

    public static <T> Task runInBackground(NTRunnable<T> runnable, int priority) throws TaskException {
        if (priority < 1 || priority > 4) {
            throw new TaskException("priority " + priority + " is not in 1..4");
        }
        PriorityTask<T> task = new PriorityTask<>(runnable, priority);
        try {
            EXECUTOR.execute(task);
        } catch (RejectedExecutionException e) {
            throw new TaskException(e.toString());
        }
        return task;
    }

    public static void runNRTask(NTTask<?> task) {
        // Runs synchronously on the caller's thread before the task is queued.
        task.onPreExecute();
        try {
            runInBackground(task, 2);
        } catch (TaskException e) {
            // Priority 2 passes the range check, so only a rejected execution gets here.
            throw new IllegalStateException(e);
        }
    }

    private static class PriorityTask<T> implements Runnable, Task, Comparable<PriorityTask<?>> {
        private final NTRunnable<T> runnable;
        private final int priority;
        /**
         * Taken at construction; it breaks priority ties so that tasks of equal priority run in
         * the order they were created.
         */
        private final long sequence = SEQUENCE.getAndIncrement();
        private volatile boolean cancelled;

        PriorityTask(NTRunnable<T> runnable, int priority) {
            this.runnable = runnable;
            this.priority = priority;
        }

        @Override
        public void run() {
            if (cancelled) {
                return;
            }
            final T result = runnable.run();
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the main thread, so a cancel after run() finished still
                    // suppresses delivery.
                    if (!cancelled) {
                        runnable.postOnUiThread(result);
                    }
                }
            });
        }

        @Override
        public void cancel() {
            cancelled = true;
            // Removal only succeeds while the task is still queued; a running task finishes, and
            // only its delivery is dropped.
            EXECUTOR.remove(this);
        }

        @Override
        public int compareTo(PriorityTask<?> other) {
            if (priority != other.priority) {
                // Higher priority sorts first: 4 against 1 gives -1.
                return priority > other.priority ? -1 : 1;
            }
            return sequence < other.sequence ? -1 : (sequence == other.sequence ? 0 : 1);
        }
    }
}
