/*
 * Prepares the Core modules for Robolectric tests and gives helpers that drive the main looper
 * from the test thread. install starts StandInServers, installs Core on the test application and
 * sets up the image, HTTP and player modules; tests call it before they use any module. idleUntil
 * and await let a test wait for asynchronous work that finishes on the main looper, failing once
 * 10 s have passed.
 */
package com.netease.cm.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.netease.cm.core.call.Call;
import com.netease.cm.core.call.ICallback;
import com.netease.cm.core.call.adapter.rx2.RxJava2CallAdapterFactory;
import com.netease.cm.core.extension.exoplayer.ExoPlayerFactory;
import com.netease.cm.core.failure.Failure;
import com.netease.cm.core.log.NTLog;
import com.netease.cm.core.module.http.HttpConfig;
import com.netease.cm.core.module.image.ImageConfig;
import com.netease.cm.core.module.image.internal.cache.DiskCache;
import com.netease.cm.core.module.image.internal.cache.MemoryCache;
import com.netease.cm.core.module.player.PlayerConfig;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import standin.StandInServers;

/** Sets Core up as CoreApplication.initCore does (its app HTTP clients are plain OkHttpClients here). */
public final class CoreSetup {

    public static Application install() {
        StandInServers.start();
        Application app = RuntimeEnvironment.getApplication();
        Core.install(app);
        NTLog.init(false, app.getPackageName());
        // Both memory cache arguments are 8 * 1024 * 1024, and the disk cache lives in
        // cacheDir/img with a size of 16 * 1024 * 1024.
        Core.image().setup(new ImageConfig.Builder().httpClient(new OkHttpClient())
                .memoryCache(new MemoryCache(8 * 1024 * 1024, 8 * 1024 * 1024))
                .diskCache(new DiskCache(new File(app.getCacheDir(), "img").getPath(), 16 * 1024 * 1024, 2))
                .build());
        Core.http().setup(new HttpConfig.Builder().httpClient(new OkHttpClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build());
        Core.player().setup(new PlayerConfig.Builder().player(ExoPlayerFactory.create()).build());
        return app;
    }

    /** Runs the main looper (this test thread) until done() holds, for at most 10 s. */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                // Throwing AssertionError makes a hung wait fail the test instead of blocking
                // forever.
                throw new AssertionError("timed out");
            }
            // idle() runs the tasks queued on the main looper, and the short sleep gives
            // background threads time to post results before done is checked again.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** Enqueues the call and returns its result or Failure; a callback off the main thread fails. */
    public static Object await(Call<?> call) throws Exception {
        // A one-slot array lets the anonymous callback hand back its value; null in the slot means
        // no answer yet, which is what idleUntil polls for.
        final Object[] out = new Object[1];
        ((Call<Object>) call).enqueue(new ICallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                // Storing the marker string instead of the result makes a callback off the main
                // thread fail any equality check the test makes on the result.
                out[0] = onMain() ? result : "off main";
            }

            @Override
            public void onFailure(Failure failure) {
                out[0] = onMain() ? failure : "off main";
            }
        });
        idleUntil(() -> out[0] != null);
        return out[0];
    }

    public static boolean onMain() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
