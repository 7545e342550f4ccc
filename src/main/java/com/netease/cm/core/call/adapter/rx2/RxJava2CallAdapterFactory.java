/*
 * Chooses an RxJava 2 call adapter from a service method's declared return type. The raw type
 * picks the stream kind: Completable, Observable, Flowable, Single or Maybe. Any other raw type
 * gives null, which the Factory contract reads as not handled. The element type becomes the
 * response type. The scheduler and async flag are fixed by one of three static constructors and
 * are passed unchanged into every adapter built.
 */
package com.netease.cm.core.call.adapter.rx2;

import android.support.annotation.Nullable;

import com.netease.cm.core.call.adapter.CallAdapter;
import com.netease.cm.core.module.http.weaver.Weaver;
import com.netease.cm.core.utils.ClassUtils;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class RxJava2CallAdapterFactory extends CallAdapter.Factory {

    /**
     * Returns an instance which creates synchronous observables that do not operate on any scheduler
     * by default.
     */
    public static RxJava2CallAdapterFactory create() {
        // No scheduler and not async, so the stream does its work wherever it is subscribed.
        return new RxJava2CallAdapterFactory(null, false);
    }

    /**
     * Returns an instance which creates asynchronous observables. Applying
     * {@link Observable#subscribeOn} has no effect on stream types created by this factory.
     */
    public static RxJava2CallAdapterFactory createAsync() {
        return new RxJava2CallAdapterFactory(null, true);
    }

    /**
     * Returns an instance which creates synchronous observables that {@linkplain
     * Observable#subscribeOn(Scheduler) subscribe on} {@code scheduler} by default.
     */
    public static RxJava2CallAdapterFactory createWithScheduler(Scheduler scheduler) {
        // Fails fast here, because a null scheduler would otherwise be read as the create()
        // configuration.
        if (scheduler == null) throw new NullPointerException("scheduler == null");
        return new RxJava2CallAdapterFactory(scheduler, false);
    }

    /**
     * Null for create() and createAsync(); set only by createWithScheduler.
     */
    private final @Nullable Scheduler scheduler;
    private final boolean isAsync;

    private RxJava2CallAdapterFactory(@Nullable Scheduler scheduler, boolean isAsync) {
        this.scheduler = scheduler;
        this.isAsync = isAsync;
    }

    @Override
    public @Nullable CallAdapter<?, ?> get(Type returnType, Annotation[] annotations,
                                           Weaver weaver) {
        Class<?> rawType = ClassUtils.getRawType(returnType);

        // Completable carries no value, so Void.class is the response type, and the last flag is
        // set only on this path.
        if (rawType == Completable.class) {
            return new RxJava2CallAdapter(Void.class, scheduler, isAsync, false, true, false, false, false, true);
        }

        boolean isFlowable = rawType == Flowable.class;
        boolean isSingle = rawType == Single.class;
        boolean isMaybe = rawType == Maybe.class;
        // Null tells the caller this factory does not handle the type, for example a plain
        // Call<T>.
        if (rawType != Observable.class && !isFlowable && !isSingle && !isMaybe) {
            return null;
        }

        // Every adapter built below the Completable case uses these same two settings.
        boolean isResult = false;
        boolean isBody = true;
        // A raw Observable with no type argument has no element type to read, so it is rejected
        // with a message naming the stream kind.
        if (!(returnType instanceof ParameterizedType)) {
            String name = isFlowable ? "Flowable"
                    : isSingle ? "Single"
                    : isMaybe ? "Maybe" : "Observable";
            throw new IllegalStateException(
                    name + " return type must be parameterized as " + name + "<Foo> or " + name + "<? extends Foo>");
        }
        // Reads the first type argument through ClassUtils; for Observable<Repo> this yields Repo.
        Type observableType = ClassUtils.getParameterUpperBound(0, (ParameterizedType) returnType);

        Type responseType = observableType;
        // Exactly one of isFlowable, isSingle and isMaybe can be true; all false means Observable.
        return new RxJava2CallAdapter(responseType, scheduler, isAsync, isResult, isBody, isFlowable, isSingle,
                isMaybe, false);
    }
}
