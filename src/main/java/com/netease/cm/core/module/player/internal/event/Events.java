/*
 * Distinct int event codes 1 to 7 in two groups: player commands (prepare, play change, seek,
 * stop, release) and the start and end of landscape orientation.
 */
package com.netease.cm.core.module.player.internal.event;

public class Events {
    public static final int PLAYER_PREPARE = 1;
    public static final int PLAYER_CHANGE_PLAY = 2;
    public static final int PLAYER_SEEK_TO = 3;
    public static final int PLAYER_STOP = 4;
    public static final int PLAYER_RELEASE = 5;

    public static final int ORIENTATION_LANDSCAPE_START = 6;
    public static final int ORIENTATION_LANDSCAPE_END = 7;
}
