package com.netease.micronews.business.base;

import java.io.Serializable;

/**
 * Common part of every server reply: a result code and a message to show.
 */
public class BaseBean implements Serializable {
    /**
     * 0 means success (see ApiService.checkSuccess); every other value is a failure.
     */
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
