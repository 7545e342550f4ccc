/*
 * Holds three Chinese error message strings, for an unknown error, a network error and a failed
 * image or video upload.
 */
package com.netease.publisher.request;

public class PublisherError {

    /**
     * 未知异常
     */
    public static final String ERROR_UNKOWN = "未知异常";

    /**
     * 网络异常
     */
    public static final String ERROR_NETWORK = "网络异常";

    /**
     * 上传的图片或视频出错
     */
    public static final String ERROR_PUBLISH = "上传图片或视频出错";
}
