package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

/** Stand-in for ExoPlayer r2.5's ExtractorMediaSource: the media to play; nothing reads it. */
public final class ExtractorMediaSource {

    /** Stand-in for its load event listener: no members are called. */
    public interface EventListener {
    }

    /**
     * Every argument is ignored here, unlike ExoPlayer.
     */
    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, DefaultExtractorsFactory extractorsFactory,
                                Handler eventHandler, EventListener eventListener) {
    }
}
