package com.google.android.exoplayer2.extractor;

/** Stand-in for ExoPlayer r2.5's DefaultExtractorsFactory: no members are called. */
public class DefaultExtractorsFactory {
}
