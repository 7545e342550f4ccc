package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer r2.5's ExoPlaybackException: a playback error. */
public class ExoPlaybackException extends Exception {
}
