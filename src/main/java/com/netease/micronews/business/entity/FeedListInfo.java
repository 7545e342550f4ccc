package com.netease.micronews.business.entity;

import java.io.Serializable;

/**
 * List-level info of a feed reply: delete == 1 replaces the stored list, 0 prepends to it.
 */
public class FeedListInfo implements Serializable {
    private int delete;

    /**
     * A never-set field reports 0, the prepend case.
     */
    public int getDelete() {
        return delete;
    }
}
