/*
 * Turns an ImageOption into a configured Glide drawable request and reports load progress to the
 * option's listeners. Callers build the request with load, which picks an offline loader for
 * MEMORY_DISK, then pass it to applyOption. applyOption copies listeners, size, transformations,
 * priority, decode format and cache settings onto the request. The notify methods post each report
 * to the main looper, so listeners run on the main thread after the calling method has returned.
 * GlideRequestListener carries Glide's own success and failure callbacks to the same listeners and
 * lets any of them claim the result.
 */
package com.netease.cm.core.module.image.internal.glide;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.FileDescriptorBitmapDecoder;
import com.bumptech.glide.load.resource.bitmap.ImageVideoBitmapDecoder;
import com.bumptech.glide.load.resource.bitmap.StreamBitmapDecoder;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.file.FileToStreamDecoder;
import com.bumptech.glide.load.resource.gif.GifResourceDecoder;
import com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapperResourceDecoder;
import com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapperStreamResourceDecoder;
import com.bumptech.glide.request.RequestListener;
import com.netease.cm.core.Core;
import com.netease.cm.core.call.Priority;
import com.netease.cm.core.failure.Failure;
import com.netease.cm.core.failure.FailureFactory;
import com.netease.cm.core.module.image.internal.DecodeFormat;
import com.netease.cm.core.module.image.internal.ImageOption;
import com.netease.cm.core.module.image.internal.LoadListener;
import com.netease.cm.core.module.image.internal.Target;
import com.netease.cm.core.module.image.internal.Transformation;
import com.netease.cm.core.module.image.internal.glide.offline.OfflineModelLoader;
import com.netease.cm.core.module.image.internal.strategy.DiskCacheStrategy;
import com.netease.cm.core.module.image.internal.strategy.LoaderStrategy;
import com.netease.cm.core.utils.DataUtils;

import java.util.List;

@SuppressWarnings("unchecked")
class OptionProcessor {
    /**
     * Bound to the main looper, so the processor can be created on any thread while every posted
     * report still runs on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public <T> void notifyLoadStarted(final ImageOption<T> option) {
        // Posting instead of calling directly defers the listeners even when the caller is already
        // on the main thread; the option is only captured here and read when the runnable runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyLoadStartedInternal(option);
            }
        });
    }

    private <T> void notifyLoadStartedInternal(final ImageOption<T> option) {
        // Listeners are read when the runnable runs, not when the report was posted; a list that
        // DataUtils.valid rejects means nothing is called.
        List<LoadListener<T>> listeners = option.getListeners();
        // notify listeners
        if (DataUtils.valid(listeners)) {
            for (LoadListener<T> listener : listeners) {
                listener.onLoadStarted();
            }
        }
    }

    public <T> void notifyLoadSuccess(final ImageOption<T> option,
                                      final boolean isFromMemoryCache) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyLoadSuccessInternal(option, isFromMemoryCache);
            }
        });
    }

    private <T> void notifyLoadSuccessInternal(final ImageOption<T> option,
                                               final boolean isFromMemoryCache) {
        List<LoadListener<T>> listeners = option.getListeners();
        // notify listeners
        if (DataUtils.valid(listeners)) {
            for (LoadListener<T> listener : listeners) {
                // Unlike GlideRequestListener, this path ignores each listener's return value, so
                // every listener in the list is told.
                listener.onLoadSuccess(option.getSource(), option.getTarget(),
                        isFromMemoryCache);
            }
        }
    }

    public <T> void notifyLoadFailed(final ImageOption<T> option,
                                     final Failure failure) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyLoadFailedInternal(option, failure);
            }
        });
    }

    private <T> void notifyLoadFailedInternal(final ImageOption<T> option,
                                              final Failure failure) {
        List<LoadListener<T>> listeners = option.getListeners();
        // notify listeners
        if (DataUtils.valid(listeners)) {
            for (LoadListener<T> listener : listeners) {
                // Every listener gets the same failure object, whatever the earlier ones return.
                listener.onLoadFailed(option.getSource(), option.getTarget(),
                        failure);
            }
        }
    }

    /**
     * Builds the request; MEMORY_DISK loads through OfflineModelLoader, so it skips the network
     * and only Glide's caches can answer.
     */
    public <T> DrawableTypeRequest<T> load(RequestManager requestManager, ImageOption<T> option) {
        if (option.getLoaderStrategy() == LoaderStrategy.MEMORY_DISK) {
            return requestManager.using(new OfflineModelLoader<T>()).load(option.getSource());
        }
        // Any other strategy, including null, uses the loader Glide has registered for the
        // source's type.
        return requestManager.load(option.getSource());
    }

