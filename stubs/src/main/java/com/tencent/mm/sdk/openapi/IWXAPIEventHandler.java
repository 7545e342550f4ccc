package com.tencent.mm.sdk.openapi;

/** Stand-in for the old WeChat SDK's callback of the app's entry activity. */
public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
