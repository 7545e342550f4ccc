/*
 * Decorates a Call so its results reach the caller through a given Executor, for example a
 * main-thread executor. Execution, cancel and the cancelled flag go straight to the delegate. The
 * only added work is in enqueue: each outcome is re-posted to the executor, and a cancelled
 * delegate's outcome is turned into a cancelled failure.
 */
package com.netease.cm.core.call;

import com.netease.cm.core.failure.Failure;
import com.netease.cm.core.failure.FailureFactory;

import java.util.concurrent.Executor;

/**
 * Wraps a call so that callbacks will be executed on a supplied callback executor.
 */
public final class ExecutorCallbackCall<T> implements Call<T> {

    /**
     * Runs every callback, whether success or failure, so user code never runs on the delegate's
     * thread.
     */
    final Executor callbackExecutor;
    final Call<T> delegate;

    public ExecutorCallbackCall(Executor callbackExecutor, Call<T> delegate) {
        this.callbackExecutor = callbackExecutor;
        this.delegate = delegate;
    }

    /**
     * Synchronous path: it skips the executor and the cancel translation, so failures come
     * straight from the delegate.
     */
    @Override public T execute() throws Failure {
        return delegate.execute();
    }

    /**
     * Passing null still starts the request; the outcome is dropped because both wrapped handlers
     * check for a null callback.
     */
    @Override public void enqueue() {
        enqueue(null);
    }

    @Override
    public void enqueue(final ICallback<T> callback) {
        delegate.enqueue(new ICallback<T>() {
            @Override
            public void onSuccess(final T result) {
                // The cancel flag is read when the runnable runs, so a cancel between completion
                // and delivery still reports a cancelled failure instead of the result.
                callbackExecutor.execute(new Runnable() {
                    @Override public void run() {
                        if (null != callback) {
                            if (delegate.isCancelled()) {
                                callback.onFailure(FailureFactory.createCancelledFailure());
                            } else {
                                callback.onSuccess(result);
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(final Failure failure) {
                callbackExecutor.execute(new Runnable() {
                    @Override public void run() {
                        if (null != callback) {
                            // A cancel that lands mid-read fails with a socket error, not OkHttp's
                            // "Canceled", so the call's own flag counts too.
                            boolean isCancel = delegate.isCancelled() || "java.io.IOException: Canceled".equals(failure.getMessage());
                            // Either source of cancellation gives the caller the same factory
                            // failure, so the caller needs only one check.
                            if(isCancel) {
                                callback.onFailure(FailureFactory.createCancelledFailure());
                            } else {
                                callback.onFailure(failure);
                            }
                        }
                    }
                });
            }
        });
    }

    @Override public void cancel() {
        delegate.cancel();
    }

    @Override public boolean isCancelled() {
        return delegate.isCancelled();
    }

    @Override
    public Call<T> copy() {
        // The copy shares the executor but wraps a fresh delegate copy, so it can be enqueued
        // independently.
        return new ExecutorCallbackCall<T>(callbackExecutor, delegate.copy());
    }

}
