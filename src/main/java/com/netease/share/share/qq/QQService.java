/*
 * Declares the HTTP call that fetches a QQ user's profile from graph.qq.com. The request is only
 * sent when the caller executes or enqueues the returned Call.
 */
package com.netease.share.share.qq;

import com.netease.cm.core.call.Call;
import com.netease.cm.core.module.http.weaver.http.BaseUrl;
import com.netease.cm.core.module.http.weaver.http.method.GET;
import com.netease.cm.core.module.http.weaver.http.param.Query;
import com.netease.share.share.qq.qqbean.QQUserInfoBean;

@BaseUrl("https://graph.qq.com/")
public interface QQService {

    /**
     * The access token, app id and openid go out as query parameters of a GET to
     * user/get_user_info.
     */
    @GET("user/get_user_info")
    Call<QQUserInfoBean> getQQUserInfo(@Query("access_token") String accessToken,
                                       @Query("oauth_consumer_key") String appId,
                                       @Query("openid") String openId);
}
