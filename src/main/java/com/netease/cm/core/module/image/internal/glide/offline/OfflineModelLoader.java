/*
 * Stream loader that ignores the requested width and height and gives each model a new
 * OfflineFetcher.
 */
package com.netease.cm.core.module.image.internal.glide.offline;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.InputStream;

public class OfflineModelLoader<T> implements StreamModelLoader<T> {
    @Override
    public DataFetcher<InputStream> getResourceFetcher(T model, int width, int height) {
        return new OfflineFetcher(model);
    }
}
