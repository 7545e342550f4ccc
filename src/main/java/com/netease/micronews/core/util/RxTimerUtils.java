/*
 * Schedules a single delayed callback with RxJava's timer, which waits on its computation
 * scheduler and delivers on the Android main thread.
 */
package com.netease.micronews.core.util;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class RxTimerUtils {

    public interface IRxNext {
        void doNext(long number);
    }

    /**
     * Calls next once on the main thread after the delay.
     */
    public static void timer(long milliseconds, final IRxNext next) {
        // The timer emits 0L once, so doNext always receives 0; no Disposable is returned, so the
        // caller has no handle to cancel it.
        Observable.timer(milliseconds, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long number) throws Exception {
                        next.doNext(number);
                    }
                });
    }
}
