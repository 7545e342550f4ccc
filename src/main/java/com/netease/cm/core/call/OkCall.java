/*
 * Wraps one OkHttp call so it runs at most once, either blocking through execute or through
 * enqueue with an optional callback. Both paths go through start, which builds the raw call under
 * the object's lock, and through result, which rejects non-2xx responses before the subclass
 * converts the body. Any IOException becomes a Failure through FailureFactory, and so does a
 * converter's RuntimeException, which is wrapped as an IOException first. cancel may come from
 * another thread before or after start, and the raw call is cancelled either way.
 */
package com.netease.cm.core.call;

import com.netease.cm.core.failure.Failure;
import com.netease.cm.core.failure.FailureFactory;

import java.io.IOException;

import okhttp3.Response;

/**
 * A Call run by OkHttp once: subclasses make the OkHttp call and turn its Response into T.
 * I/O errors, cancels included, become Failures that carry the exception's text.
 */
public abstract class OkCall<T> implements Call<T> {

    /**
     * Set once by start under the lock; cancel and isCancelled read it under the same lock.
     */
    private okhttp3.Call rawCall;
    private boolean executed;
    /**
     * Volatile so that start sees a cancel made on another thread, even one made before rawCall
     * existed.
     */
    private volatile boolean cancelled;

    protected abstract okhttp3.Call createOkHttpCall() throws IOException;

    protected abstract T createCallResult(Response response) throws IOException;

    private synchronized okhttp3.Call start() throws IOException {
        if (executed) {
            throw new IllegalStateException("Already executed.");
        }
        // Marked before createOkHttpCall runs, so a call whose creation threw cannot be started
        // again either.
        executed = true;
        rawCall = createOkHttpCall();
        // Covers a cancel that came before the raw call existed: that cancel found rawCall null
        // and could only set the flag.
        if (cancelled) {
            rawCall.cancel();
        }
        return rawCall;
    }

    /** A non-2xx answer fails with its status line; a converter's own error becomes an IOException. */
    private T result(Response response) throws IOException {
        if (!response.isSuccessful()) {
            // Closed here because the body is not passed on to createCallResult. For a 404 Not
            // Found, the Failure's message is the IOException's toString, which ends in "HTTP 404
            // Not Found".
            response.close();
            throw new IOException("HTTP " + response.code() + " " + response.message());
        }
        try {
            return createCallResult(response);
        } catch (RuntimeException e) {
            // Wrapping lets execute and enqueue treat a converter error, such as a JSON mismatch,
            // the same way as a network error.
            throw new IOException(e);
        }
    }

    @Override
    public T execute() throws Failure {
        try {
            return result(start().execute());
        } catch (IOException e) {
            throw FailureFactory.createDecorFailure(e);
        }
    }

    @Override
    public void enqueue() {
        enqueue(null);
    }

    @Override
    public void enqueue(final ICallback<T> callback) {
        okhttp3.Call call;
        try {
            call = start();
        } catch (IOException e) {
            // A null callback means nobody is told: an error while creating the call is dropped.
            if (callback != null) {
                callback.onFailure(FailureFactory.createDecorFailure(e));
            }
            return;
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                if (callback != null) {
                    callback.onFailure(FailureFactory.createDecorFailure(e));
                }
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) {
                T result;
                try {
                    result = result(response);
                } catch (IOException e) {
                    // Sends a bad status or a conversion error to the same failure path as a
                    // network error.
                    onFailure(call, e);
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

    @Override
    public void cancel() {
        // The flag is set before rawCall is read under the lock. Either start runs later and sees
        // the flag, or it ran earlier and this read sees the raw call, so no cancel is lost.
        cancelled = true;
        okhttp3.Call call;
        synchronized (this) {
            call = rawCall;
        }
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public boolean isCancelled() {
        // Also true when the raw call was cancelled by some means other than this method.
        if (cancelled) {
            return true;
        }
        synchronized (this) {
            return rawCall != null && rawCall.isCanceled();
        }
    }
}
