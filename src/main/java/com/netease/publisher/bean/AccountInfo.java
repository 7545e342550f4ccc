package com.netease.publisher.bean;

import java.io.Serializable;

/**
 * The publishing user's nickname and avatar, handed to the publish screen as an Intent extra.
 */
public class AccountInfo implements Serializable {
    /**
     * Both fields are write-only here; the whole object travels serialized.
     */
    private String name;
    private String avator;

    public void setName(String name) {
        this.name = name;
    }

    public void setAvator(String avator) {
        this.avator = avator;
    }
}
