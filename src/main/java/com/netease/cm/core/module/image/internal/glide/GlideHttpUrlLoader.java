/*
 * Connects Glide's GlideUrl model to an OkHttp client. Factory is registered by GlideHttpModule
 * and builds one loader per Glide request. That loader creates a GlideHttpStreamFetcher for each
 * URL.
 */
package com.netease.cm.core.module.image.internal.glide;

import android.content.Context;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.InputStream;

import okhttp3.OkHttpClient;

public class GlideHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {

    private final OkHttpClient http;

    public GlideHttpUrlLoader(OkHttpClient http) {
        this.http = http;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(GlideUrl glideUrl, int width, int height) {
        // Width and height are ignored, so every size of the same URL fetches the same stream.
        return new GlideHttpStreamFetcher(http, glideUrl);
    }

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {

        private OkHttpClient http;

        public Factory(OkHttpClient http) {
            this.http = http;
        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
            // Each loader gets the same client given to the factory, which may be null when no
            // image config exists.
            return new GlideHttpUrlLoader(http);
        }

        /**
         * Nothing to release, since the factory owns no resources of its own.
         */
        @Override
        public void teardown() {

        }
    }

}
