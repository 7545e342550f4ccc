package com.tencent.mm.sdk.openapi;

/** Stand-in for the old WeChat SDK's login request; the response's token is the authorization code. */
public class SendAuth {
    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {
        public String token;
    }
}
