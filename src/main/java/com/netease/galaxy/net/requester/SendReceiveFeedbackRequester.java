/*
 * Sends a list of feedback ids to the server and returns no value.
 */
package com.netease.galaxy.net.requester;

import com.netease.cm.core.log.NTLog;
import com.netease.galaxy.RequestUtil;
import com.netease.galaxy.net.RequestData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SendReceiveFeedbackRequester extends AbstractGalaxyRequester<Void> {
    
    private static final String TAG = "SendReceiveFeedbackRequester";
    
    /**
     * Copied from the constructor argument; a null list makes the constructor throw a
     * NullPointerException.
     */
    private List<String> mFeedbackIds = new ArrayList<String>();

    public SendReceiveFeedbackRequester(List<String> feedbackIds) {
        super();
        mFeedbackIds.addAll(feedbackIds);
    }

    @Override
    RequestData createRequestData() {
        return RequestUtil.sendReceiveFeedbackRequestData(mFeedbackIds);
    }

    /**
     * Always returns null; a body that is not JSON or lacks an "s" string only produces a log
     * entry.
     */
    @Override
    Void parseResponse(int resultCode, String response) {
        if (resultCode == 200) {
            try {
                JSONObject jb = new JSONObject(response);
                jb.getString("s").equals("ok");
            } catch (JSONException e) {
                NTLog.e(TAG, e.getMessage());
            }
        }
        return null;
    }

    @Override
    Void getDefault() {
        return null;
    }

}
