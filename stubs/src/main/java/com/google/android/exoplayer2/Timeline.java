package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer r2.5's Timeline: no members are called. */
public class Timeline {
}
