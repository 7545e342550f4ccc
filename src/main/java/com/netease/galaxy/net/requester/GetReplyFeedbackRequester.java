/*
 * Fetches replies for a set of feedback ids and turns the JSON array in the response into
 * FeedbackReplyBean objects. The result is always a list, which is empty when the status is not
 * 200 or the request fails.
 */
package com.netease.galaxy.net.requester;

import com.netease.cm.core.log.NTLog;
import com.netease.galaxy.FeedbackReplyBean;
import com.netease.galaxy.RequestUtil;
import com.netease.galaxy.net.RequestData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetReplyFeedbackRequester extends
        AbstractGalaxyRequester<List<FeedbackReplyBean>> {

    private static final String TAG = "GetReplyFeedbackRequester";

    /**
     * Filled from the constructor argument, so later changes to the caller's list do not affect
     * the request.
     */
    private List<String> mFeedbackIds = new ArrayList<String>();

    public GetReplyFeedbackRequester(List<String> feedbackIds) {
        super();
        mFeedbackIds.addAll(feedbackIds);
    }

    @Override
    RequestData createRequestData() {
        return RequestUtil.getReplyFeedbackRequestData(mFeedbackIds);
    }

    /**
     * Each array element must be an object with a "t" time string; "fid" and "c" fall back to
     * empty strings when absent. A JSON or date error stops the loop but keeps the items already
     * added, so a bad third element still returns the first two.
     */
    @Override
    List<FeedbackReplyBean> parseResponse(int resultCode, String response) {
        List<FeedbackReplyBean> result = getDefault();
        if (resultCode == 200) {
            // A fresh formatter is made per call, since SimpleDateFormat is not safe to share
            // across threads; it parses in the device's default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            JSONArray ja;
            try {
                ja = new JSONArray(response);
                int n = ja.length();
                for (int i = 0; i < n; i++) {
                    JSONObject jb = ja.getJSONObject(i);
                    FeedbackReplyBean rm = new FeedbackReplyBean();
                    // A missing "t" becomes an empty string, which fails to parse and ends the
                    // loop with a ParseException.
                    rm.setTime(sdf.parse(jb.optString("t")));
                    rm.setFid(jb.optString("fid"));
                    rm.setContent(jb.optString("c"));
                    result.add(rm);
                }
            } catch (JSONException e) {
                NTLog.e(TAG, e.getMessage());
            } catch (ParseException e) {
                NTLog.e(TAG, e.getMessage());
            }
        }
        return result;
    }

    @Override
    List<FeedbackReplyBean> getDefault() {
        return new ArrayList<FeedbackReplyBean>();
    }
}
