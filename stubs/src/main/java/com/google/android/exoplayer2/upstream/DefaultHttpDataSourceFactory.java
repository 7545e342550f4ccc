package com.google.android.exoplayer2.upstream;

/** Stand-in for ExoPlayer r2.5's DefaultHttpDataSourceFactory: nothing reads media. */
public final class DefaultHttpDataSourceFactory extends HttpDataSource.BaseFactory {

    /**
     * Arguments are ignored here, unlike ExoPlayer.
     */
    public DefaultHttpDataSourceFactory(String userAgent, DefaultBandwidthMeter listener) {
    }
}
