/*
 * Sends feedback requests. Each method builds a new requester for one call and returns what its
 * doHttpRequest gives back. Fetching replies chains two requests: first the replies for the given
 * fids, then a receipt for those same fids.
 */
package com.netease.galaxy;

import com.netease.galaxy.net.requester.GetReplyFeedbackRequester;
import com.netease.galaxy.net.requester.SendAddedFeedbackRequester;
import com.netease.galaxy.net.requester.SendNewFeedbackRequester;
import com.netease.galaxy.net.requester.SendReceiveFeedbackRequester;

import java.util.List;

/**
 * 用于内部提供反馈相关的接口
 */
class GalaxyFeedbackImpl {

    static String sendNewFeedBack(String openId, String feedBackContent, String status) {
        String fid = new SendNewFeedbackRequester(openId, feedBackContent, status).doHttpRequest();
        return fid;
    }

    static int sendAddedFeedBack(String feedBackFid, String feedBackContent, String status) {
        int feedBackResultCode = new SendAddedFeedbackRequester(feedBackFid, feedBackContent, status).
                doHttpRequest();
        return feedBackResultCode;
    }

    /**
     * The receipt is sent only when a non-null, non-empty list comes back, so a null or empty
     * result causes no second request.
     */
    static List<FeedbackReplyBean> getReplyByFeedBackIds(List<String> feedBackFids) {
        List<FeedbackReplyBean> replyList = new GetReplyFeedbackRequester(
                feedBackFids).doHttpRequest();
        // 收到回复后通知服务端已接收
        if(replyList != null && !replyList.isEmpty()) {
            // Acknowledges every fid passed in, not only those that got replies; the receipt's own
            // result is discarded.
            new SendReceiveFeedbackRequester(feedBackFids).doHttpRequest();
        }
        return replyList;
    }

}
