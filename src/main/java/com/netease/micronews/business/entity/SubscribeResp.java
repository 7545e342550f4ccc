/*
 * Holds a subscription result: an ename and whether it is subscribed. The flag is read through
 * isSubscribed and written through setSubscribed.
 */
package com.netease.micronews.business.entity;

import com.netease.micronews.business.base.BaseBean;

public class SubscribeResp extends BaseBean {
    private String ename;
    private boolean isSubscribed;

    public String getEname() {
        return ename;
    }

    public void setEname(String ename) {
        this.ename = ename;
    }

    public boolean isSubscribed() {
        return isSubscribed;
    }

    public void setSubscribed(boolean subscribed) {
        isSubscribed = subscribed;
    }
}
