package com.google.android.exoplayer2.upstream;

import android.content.Context;

/** Stand-in for ExoPlayer r2.5's DefaultDataSourceFactory: nothing reads media. */
public final class DefaultDataSourceFactory implements DataSource.Factory {
    /**
     * Arguments are ignored here, unlike ExoPlayer.
     */
    public DefaultDataSourceFactory(Context context, DefaultBandwidthMeter listener, DataSource.Factory baseDataSourceFactory) {
    }
}
