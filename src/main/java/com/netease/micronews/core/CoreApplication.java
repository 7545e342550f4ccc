/*
 * Application base that stores itself as a static instance in onCreate and provides initCore,
 * which sets up logging, toasts and the core library's image, HTTP and player modules from a
 * CoreConfig. This class never calls initCore; it is protected, so subclasses call it.
 */
package com.netease.micronews.core;

import android.app.Application;

import com.netease.cm.core.Core;
import com.netease.cm.core.call.adapter.rx2.RxJava2CallAdapterFactory;
import com.netease.cm.core.extension.exoplayer.ExoPlayerFactory;
import com.netease.cm.core.log.NTLog;
import com.netease.cm.core.module.http.HttpConfig;
import com.netease.cm.core.module.image.ImageConfig;
import com.netease.cm.core.module.image.internal.cache.DiskCache;
import com.netease.cm.core.module.image.internal.cache.MemoryCache;
import com.netease.cm.core.module.player.PlayerConfig;
import com.netease.micronews.core.glide.GlideCacheUtils;
import com.netease.micronews.core.net.client.ImageHttpClient;
import com.netease.micronews.core.net.client.ServiceHttpClient;
import com.netease.micronews.core.util.ToastUtils;

import io.reactivex.schedulers.Schedulers;

public class CoreApplication extends Application {

    /**
     * Set only in onCreate, so getInstance returns null before the application has been created.
     */
    private static CoreApplication mInstance;

    public static CoreApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    protected void initCore(CoreConfig config) {
        Core.install(this);
        // The same isLogDebug flag switches debug mode for both logging and toasts.
        NTLog.init(config.isLogDebug(), config.getApplication().getPackageName());
        ToastUtils.init(config.isLogDebug());

        //初始化ImageLoader
        GlideCacheUtils.DiskCacheInfo diskCacheInfo = GlideCacheUtils.ensureDiskCacheFolder();
        // Both memory cache limits are 8 * 1024 * 1024 = 8,388,608 bytes; the disk cache takes its
        // folder and size from the folder GlideCacheUtils has just ensured.
        Core.image().setup(new ImageConfig.Builder().httpClient(new ImageHttpClient().getClient())
            .memoryCache(new MemoryCache(8 * 1024 * 1024, 8 * 1024 * 1024))
            .diskCache(new DiskCache(diskCacheInfo.getDiskCacheFolder(), diskCacheInfo.getCacheSize(), 2))
            .build());

        //http
        Core.http().setup(new HttpConfig.Builder()
                .httpClient(new ServiceHttpClient().getClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build());

        //player
        Core.player().setup(new PlayerConfig.Builder().player(ExoPlayerFactory.create()).build());

    }
}
