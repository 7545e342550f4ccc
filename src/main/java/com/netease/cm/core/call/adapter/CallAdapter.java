package com.netease.cm.core.call.adapter;

import android.support.annotation.Nullable;

import com.netease.cm.core.call.Call;
import com.netease.cm.core.module.http.weaver.Weaver;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * Adapts a {@link Call} with response type {@code R} into the type of {@code T}.
 * Instances are
 * created by {@linkplain Factory a factory} which is
 * registered with the {@link Weaver}.
 */
public interface CallAdapter<R, T> {
    /**
     * Returns the value type that this adapter uses when converting the HTTP response body to a Java
     * object. For example, the response type for {@code Call<Repo>} is {@code Repo}. This type
     * is used to prepare the {@code call} passed to {@code adapt}.
     * <p/>
     * Note: This is typically not the same type as the {@code returnType} provided to this call
     * adapter's factory.
     */
    Type responseType();

    /**
     * Returns an instance of {@code T} which delegates to {@code call}.
     * <p/>
     * For example, given an instance for a hypothetical utility, {@code Async}, this instance would
     * return a new {@code Async<R>} which invoked {@code call} when run.
     * <pre><code>
     * &#64;Override
     * public &lt;R&gt; Async<R> adapt(final Call<R> call) {
     *   return Async.create(call);
     * }
     * </code></pre>
     */
    T adapt(Call<R> call);

    /**
     * Creates {@link CallAdapter} instances based on the return type of {@linkplain  Weaver
     * the service interface} methods.
     */
    abstract class Factory {
        /**
         * Returns a call adapter for interface methods that return {@code returnType}, or null
         * if it
         * cannot be handled by this factory.
         */
        @Nullable
        public abstract CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Weaver weaver);
    }

}
