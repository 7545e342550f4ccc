/*
 * The single place callers obtain an IRequest; it always wraps the data in a GalaxyRequest.
 */
package com.netease.galaxy.net;

public class RequestFactory {

    public static IRequest createRequest(RequestData requestData) {
        return new GalaxyRequest(requestData);
    }

}
