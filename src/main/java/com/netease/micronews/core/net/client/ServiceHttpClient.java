/*
 * Client for JSON service calls; unlike the image and player clients, it returns true from
 * printResponseBody.
 */
package com.netease.micronews.core.net.client;

public class ServiceHttpClient extends BaseHttpClient {

    @Override
    protected String getSentryKey() {
        return "json";
    }

    @Override
    protected boolean printResponseBody() {
        return true;
    }
}
