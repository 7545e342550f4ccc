package com.netease.cloud.nos.android.core;

/** Stand-in for the NOS upload SDK's result: the last HTTP code and the server's answer or the error. */
public class CallRet {
    private final int httpCode;
    private final String callbackRetMsg;

    CallRet(int httpCode, String callbackRetMsg) {
        this.httpCode = httpCode;
        this.callbackRetMsg = callbackRetMsg;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public String getCallbackRetMsg() {
        return callbackRetMsg;
    }
}
