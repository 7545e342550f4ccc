package com.google.android.exoplayer2.trackselection;

/** Stand-in for ExoPlayer r2.5's TrackSelectionArray: no members are called. */
public class TrackSelectionArray {
}
