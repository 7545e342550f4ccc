/*
 * Builds RequestData objects for the three feedback endpoints and the log upload. Each factory
 * checks its inputs, needs Galaxy.getContext() to be non-null and returns null when any check
 * fails, so callers must null-check before sending. Every URL joins one base host, chosen once at
 * class load when GalaxyImpl.getDoHttpsHost() picks HTTPS or HTTP, with a fixed path. App and
 * device fields come from Tools; requests are only assembled here, not sent.
 */
package com.netease.galaxy;

import android.content.Context;
import android.text.TextUtils;

import com.netease.galaxy.net.RequestData;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网络请求的封装
 * <p/>
 */
public class RequestUtil {

    /**
     * 请求的基于地址
     */
    final static String HOST_BASE_GALAXY = GalaxyImpl.getDoHttpsHost() ? "https://m.analytics.example/" : "http://m.analytics.example/";

    /**
     * galaxy日志请求
     */
    final static String GALAXY_URL = HOST_BASE_GALAXY + "news/c";

    /**
     * Both sendNewFeedbackRequestData and sendAddedFeedbackRequestData target this URL.
     */
    final static String URL_SEND_FEEDBACK = HOST_BASE_GALAXY + "fb/feedback";

    final static String URL_REPLY_FEEDBACK = HOST_BASE_GALAXY + "fb/reply";

    final static String URL_RECEIVE_FEEDBACK = HOST_BASE_GALAXY + "fb/receive";

    /**
     * 发送新反馈请求
     *
     * @param userEmail
     *            用户邮箱
     * @param feedBack
     *            用户反馈内容
     * @param status
     *            用户邮箱状态（"0" 或 "1"，其他值按 "0" 处理）
     */
    public static RequestData sendNewFeedbackRequestData(String userEmail, String feedBack, String status) {
        // Stays null unless email and content are non-empty, a context exists and an app id
        // resolves. Tools.getAppId never returns null, so the isEmpty check covers its
        // empty-string fallback.
        RequestData requestData = null;
        if (!TextUtils.isEmpty(userEmail) && !TextUtils.isEmpty(feedBack)) {
            Context context = Galaxy.getContext();
            if (context != null) {
                String appid = Tools.getAppId(context);
                if (!TextUtils.isEmpty(appid)) {
                    if (!"0".equals(status) &&
                            !"1".equals(status)) {
                        status = "0";
                    }

                    // Keys are the short server field names. A value can still be null, for
                    // example the app version when the package lookup fails, and HashMap keeps
                    // such entries.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("id", appid);
                    params.put("u", Tools.getDevicesId(context));//用户ID
                    params.put("v", Tools.getAppVersion(context));//用户App版本
                    params.put("o", android.os.Build.VERSION.RELEASE);//系统版本
                    params.put("chl", Tools.getChannel(context));//用户ChannelId
                    params.put("n", userEmail);//用户邮箱
                    params.put("c", feedBack);//反馈内容
                    params.put("m", android.os.Build.MODEL);//手机型号
                    params.put("status", status);

                    requestData = new RequestData();
                    requestData.setUrl(URL_SEND_FEEDBACK);
                    requestData.setParams(params);
                }
            }
        }
        return requestData;
    }

