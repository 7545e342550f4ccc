/*
 * Glide URL loader for ResizedImageSource that asks the source for a URL built from the width and
 * height Glide requests, so one source can be fetched at different sizes. Factory creates a new
 * loader with the given context on each build call.
 */
package com.netease.cm.core.module.image.internal.glide.resize;

import android.content.Context;

import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader;
import com.netease.cm.core.module.image.internal.ResizedImageSource;

import java.io.InputStream;

public class ResizedImageModelLoader extends BaseGlideUrlLoader<ResizedImageSource> {

    public ResizedImageModelLoader(Context context) {
        super(context);
    }

    @Override
    protected String getUrl(ResizedImageSource source, int width, int height) {
        return source.getImageUrl(width, height);
    }

    public static class Factory implements ModelLoaderFactory<ResizedImageSource, InputStream> {


        @Override
        public ModelLoader<ResizedImageSource, InputStream> build(Context context, GenericLoaderFactory factories) {
            return new ResizedImageModelLoader(context);
        }

        /**
         * The factory holds no state, so there is nothing to release.
         */
        @Override
        public void teardown() {

        }
    }
}
