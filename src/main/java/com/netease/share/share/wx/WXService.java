/*
 * Declares the two WeChat calls that WeiXin chains during login. The first exchanges an
 * authorization code, together with the app id and secret, for a token and openid. The second
 * reads the user's profile with that token and openid.
 */
package com.netease.share.share.wx;

import com.netease.cm.core.call.Call;
import com.netease.cm.core.module.http.weaver.http.BaseUrl;
import com.netease.cm.core.module.http.weaver.http.method.GET;
import com.netease.cm.core.module.http.weaver.http.param.Query;
import com.netease.share.share.wx.wxbean.WXAuthBean;
import com.netease.share.share.wx.wxbean.WXUserInfoBean;

@BaseUrl("https://api.weixin.qq.com/sns/")
public interface WXService {

    /**
     * WeiXin always passes "authorization_code" as grantType, along with the code it is given.
     */
    @GET("oauth2/access_token")
    Call<WXAuthBean> getWxAccessToken(@Query("appid") String appId,
                                      @Query("secret") String secret,
                                      @Query("code") String code,
                                      @Query("grant_type") String grantType);

    @GET("userinfo")
    Call<WXUserInfoBean> getWxUserInfo(@Query("access_token") String accessToken, @Query("openid") String openId);
}
