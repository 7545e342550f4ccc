/*
 * Shared helpers. One registers the publisher module with its parameters and a PublishRequest. The
 * encrypt overloads AES-encrypt a string, Base64-encode the result and can URL-encode it; the
 * three shorter ones all call the four-argument form, filling in Config.SECRET as the key and
 * false for URL encoding. The last helper builds a local comment marked fake to show a reply just
 * posted.
 */
package com.netease.micronews.business.common;

import android.text.TextUtils;

import com.netease.account.util.AESUtil;
import com.netease.micronews.business.account.AccountController;
import com.netease.micronews.business.base.BBaseApplication;
import com.netease.micronews.business.biz.comment.CommentBean;
import com.netease.micronews.business.biz.publish.PublishRequest;
import com.netease.micronews.core.util.Base64Utils;
import com.netease.publisher.PublisherManager;

import java.net.URLEncoder;

public class CommonUtils {

    /**
     * Gives PublisherManager the application context, the file provider authority from Config and
     * a new PublishRequest that sends the publish calls.
     */
    public static void initPublisherParameters() {
        PublisherManager.INSTANCE.initParameters(
                BBaseApplication.getInstance(),
                9,
                1,
                2000,
                Config.FILEPROVIDER,
                new PublishRequest()
        );
    }
    /**
     * 利用本地秘钥对输入参数进行AES加密，再做Base64编码.
     *
     * @param strIn 待处理字符串
     * @return 经过AES处理的字符串
     * @throws Exception 异常信息
     */
    public static String encrypt(String strIn) throws Exception {
        return encrypt(strIn, false);
    }

    public static String encrypt(String strIn, String key) throws Exception {
        return encrypt(strIn, key, false);
    }

    public static String encrypt(String strIn, boolean needURLEncoder)
            throws Exception {
        return encrypt(strIn, Config.SECRET, needURLEncoder);
    }

    public static String encrypt(String strIn, String key,
                                 boolean needURLEncoder) throws Exception {
        String result = "";
        // A null or empty input or key skips encryption and returns "", which FeedbackPresenter
        // treats as nothing to send.
        if (!TextUtils.isEmpty(strIn) && !TextUtils.isEmpty(key)) {
            result = new String(Base64Utils.encodeBase64(
                    AESUtil.encrypt(strIn, key)));
            if (needURLEncoder) {
                // Base64 output can contain +, / and =, which URL encoding escapes as %2B, %2F and
                // %3D.
                result = URLEncoder.encode(result, "UTF-8");
            }
        }
        return result;
    }

    /**
     * Only the comment id comes from resp; the user id is the signed-in account's, the text and
     * quote ids are the caller's, and fake is set.
     */
    public static CommentBean buildFakeComment(CommentBean resp, String quoteCommentId, String quoteUserId, String comment) {
        CommentBean commentBean = new CommentBean();
        commentBean.setCommentId(resp.getCommentId());
        commentBean.setUserId(AccountController.getInstance().getUserId());
        commentBean.setContent(comment);
        commentBean.setQuoteCommentId(quoteCommentId);
        commentBean.setQuoteUserId(quoteUserId);
        commentBean.setFake(true);
        return commentBean;
    }
}