    /**
     * Expects a request produced by load for the same option; each step reads one option field and
     * leaves the request untouched when that field is unset, so Glide's defaults stay in force.
     */
    public <T> void applyOption(DrawableTypeRequest<T> request,
                                ImageOption<T> option) {
        applyListener(request, option);
        applyTargetSize(request, option);
        applyTransformation(request, option);
        applyPriority(request, option);
        applyDecodeFormat(request, option);
        applyLoaderStrategy(request, option);
        applyDiskCacheStrategy(request, option);
    }

    private <T> void applyListener(DrawableTypeRequest<T> request,
                                   ImageOption<T> option) {
        List<LoadListener<T>> listeners = option.getListeners();
        if (DataUtils.valid(listeners)) {
            // Only one Glide listener is set on the request; it fans out to the whole list in
            // order.
            GlideRequestListener<T> glideRequestListener = new GlideRequestListener<>(
                    listeners, option.getTarget());
            request.listener(glideRequestListener);
        }
    }

    private <T> void applyTargetSize(DrawableTypeRequest<T> request,
                                     ImageOption<T> option) {
        // Expects at least two entries, width first and height second.
        int[] size = option.getSize();
        // -1 leaves the size to Glide; Integer.MIN_VALUE requests the original size
        if (size != null && size[0] != -1 && size[1] != -1) {
            // For example {300, 200} overrides to 300 by 200, while {-1, 200} skips the override
            // entirely even though the height is given.
            request.override(size[0], size[1]);
        }
    }

    private <T> void applyTransformation(DrawableTypeRequest<T> request,
                                         ImageOption<T> option) {
        Transformation[] transformation = option.getTransformations();
        if (transformation != null && transformation.length != 0) {
            // Each custom transformation keeps its position in the array and is wrapped with the
            // context of the option's container holder.
            com.bumptech.glide.load.Transformation[] processTransformation = new com.bumptech.glide.load.Transformation[transformation.length];
            for (int i = 0; i < transformation.length; i++) {
                processTransformation[i] = new GlideTransformation(option
                        .getContainerHolder().getContext(), transformation[i]);
            }
            // All wrappers go in one call, so they are applied in array order to the decoded
            // bitmap.
            request.bitmapTransform(processTransformation);
        }
    }

    private <T> void applyPriority(DrawableTypeRequest<T> request,
                                   ImageOption<T> option) {
        Priority priority = option.getPriority();
        // A null priority, or any value outside the four mapped here, leaves Glide's default
        // priority.
        if (priority != null) {
            if (priority == Priority.IMMEDIATE) {
                request.priority(com.bumptech.glide.Priority.IMMEDIATE);
            } else if (priority == Priority.HIGH) {
                request.priority(com.bumptech.glide.Priority.HIGH);
            } else if (priority == Priority.NORMAL) {
                request.priority(com.bumptech.glide.Priority.NORMAL);
            } else if (priority == Priority.LOW) {
                request.priority(com.bumptech.glide.Priority.LOW);
            }
        }
    }

