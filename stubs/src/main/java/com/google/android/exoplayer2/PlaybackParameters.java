package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer r2.5's PlaybackParameters: no members are called. */
public class PlaybackParameters {
}
