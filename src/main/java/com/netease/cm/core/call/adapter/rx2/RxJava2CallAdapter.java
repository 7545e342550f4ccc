/*
 * Turns a Call into the RxJava 2 type that the flags select: an Observable is built first and then
 * converted to a Flowable, Single, Maybe or Completable. Each subscription copies the call, so the
 * same adapted value can be subscribed again without reusing a call that has already run, and
 * disposing cancels only that copy. The async flag chooses enqueue with a callback over a blocking
 * execute on the subscribing thread. The optional scheduler moves subscription, and with it a
 * blocking execute, onto that scheduler.
 */
package com.netease.cm.core.call.adapter.rx2;

import android.support.annotation.Nullable;

import com.netease.cm.core.call.Call;
import com.netease.cm.core.call.ICallback;
import com.netease.cm.core.call.adapter.CallAdapter;
import com.netease.cm.core.failure.Failure;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Scheduler;
import io.reactivex.functions.Cancellable;

import java.lang.reflect.Type;

/**
 * Runs a fresh copy of the call for each subscriber (synchronously, or through enqueue when
 * async) and emits its converted body; a null body, such as Void, only completes. Disposing
 * cancels the call.
 */
final class RxJava2CallAdapter<R> implements CallAdapter<R, Object> {
    private final Type responseType;
    /**
     * Null leaves subscription on the subscriber's own thread.
     */
    private final @Nullable Scheduler scheduler;
    private final boolean isAsync;
    private final boolean isFlowable;
    private final boolean isSingle;
    private final boolean isMaybe;
    private final boolean isCompletable;

    RxJava2CallAdapter(Type responseType, @Nullable Scheduler scheduler, boolean isAsync, boolean isResult,
                       boolean isBody, boolean isFlowable, boolean isSingle, boolean isMaybe, boolean isCompletable) {
        this.responseType = responseType;
        this.scheduler = scheduler;
        this.isAsync = isAsync;
        this.isFlowable = isFlowable;
        this.isSingle = isSingle;
        this.isMaybe = isMaybe;
        this.isCompletable = isCompletable;
    }

    @Override
    public Type responseType() {
        return responseType;
    }

    @Override
    public Object adapt(final Call<R> call) {
        Observable<R> observable = Observable.create(new ObservableOnSubscribe<R>() {
            @Override
            public void subscribe(final ObservableEmitter<R> emitter) {
                final Call<R> copy = call.copy();
                // Registered before the call starts, so a dispose at any later point cancels the
                // copy.
                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() {
                        copy.cancel();
                    }
                });
                if (isAsync) {
                    copy.enqueue(new ICallback<R>() {
                        @Override
                        public void onSuccess(R result) {
                            emit(emitter, result);
                        }

                        @Override
                        public void onFailure(Failure failure) {
                            // tryOnError drops the failure, instead of sending it to the global
                            // error handler, when the subscriber has already disposed, for example
                            // after a cancel.
                            emitter.tryOnError(failure);
                        }
                    });
                } else {
                    R result;
                    try {
                        // Blocks the subscribing thread, which is the scheduler's thread when one
                        // is set.
                        result = copy.execute();
                    } catch (Failure failure) {
                        emitter.tryOnError(failure);
                        return;
                    }
                    emit(emitter, result);
                }
            }
        });
        if (scheduler != null) {
            observable = observable.subscribeOn(scheduler);
        }
        if (isFlowable) {
            // LATEST keeps only the newest item under backpressure; each subscription emits at
            // most one item here.
            return observable.toFlowable(BackpressureStrategy.LATEST);
        } else if (isSingle) {
            // A null result completes with no item, which singleOrError turns into a
            // NoSuchElementException.
            return observable.singleOrError();
        } else if (isMaybe) {
            // A null result completes empty, which gives an empty Maybe.
            return observable.singleElement();
        } else if (isCompletable) {
            // Only completion or an error gets through; the body is discarded.
            return observable.ignoreElements();
        }
        return observable;
    }

    private static <R> void emit(ObservableEmitter<R> emitter, R result) {
        // Checked because RxJava 2 rejects a null item with a NullPointerException.
        if (result != null) {
            emitter.onNext(result);
        }
        emitter.onComplete();
    }
}
