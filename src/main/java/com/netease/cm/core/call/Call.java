package com.netease.cm.core.call;

import com.netease.cm.core.failure.Failure;

/**
 * An invocation of a network.
 * Calls may be executed synchronously with {@link #execute()},
 */
public interface Call<T> {

    /** Synchronously send the request and return its response. */
    T execute() throws Failure;

    /**
     * Asynchronously send the request without a callback.
     * <br/>
     * must be call {@link #enqueue()} or {@link #enqueue(ICallback)} function,
     * otherwise will not really execute the current firm.
     */
    void enqueue();

    /**
     * Asynchronously send the request and notify {@code callback} of its response or if an error
     * occurred talking to the server, creating the request, or processing the response.
     * <br/>
     * must be call {@link #enqueue()} or {@link #enqueue(ICallback)} function,
     * otherwise will not really execute the current firm.
     */
    void enqueue(ICallback<T> callback);

    /**
     * Cancel the request if it is in-flight.
     * <br/>
     * If the request has already completed you will continue to receive a callback. Repeated
     * calls to this method have no effect.
     */
    void cancel();

    /** True if {@link #cancel()} was called. */
    boolean isCancelled();

    /**
     * Create a new, identical call to this one which can be enqueued even if {@code this} call
     * already has executed or enqueued, and even if this call has been cancelled.
     */
    Call<T> copy();
}
