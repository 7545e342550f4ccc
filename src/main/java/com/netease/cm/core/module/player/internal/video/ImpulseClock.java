/*
 * Calls Callback.onElapsed on the main thread once right after start, then about every 1000 ms
 * until stop. Each run reposts itself after calling the callback. stop removes every pending post
 * on the handler. Calling start twice without stop runs two chains, so onElapsed fires twice per
 * period.
 */
package com.netease.cm.core.module.player.internal.video;

import android.os.Handler;
import android.os.Looper;

public class ImpulseClock {
    private static final int ELAPSE_TIME_MS = 1000;

    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            callback.onElapsed();
            handler.postDelayed(runnable, ELAPSE_TIME_MS);
        }
    };
    private Callback callback;

    public ImpulseClock(Callback callback) {
        this.callback = callback;
    }

    public void start() {
        handler.post(runnable);
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }

    public interface Callback {
        public void onElapsed();
    }
}
