/*
 * Client for image requests; it uses the key "img" and does not print response bodies.
 */
package com.netease.micronews.core.net.client;

public class ImageHttpClient extends BaseHttpClient {

    @Override
    protected String getSentryKey() {
        return "img";
    }

    @Override
    protected boolean printResponseBody() {
        return false;
    }
}
