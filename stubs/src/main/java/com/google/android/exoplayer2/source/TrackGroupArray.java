package com.google.android.exoplayer2.source;

/** Stand-in for ExoPlayer r2.5's TrackGroupArray: no members are called. */
public class TrackGroupArray {
}
