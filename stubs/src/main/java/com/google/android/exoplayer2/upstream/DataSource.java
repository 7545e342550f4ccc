package com.google.android.exoplayer2.upstream;

/** Stand-in for ExoPlayer r2.5's DataSource: only its factory type is used. */
public interface DataSource {

    /**
     * Declares no createDataSource here, unlike ExoPlayer.
     */
    interface Factory {
    }
}
