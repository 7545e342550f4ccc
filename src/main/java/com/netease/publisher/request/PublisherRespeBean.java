package com.netease.publisher.request;

/**
 * The publish answer: code 1 is success; otherwise data holds the reason.
 */
public class PublisherRespeBean {
    /**
     * A missing code stays 0, which counts as failure.
     */
    private int code;
    private String data;

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }
}
