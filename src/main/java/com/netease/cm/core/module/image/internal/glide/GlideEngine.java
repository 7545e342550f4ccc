/*
 * Implements Engine on Glide. display() resolves a RequestManager for the option's container and
 * builds the request through OptionProcessor. It adds placeholder, error and no-animation
 * settings, notifies start, then loads into an ImageView or a CustomTarget adapter. download()
 * returns a GlideDownloadCall that shares the same OptionProcessor. The cache methods go to the
 * Glide singleton of Core.context(). findDiskCache opens the disk cache at the same folder and
 * size that GlideHttpModule configures, so lookups see what Glide wrote. pause and resume act on
 * the container's RequestManager and do nothing when the container is no longer valid.
 */
package com.netease.cm.core.module.image.internal.glide;

import android.content.ComponentCallbacks2;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.signature.StringSignature;
import com.netease.cm.core.Core;
import com.netease.cm.core.call.Call;
import com.netease.cm.core.log.NTLog;
import com.netease.cm.core.module.image.ImageConfig;
import com.netease.cm.core.module.image.internal.cache.DiskCache;
import com.netease.cm.core.module.image.internal.ContainerHolder;
import com.netease.cm.core.module.image.internal.Engine;
import com.netease.cm.core.module.image.internal.ImageOption;
import com.netease.cm.core.module.image.internal.ImageViewTarget;
import com.netease.cm.core.module.image.internal.Target;

import java.io.File;

public class GlideEngine implements Engine {

    private static final String TAG = "GlideEngine";

    private OptionProcessor optionProcessor;

    public GlideEngine() {
        this.optionProcessor = new OptionProcessor();
    }

    @Override
    public <Source> void display(ImageOption<Source> imgOption) {
        // A null manager means the container's Activity or Fragment is finishing or gone, so the
        // display is silently dropped.
        RequestManager requestManager = GlideUtils.getRequestManager(imgOption.getContainerHolder());
        if (requestManager == null) {
            NTLog.i(TAG, "requestManager == null");
            return;
        }

        // Nothing is displayed and no listener is notified when OptionProcessor cannot build a
        // request for the source.
        DrawableTypeRequest<Source> request = optionProcessor.load(requestManager, imgOption);
        if (request == null) {
            NTLog.i(TAG, "request == null");
            return;
        }

        // Ids are passed as stored, so an unset id reaches Glide as 0.
        request.placeholder(imgOption.getPlaceholderId());
        request.error(imgOption.getErrorResId());

        //不需要动画效果
        request.dontAnimate();

        // Applied after the placeholder and error settings and before into(), because into()
        // starts the load.
        optionProcessor.applyOption(request, imgOption);
        optionProcessor.notifyLoadStarted(imgOption);

        // An ImageViewTarget goes to Glide as the view itself, so Glide can manage the view's
        // request. Any other Target, including null, is wrapped in CustomTarget.
        Target target = imgOption.getTarget();
        if (target instanceof ImageViewTarget) {
            request.into(((ImageViewTarget) target).getImageView());
        } else {
            request.into(new CustomTarget(target));
        }
    }

    @Override
    public <Source> Call<File> download(ImageOption<Source> option) {
        return new GlideDownloadCall<>(option, optionProcessor);
    }

    @Override
    public void clearDiskCache() {
        Glide.get(Core.context()).clearDiskCache();
    }

    @Override
    public void clearMemoryCache() {
        Glide.get(Core.context()).clearMemory();
    }

    @Override
    public void trimMemory() {
        // TRIM_MEMORY_BACKGROUND is the trim level passed on to Glide.
        Glide.get(Core.context()).trimMemory(ComponentCallbacks2.TRIM_MEMORY_BACKGROUND);
    }

    @Override
    public boolean existDiskCache(String key) {
        // True exactly when findDiskCache finds a file for the key.
        return findDiskCache(key) != null;
    }

    /**
     * Looks the URL up in Glide's disk cache (the one of ImageConfig, else Glide's default), where
     * a source is kept under its URL; a transformed result is kept under another key.
     */
    @Override
    public File findDiskCache(final String key) {
        ImageConfig config = Core.image().config();
        DiskCache diskCache = config == null ? null : config.getDiskCache();
        com.bumptech.glide.load.engine.cache.DiskCache cache;
        // Uses the same condition as GlideHttpModule.applyDiskCache, a non-null folder and a
        // positive size, so both point at the same cache folder.
        if (diskCache != null && diskCache.getFolder() != null && diskCache.getCacheSize() > 0) {
            cache = DiskLruCacheWrapper.get(new File(diskCache.getFolder()), diskCache.getCacheSize());
        } else {
            // Falls back to Glide's default cache folder and size under the app cache dir, which
            // is where Glide writes when no custom disk cache was set.
            cache = DiskLruCacheWrapper.get(new File(Core.context().getCacheDir(),
                    com.bumptech.glide.load.engine.cache.DiskCache.Factory.DEFAULT_DISK_CACHE_DIR),
                    com.bumptech.glide.load.engine.cache.DiskCache.Factory.DEFAULT_DISK_CACHE_SIZE);
        }
        // a source's key digests the URL's bytes alone, as a StringSignature does
        return cache.get(new StringSignature(key));
    }

    @Override
    public void pauseRequests(ContainerHolder holder) {
        // A null manager means the container is no longer valid, so there is nothing to pause.
        RequestManager requestManager = GlideUtils.getRequestManager(holder);
        if (requestManager != null) {
            requestManager.pauseRequests();
        }
    }

    @Override
    public void resumeRequests(ContainerHolder holder) {
        RequestManager requestManager = GlideUtils.getRequestManager(holder);
        if (requestManager != null) {
            requestManager.resumeRequests();
        }
    }

    /**
     * Adapts a Target of this package to Glide's SimpleTarget, passing each loaded drawable on to
     * it.
     */
    private static class CustomTarget extends SimpleTarget<GlideDrawable> {

        private Target target;

        public CustomTarget(Target target) {
            this.target = target;
        }

        @Override
        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
            // A null target, either passed in or cleared by onDestroy, means the drawable is
            // dropped.
            if (target != null) {
                target.onResourceReady(resource);
            }
        }

        @Override
        public void onDestroy() {
            // Drops the reference when Glide destroys this target, so later results are ignored
            // and the wrapped Target is released.
            target = null;
            super.onDestroy();
        }
    }

}
