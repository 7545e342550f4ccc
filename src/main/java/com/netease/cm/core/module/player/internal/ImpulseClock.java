/*
 * Calls a callback once per second on the main looper until stopped. ProtoPlayer uses it to drive
 * onTimeElapsed progress updates after preparation.
 */
package com.netease.cm.core.module.player.internal;

import android.os.Handler;
import android.os.Looper;

public class ImpulseClock {

    private static final int ELAPSE_TIME_MS = 1000;

    private Handler handler;
    private Callback callback;
    private Runnable runnable;

    public ImpulseClock(Callback callback) {
        handler = new Handler(Looper.getMainLooper());
        this.callback = callback;
        this.runnable = new Runnable() {
            @Override
            public void run() {
                ImpulseClock.this.callback.onElapsed();
                // The runnable reposts itself after each callback, which keeps the ticks going;
                // stop() breaks the chain by removing the pending post.
                handler.postDelayed(this, ELAPSE_TIME_MS);
            }
        };
    }

    public void start() {
        // The first tick runs as soon as the main looper handles it, not after one second.
        handler.post(runnable);
    }

    public void stop() {
        // A null token removes every callback and message on this handler, including the pending
        // repost.
        handler.removeCallbacksAndMessages(null);
    }

    public interface Callback {

        void onElapsed();

    }

}
