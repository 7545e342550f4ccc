/*
 * Posts a caller-supplied string through a RequestUtil helper and reports only whether the server
 * answered with status 200.
 */
package com.netease.galaxy.net.requester;

import com.netease.galaxy.RequestUtil;
import com.netease.galaxy.net.RequestData;

public class GalaxyDataRequester extends AbstractGalaxyRequester<String> {
    
    private static final String TAG = "GalaxyDataRequester";
    
    private String mData;

    public GalaxyDataRequester(String data) {
        super();
        this.mData = data;
    }

    @Override
    RequestData createRequestData() {
        return RequestUtil.getGzipPostRequestData(mData, true);
    }

    /**
     * The body is ignored: status 200 gives "1", and any other status, such as 500, gives null.
     */
    @Override
    String parseResponse(int resultCode, String response) {
        String result = getDefault();
        if (resultCode == 200) {
            result = "1";
        }
        return result;
    }

    @Override
    String getDefault() {
        return null;
    }

}