    private <T> void applyDecodeFormat(DrawableTypeRequest<T> request,
                                       ImageOption<T> option) {
        DecodeFormat decodeFormat = option.getDecodeFormat();
        if (decodeFormat != null) {
            com.bumptech.glide.load.DecodeFormat format;
            // Every format other than PREFER_ARGB_8888 falls back to RGB_565.
            if (decodeFormat == DecodeFormat.PREFER_ARGB_8888) {
                format = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
            } else {
                format = com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565;
            }
            // A drawable request takes the format through its decoders, built as Glide builds its
            // defaults.
            Context context = Core.context();
            // The decoders draw from the same bitmap pool that Glide uses for its other requests.
            BitmapPool bitmapPool = Glide.get(context).getBitmapPool();
            // Only the still-image decoders receive the format; the GIF decoder is built without
            // it.
            GifBitmapWrapperResourceDecoder decoder = new GifBitmapWrapperResourceDecoder(
                    new ImageVideoBitmapDecoder(new StreamBitmapDecoder(bitmapPool, format),
                            new FileDescriptorBitmapDecoder(bitmapPool, format)),
                    new GifResourceDecoder(context, bitmapPool), bitmapPool);
            request.decoder(decoder);
            // The cache decoder wraps the same decoder, so images read back from the disk cache
            // decode with the same format as fresh loads.
            request.cacheDecoder(new FileToStreamDecoder<>(
                    new GifBitmapWrapperStreamResourceDecoder(decoder)));
        }
    }

    private <T> void applyLoaderStrategy(DrawableTypeRequest<T> request,
                                         ImageOption<T> option) {
        LoaderStrategy loaderStrategy = option.getLoaderStrategy();
        if (loaderStrategy != null) {
            // DISK_NET skips the memory cache; MEMORY_DISK is applied where the request is built
            // (see load).
            if (loaderStrategy == LoaderStrategy.DISK_NET) {
                request.skipMemoryCache(true);
            }
        }
    }

    private <T> void applyDiskCacheStrategy(DrawableTypeRequest<T> request,
                                            ImageOption<T> option) {
        DiskCacheStrategy strategy = option.getDiskCacheStrategy();
        // Null or an unmapped value keeps Glide's default disk cache strategy.
        if (strategy != null) {
            if (strategy == DiskCacheStrategy.ALL) {
                request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
            } else if (strategy == DiskCacheStrategy.SOURCE) {
                request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
            } else if (strategy == DiskCacheStrategy.RESULT) {
                request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESULT);
            } else if (strategy == DiskCacheStrategy.NONE) {
                request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE);
            }
        }
    }

    /**
     * Adapts Glide's request callbacks to the option's listeners; the stored target is the
     * option's own target and is passed to listeners in place of Glide's target.
     */
    private static class GlideRequestListener<Source> implements
            RequestListener<Source, GlideDrawable> {
        @NonNull
        private List<LoadListener<Source>> listeners;
        private Target target;

        public GlideRequestListener(
                @NonNull List<LoadListener<Source>> listeners, Target target) {
            this.listeners = listeners;
            this.target = target;
        }

        @Override
        public boolean onException(Exception e, Source model, com.bumptech.glide.request.target.Target<GlideDrawable> target, boolean isFirstResource) {
            // Listeners are asked in list order; the first that returns true stops the loop, and
            // returning true tells Glide the failure is handled, so Glide does not report it to
            // its target and later listeners are never told.
            for (LoadListener<Source> listener : listeners) {
                boolean result = listener.onLoadFailed(model, this.target,
                        FailureFactory.createDecorFailure(e));
                if (result) {
                    return true;
                }
            }
            return false;
        }


        @Override
        public boolean onResourceReady(GlideDrawable resource, Source model, com.bumptech.glide.request.target.Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
            // Same rule as onException: with three listeners where the second returns true, the
            // third is skipped and Glide does not set the resource on its target.
            for (LoadListener<Source> listener : listeners) {
                boolean result = listener.onLoadSuccess(model, this.target,
                        isFromMemoryCache);
                if (result) {
                    return true;
                }
            }
            return false;
        }

    }

}
