/*
 * Template for one HTTP round trip returning a typed result. Subclasses supply the request data,
 * turn the status and body into T, and provide a fallback value. doHttpRequest calls getDefault
 * first, then createRequestData, then runs the request and passes its status and body to
 * parseResponse.
 */
package com.netease.galaxy.net.requester;

import com.netease.cm.core.log.NTLog;
import com.netease.galaxy.net.GalaxyResponse;
import com.netease.galaxy.net.IRequest;
import com.netease.galaxy.net.RequestData;
import com.netease.galaxy.net.RequestFactory;

abstract class AbstractGalaxyRequester<T> {

    private static final String TAG = "AbstractGalaxyRequester";

    /**
     * Replaced on every doHttpRequest call.
     */
    private RequestData requestData;

    public AbstractGalaxyRequester() {

    }

    abstract RequestData createRequestData();

    abstract T parseResponse(int resultCode, String response);

    abstract T getDefault();

    /**
     * Returns the default when createRequestData gives null; any throwable, including a null
     * response reaching parseResponse, is logged and the default is returned, so failures never
     * reach the caller.
     */
    public T doHttpRequest() {
        T result = getDefault();
        requestData = createRequestData();
        if (requestData == null) {
            return result;
        }
        try {
            IRequest request = RequestFactory.createRequest(requestData);
            GalaxyResponse akResponse = request.startRequest();
            result = parseResponse(akResponse.statusCode, akResponse.jsonData);
        } catch (Throwable e) {
            NTLog.e(TAG, e.getMessage());
        }
        return result;
    }
}
