/*
 * Immutable holder for an HTTP status code, body text and header map. Every constructor ends in
 * the three-argument one, and the shorter ones assume status 200.
 */
package com.netease.galaxy.net;

import java.util.Collections;
import java.util.Map;

public class GalaxyResponse {

    /** The response body. */
    public final String jsonData;

    /** The HTTP status code. */
    public final int statusCode;

    /** Response headers. */
    public final Map<String, String> headers;

    /**
     * notModified is ignored, and the second argument is stored as jsonData.
     */
    public GalaxyResponse(int statusCode, String responseBase64, Map<String, String> headers,
            boolean notModified) {
        this(statusCode, responseBase64, headers);
    }

    /**
     * Uses an empty immutable header map.
     */
    public GalaxyResponse(String jsonData) {
        this(200, jsonData, Collections.<String, String> emptyMap());
    }

    public GalaxyResponse(String jsonData, Map<String, String> headers) {
        this(200, jsonData, headers);
    }

    public GalaxyResponse(int statusCode, String jsonData, Map<String, String> headers) {
        super();
        this.statusCode = statusCode;
        this.jsonData = jsonData;
        // The map is kept as passed in.
        this.headers = headers;
    }

}
