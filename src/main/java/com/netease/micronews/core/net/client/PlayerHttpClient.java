/*
 * Client for video stream requests; it uses the key "video_stream" and does not print response
 * bodies.
 */
package com.netease.micronews.core.net.client;

public class PlayerHttpClient extends BaseHttpClient {

    @Override
    protected String getSentryKey() {
        return "video_stream";
    }

    @Override
    protected boolean printResponseBody() {
        return false;
    }
}
