package com.google.android.exoplayer2.ext.okhttp;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import okhttp3.Call;

/** Stand-in for ExoPlayer r2.5's okhttp extension OkHttpDataSourceFactory: nothing reads media. */
public final class OkHttpDataSourceFactory extends HttpDataSource.BaseFactory {
    /**
     * All arguments are ignored here, unlike ExoPlayer.
     */
    public OkHttpDataSourceFactory(Call.Factory callFactory, String userAgent, DefaultBandwidthMeter listener) {
    }
}
