package com.google.android.exoplayer2.upstream;

/** Stand-in for ExoPlayer r2.5's DefaultBandwidthMeter: no members are called. */
public class DefaultBandwidthMeter {
}
