package com.netease.cm.core.module.image.internal.glide.offline;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.IOException;
import java.io.InputStream;

/**
 * Fetches nothing: with it Glide can answer only from its caches, which it looks up under the
 * model's text, as the URL fetchers do.
 */
public class OfflineFetcher<T> implements DataFetcher<InputStream> {
    private final T model;

    public OfflineFetcher(T model) {
        this.model = model;
    }

    @Override
    public InputStream loadData(Priority priority) throws Exception {
        // Always fails, so a cache miss ends as a load error instead of a network fetch.
        throw new IOException("Not cached: " + model);
    }

    @Override
    public void cleanup() {
    }

    @Override
    public String getId() {
        // The id must equal the key the URL fetchers use for the same model, or cached entries are
        // never found. A null model gives "null".
        return String.valueOf(model);
    }

    @Override
    public void cancel() {
    }
}
