/*
 * Posts an additional message and status for an existing feedback id and reduces the outcome to an
 * integer code.
 */
package com.netease.galaxy.net.requester;

import com.netease.cm.core.log.NTLog;
import com.netease.galaxy.RequestUtil;
import com.netease.galaxy.net.RequestData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * response {"s":"ok"}
 * <p>
 * s为“ok”表示成功
 */
public class SendAddedFeedbackRequester extends AbstractGalaxyRequester<Integer> {

    private static final String TAG = "SendAddedFeedbackRequester";

    private String mFeedbackId;

    private String mFeedbackContent;

    private String mStatus;

    public SendAddedFeedbackRequester(String feedbackId, String feedbackContent,
            String status) {
        super();
        this.mFeedbackId = feedbackId;
        this.mFeedbackContent = feedbackContent;
        this.mStatus = status;
    }

    @Override
    RequestData createRequestData() {
        return RequestUtil.sendAddedFeedbackRequestData(mFeedbackId,
                mFeedbackContent, mStatus);
    }

    /**
     * The codes are 200 when "s" is "ok", 203 for any other or missing "s", and 201 for a non-200
     * status. A body that is not a JSON object leaves the default 0, as does any request failure
     * in doHttpRequest; for example, HTTP 404 yields 201.
     */
    @Override
    Integer parseResponse(int resultCode, String response) {
        int result = getDefault();
        if (resultCode == 200) {
            try {
                JSONObject jb = new JSONObject(response);
                String s = jb.optString("s");
                if (s.equals("ok")) {
                    result = 200;
                } else {
                    result = 203;
                }
            } catch (JSONException e) {
                NTLog.e(TAG, e.getMessage());
            }
        } else {
            result = 201;
        }
        return result;
    }

    @Override
    Integer getDefault() {
        return 0;
    }

}
