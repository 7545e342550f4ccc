package com.sina.weibo.sdk.auth;

/** Stand-in for the Weibo 4.x SDK's login listener. */
public interface WbAuthListener {
    void onSuccess(Oauth2AccessToken token);

    void cancel();

    void onFailure(WbConnectErrorMessage message);
}
