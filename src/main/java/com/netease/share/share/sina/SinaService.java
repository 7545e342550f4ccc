/*
 * Declares the Weibo user profile lookup. Sina calls it after authorization, passing the access
 * token and uid as query parameters.
 */
package com.netease.share.share.sina;

import com.netease.cm.core.call.Call;
import com.netease.cm.core.module.http.weaver.http.BaseUrl;
import com.netease.cm.core.module.http.weaver.http.method.GET;
import com.netease.cm.core.module.http.weaver.http.param.Query;
import com.netease.share.share.sina.sinabean.SinaUserInfoBean;

@BaseUrl("https://api.weibo.com/2/")
public interface SinaService {

    @GET("users/show.json")
    Call<SinaUserInfoBean> getSinaUserInfo(@Query("access_token") String accessToken, @Query("uid") String uid);
}