    /**
     * 用户追加反馈内容请求
     *
     * @param feedBackId
     *            主反馈的ID（16位）
     * @param feedBackContent
     *            用户反馈内容
     * @param status
     *            用户邮箱状态（"0" 或 "1"，其他值按 "0" 处理）
     */
    public static RequestData sendAddedFeedbackRequestData(String feedBackId, String feedBackContent, String status) {
        RequestData requestData = null;
        // The parent id must be exactly 16 characters. For example, a 15-character id returns null
        // before the context is even read.
        if (!TextUtils.isEmpty(feedBackId) && feedBackId.length() == 16 && !TextUtils.isEmpty(feedBackContent)) {
            Context context = Galaxy.getContext();
            if (context != null) {
                String appid = Tools.getAppId(context);
                if (!TextUtils.isEmpty(appid)) {
                    if (!"0".equals(status) &&
                            !"1".equals(status)) {
                        status = "0";
                    }

                    // Unlike a new feedback, only the app id, parent id, content and status are
                    // sent, with no device or email fields.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("id", appid);
                    params.put("fid", feedBackId);//主反馈的ID
                    params.put("c", feedBackContent);//反馈内容
                    params.put("status", status);

                    requestData = new RequestData();
                    requestData.setUrl(URL_SEND_FEEDBACK);
                    requestData.setParams(params);
                }
            }
        }
        return requestData;
    }

    /**
     * 获取回复反馈内容的请求
     *
     * @param feedbackIds 反馈id集合
     * @return 回复反馈内容的请求
     */
    public static RequestData getReplyFeedbackRequestData(List<String> feedbackIds) {
        RequestData requestData = null;
        // A null or empty list gives null, and a context is still required even though none of its
        // data is read.
        if (feedbackIds != null && !feedbackIds.isEmpty()) {
            Context context = Galaxy.getContext();
            if (context != null) {
                // Joins ids with commas and no trailing separator, so [a, b, c] becomes "a,b,c"
                // and a single id is sent as is.
                StringBuffer sb = new StringBuffer();
                int n = feedbackIds.size();
                for (int i = 0; i < n; i++) {
                    sb.append(feedbackIds.get(i));
                    if (i != n - 1) {
                        sb.append(",");
                    }
                }

                Map<String, String> params = new HashMap<String, String>();
                params.put("fids", sb.toString());

                requestData = new RequestData();
                requestData.setUrl(URL_REPLY_FEEDBACK);
                // 请求超时时间ms
                requestData.setTimeout(5000);
                requestData.setParams(params);
            }
        }
        return requestData;
    }

    /**
     * 发送收到反馈回复的请求
     *
     * @param feedbackIds 反馈id集合
     * @return 发送收到反馈回复的请求
     */
    public static RequestData sendReceiveFeedbackRequestData(List<String> feedbackIds) {
        RequestData requestData = null;
        if (feedbackIds != null && !feedbackIds.isEmpty()) {
            Context context = Galaxy.getContext();
            if (context != null) {
                // Same comma join as getReplyFeedbackRequestData. No timeout is set here, so
                // whatever RequestData uses when none is given applies.
                StringBuffer sb = new StringBuffer();
                int n = feedbackIds.size();
                for (int i = 0; i < n; i++) {
                    sb.append(feedbackIds.get(i));
                    if (i != n - 1) {
                        sb.append(",");
                    }
                }

                Map<String, String> params = new HashMap<String, String>();
                params.put("fids", sb.toString());

                requestData = new RequestData();
                requestData.setUrl(URL_RECEIVE_FEEDBACK);
                requestData.setParams(params);
            }
        }
        return requestData;
    }

    /**
     * 创建gzip压缩请求
     *
     * @param data 普通数据
     * @return 请求RequestData
     */
    public static RequestData getGzipPostRequestData(String data, boolean doGzip) {
        RequestData requestData = null;
        // Null or empty data returns null. The doGzip flag is only recorded on the request, so any
        // compression is left to whatever consumes it.
        if (!TextUtils.isEmpty(data)) {
            Context context = Galaxy.getContext();
            if (context != null) {
                requestData = new RequestData();
                requestData.setUrl(GALAXY_URL);
                // 请求超时时间ms
                requestData.setTimeout(5000);
                requestData.setDoGzip(doGzip);
                // The charset is fixed to UTF-8 rather than the platform default, so non-ASCII log
                // text gives the same bytes on every device.
                requestData.setData(data.getBytes(Charset.forName("UTF-8")));
            }
        }
        return requestData;
    }
}
