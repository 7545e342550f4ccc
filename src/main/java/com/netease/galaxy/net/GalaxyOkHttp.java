package com.netease.galaxy.net;

import okhttp3.OkHttpClient;

/**
 * The one OkHttp client the SDK's requests share.
 */
class GalaxyOkHttp {

    /**
     * One client for the whole process, so every request shares its connection pool and
     * dispatcher.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    static OkHttpClient getClient() {
        return CLIENT;
    }
}
