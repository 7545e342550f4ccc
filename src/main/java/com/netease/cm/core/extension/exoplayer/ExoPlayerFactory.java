package com.netease.cm.core.extension.exoplayer;

import com.netease.cm.core.module.player.Player;

import okhttp3.OkHttpClient;

/**
 * This class is used to create 'com.netease.cm.core.extension.exoplayer.ExoPlayer' instance.
 */
public class ExoPlayerFactory {

    /**
     * Uses the default HTTP stack instead of OkHttp.
     */
    public static Player create() {
        return create(null);
    }

    /**
     * Each call returns a new, unprepared player; a null client is allowed.
     */
    public static Player create(OkHttpClient client) {
        return new ExoPlayer(client);
    }

}
