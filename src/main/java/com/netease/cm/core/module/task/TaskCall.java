/*
 * Wraps a Callable as a Call that runs either on the caller's thread through execute() or on a
 * background pool through enqueue(). Results reach the callback through the runnable's
 * postOnUiThread, and errors reach it through onFailure. A volatile canceled flag is checked
 * before either path starts. cancel() sets the flag, cancels any pool task, reports a cancellation
 * failure and drops the callable and callback. copy() builds a new, uncanceled call from the
 * current callable and priority.
 */
package com.netease.cm.core.module.task;

import com.netease.cm.core.call.Call;
import com.netease.cm.core.call.ICallback;
import com.netease.cm.core.call.Priority;
import com.netease.cm.core.failure.Failure;
import com.netease.cm.core.failure.FailureFactory;
import com.netease.cm.core.module.task.internal.NTRunnable;
import com.netease.cm.core.module.task.internal.NTThreadPool;
import com.netease.cm.core.module.task.internal.base.Task;
import com.netease.cm.core.module.task.internal.base.TaskException;

import java.util.concurrent.Callable;

public class TaskCall<T> implements Call<T> {

    private Callable<T> callable;
    private ICallback<T> callback;
    private Priority priority;

    private Task rawTask;
    /**
     * Volatile so that a cancel() on another thread is seen by the next execute() or enqueue()
     * check.
     */
    private volatile boolean canceled;

    public TaskCall(Callable<T> callable, Priority priority) {
        this.callable = callable;
        this.priority = priority;
    }

    @Override
    public T execute() throws Failure {
        // Cancellation only stops a call from starting; it never interrupts a callable that is
        // already running.
        if (canceled) {
            throw FailureFactory.createCancelledFailure();
        }

        try {
            return callable.call();
        } catch (Exception e) {
            e.printStackTrace();
            // Both checked and runtime exceptions are wrapped in a decorated Failure and rethrown
            // to the caller.
            throw FailureFactory.createDecorFailure(e);
        }
    }

    @Override
    public void enqueue() {
        enqueue(null);
    }

    @Override
    public void enqueue(ICallback<T> callback) {
        try {
            if (canceled) {
                if (callback != null) {
                    callback.onFailure(FailureFactory.createCancelledFailure());
                }
                return;
            }
            // Stored so that cancel() can report the cancellation to the same callback.
            this.callback = callback;

            rawTask = NTThreadPool.runInBackground(new NTRunnable<T>() {

                // Set in run() and read in postOnUiThread, so a failed run reports only onFailure
                // and never also onSuccess with a null result.
                private boolean failureOccurred;

                @Override
                public T run() {
                    T t = null;
                    try {
                        t = callable.call();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // This is the captured enqueue parameter, so clearing the field in
                        // cancel() does not affect it. onFailure runs on whichever thread the pool
                        // uses for run().
                        if (callback != null) {
                            callback.onFailure(FailureFactory.createDecorFailure(e));
                        }
                        failureOccurred = true;
                    }
                    return t;
                }

                @Override
                public void postOnUiThread(T t) {
                    // onSuccess receives the callable's result, which may itself be null.
                    if (!failureOccurred && callback != null) {
                        callback.onSuccess(t);
                    }
                }
            }, formatPriority(priority));
        } catch (TaskException e) {
            e.printStackTrace();
            // Uses the parameter, not the field; a null callback is skipped.
            if (callback != null) {
                callback.onFailure(FailureFactory.createDecorFailure(e));
            }
        }
    }

    @Override
    public void cancel() {
        // Set first so that any later execute() or enqueue() fails as cancelled.
        canceled = true;
        Task task;
        synchronized (this) {
            task = rawTask;
        }

        // rawTask stays null if enqueue() was never called or threw TaskException; then only the
        // flag and the callback are affected.
        if (task != null) {
            task.cancel();
        }

        // The field is set only by enqueue(), so a call used only through execute() notifies no
        // one.
        if (callback != null) {
            callback.onFailure(FailureFactory.createCancelledFailure());
        }

        // Clearing the callback means a second cancel() does not call onFailure again.
        this.callable = null;
        this.callback = null;
    }

    @Override
    public boolean isCancelled() {
        return canceled;
    }

    @Override
    public Call<T> copy() {
        return new TaskCall<T>(callable, priority);
    }

    // Maps the call priority to the thread pool's numeric priority level
    private int formatPriority(Priority priority) {
        // The starting value 2 also covers a null or unlisted priority. For example, HIGH maps to
        // 3 and IMMEDIATE to 4.
        int level = 2;
        if (priority == Priority.LOW) {
            level = 1;
        } else if (priority == Priority.NORMAL) {
            level = 2;
        } else if (priority == Priority.HIGH) {
            level = 3;
        } else if (priority == Priority.IMMEDIATE) {
            level = 4;
        }
        return level;
    }
}
