/*
 * Base for greenDAO Rx wrappers that turns work into an Observable and, when a scheduler was
 * given, makes that Observable subscribe on it. With no scheduler, the Observable runs on
 * whichever thread subscribes.
 */
package com.netease.micronews.business.database.greendao;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import java.util.concurrent.Callable;

import org.greenrobot.greendao.annotation.apihint.Experimental;
import org.greenrobot.greendao.annotation.apihint.Internal;

@Internal
class RxBase {
    protected final Scheduler scheduler;

    RxBase() {
        scheduler = null;
    }

    @Experimental
    RxBase(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Experimental
    public Scheduler getScheduler() {
        return scheduler;
    }

    protected <R> Observable<R> wrap(Callable<R> callable) {
        // fromCallable defers the callable until subscription, so no database work happens while
        // the Observable is only being built.
        return wrap(Observable.<R>fromCallable(callable));
    }

    protected <R> Observable<R> wrap(Observable<R> observable) {
        if (scheduler != null) {
            return observable.subscribeOn(scheduler);
        } else {
            return observable;
        }
    }
}
