/*
 * Submits new feedback with the user's email, content and status, and returns the feedback id the
 * server assigns.
 */
package com.netease.galaxy.net.requester;

import com.netease.cm.core.log.NTLog;
import com.netease.galaxy.RequestUtil;
import com.netease.galaxy.net.RequestData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * response {"fid":"..."}
 * <p>
 * fid为“err”时表示失败
 */
public class SendNewFeedbackRequester extends AbstractGalaxyRequester<String> {

    private static final String TAG = "SendNewFeedbackRequester";

    private String mUserEmail;

    private String mFeedbackContent;

    private String mStatus;

    public SendNewFeedbackRequester(String userEmail, String feedbackContent,
            String status) {
        super();
        this.mUserEmail = userEmail;
        this.mFeedbackContent = feedbackContent;
        this.mStatus = status;
    }

    @Override
    RequestData createRequestData() {
        return RequestUtil.sendNewFeedbackRequestData(mUserEmail,
                mFeedbackContent, mStatus);
    }

    /**
     * An empty string signals failure: a non-200 status, an invalid JSON body, a missing "fid"
     * (which optString turns into an empty string) or the value "err" all yield it.
     */
    @Override
    String parseResponse(int resultCode, String response) {
        String fid = getDefault();
        if (resultCode == 200) {
            try {
                JSONObject jb = new JSONObject(response);
                fid = jb.optString("fid");
                if (fid.equals("err")) {
                    fid = "";
                }
            } catch (JSONException e) {
                NTLog.e(TAG, e.getMessage());
            }
        }
        return fid;
    }

    @Override
    String getDefault() {
        return "";
    }

}
