package com.google.android.exoplayer2.upstream;

/** Stand-in for ExoPlayer r2.5's HttpDataSource: the base of HTTP data source factories. */
public interface HttpDataSource extends DataSource {

    /**
     * Declares no methods here, unlike ExoPlayer.
     */
    abstract class BaseFactory implements DataSource.Factory {
    }
}
