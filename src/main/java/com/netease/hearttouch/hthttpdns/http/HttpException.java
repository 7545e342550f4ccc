/*
 * Checked exception carrying the HTTP status code and error-stream text of a failed request; only
 * this package can construct it.
 */
package com.netease.hearttouch.hthttpdns.http;

/**
 * 针对 Http 请求非200返回值以及请求错误，定义的异常类型
 */
public class HttpException extends Exception {
    private int mResponseCode;
    private String mErrorMsg;

    HttpException(int responseCode, String errorMsg) {
        mResponseCode = responseCode;
        mErrorMsg = errorMsg;
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }
}
