/*
 * Configures Glide when Glide first builds itself. It takes the view-tag id, ARGB_8888 decoding,
 * and memory cache, bitmap pool, disk cache and disk service settings from Core.image().config().
 * It registers an OkHttp-based loader for GlideUrl and a loader for ResizedImageSource. The config
 * is read only at that time, so a config set after Glide's first use has no effect. When there is
 * no config, or a value is zero or less, Glide keeps its defaults.
 */
package com.netease.cm.core.module.image.internal.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.engine.executor.FifoPriorityThreadPoolExecutor;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.target.ViewTarget;
import com.netease.cm.core.Core;
import com.netease.cm.core.R;
import com.netease.cm.core.module.image.ImageConfig;
import com.netease.cm.core.module.image.internal.ResizedImageSource;
import com.netease.cm.core.module.image.internal.cache.DiskCache;
import com.netease.cm.core.module.image.internal.cache.MemoryCache;
import com.netease.cm.core.module.image.internal.glide.resize.ResizedImageModelLoader;

import java.io.InputStream;

import okhttp3.OkHttpClient;

public class GlideHttpModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Makes Glide keep its request on the view under this resource id, which leaves the view's
        // plain tag free for app code.
        ViewTarget.setTagId(R.id.glide_view_target_tag);
        //修改图片解码格式为ARGB_8888，默认为RGB_565
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
        applyMemoryCache(context, builder);
        applyDiskCache(builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        // The client is null when no image config exists; it is passed on as is to every
        // GlideHttpUrlLoader.
        OkHttpClient httpClient = Core.image().config() == null ? null : Core.image().config().getHttpClient();
        // Routes all GlideUrl loads through GlideHttpUrlLoader and its stream fetcher.
        glide.register(GlideUrl.class, InputStream.class, new GlideHttpUrlLoader.Factory(httpClient));
        // Lets a ResizedImageSource be used directly as a load model.
        glide.register(ResizedImageSource.class, InputStream.class, new ResizedImageModelLoader.Factory());
    }

    private void applyMemoryCache(Context context, GlideBuilder builder) {
        ImageConfig config = Core.image().config();
        // Without a config or a MemoryCache entry, Glide keeps its own cache and pool sizes.
        if (config == null) {
            return;
        }

        MemoryCache memoryCache = config.getMemoryCache();
        if (memoryCache == null) {
            return;
        }

        //参考MemorySizeCalculator默认设置的大小，与应用设置的大小取最小值
        MemorySizeCalculator calculator = new MemorySizeCalculator(context);
        if (memoryCache.getCacheSize() > 0) {
            // For example, a computed default of 40 MB and a configured 64 MB give 40 MB, so the
            // configured value can only lower Glide's default.
            int size = Math.min(calculator.getMemoryCacheSize(), memoryCache.getCacheSize());
            builder.setMemoryCache(new LruResourceCache(size));
        }
        // The bitmap pool follows the same rule, and it is set only when the configured size is
        // positive.
        if (memoryCache.getBitmapPoolSize() > 0) {
            int size = Math.min(calculator.getBitmapPoolSize(), memoryCache.getBitmapPoolSize());
            builder.setBitmapPool(new LruBitmapPool(size));
        }
    }

    @SuppressWarnings("SuspiciousNameCombination")
    private void applyDiskCache(GlideBuilder builder) {
        ImageConfig config = Core.image().config();
        if (config == null) {
            return;
        }

        DiskCache diskCache = config.getDiskCache();
        if (diskCache == null) {
            return;
        }

        if (diskCache.getServicePoolSize() > 0) {
            // Uses the larger of the configured count and the processor count. For example, 2
            // configured on 8 cores gives 8 threads, so the configured count can only raise the
            // default.
            int num = Math.max(diskCache.getServicePoolSize(), Runtime.getRuntime().availableProcessors());
            builder.setDiskCacheService(new FifoPriorityThreadPoolExecutor(num));
        }
        // Needs both a folder and a positive size. GlideEngine.findDiskCache checks the same two
        // conditions to open the same cache.
        if (diskCache.getFolder() != null && diskCache.getCacheSize() > 0) {
            builder.setDiskCache(new DiskLruCacheFactory(diskCache.getFolder(), diskCache.getCacheSize()));
        }
    }

}
