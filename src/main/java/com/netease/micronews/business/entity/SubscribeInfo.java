/*
 * Holds one news source's display data, all as strings, with tid as its identity. equals and
 * hashCode look only at tid. A set or a list lookup therefore treats two infos with the same tid
 * as the same source, even when their names, icons or subscriber counts differ.
 */
package com.netease.micronews.business.entity;

import android.text.TextUtils;

/**
 * Row of SUBSCRIBE_INFO: a news source, keyed by tid. Two infos are equal when their tids are.
 */
public class SubscribeInfo extends BaseEntity {
    private String alias;
    private String ename;
    private String tname;
    private String tid;
    private String topic_icons;
    private String topic_background;
    /**
     * Stored as text, and nothing here parses it as a number.
     */
    private String sub_num;

    public SubscribeInfo() {
    }

    public SubscribeInfo(String alias, String ename, String tname, String tid, String topic_icons,
                         String topic_background, String sub_num) {
        this.alias = alias;
        this.ename = ename;
        this.tname = tname;
        this.tid = tid;
        this.topic_icons = topic_icons;
        this.topic_background = topic_background;
        this.sub_num = sub_num;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getEname() {
        return ename;
    }

    public void setEname(String ename) {
        this.ename = ename;
    }

    public String getTname() {
        return tname;
    }

    public void setTname(String tname) {
        this.tname = tname;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getTopic_icons() {
        return topic_icons;
    }

    public void setTopic_icons(String topic_icons) {
        this.topic_icons = topic_icons;
    }

    public String getTopic_background() {
        return topic_background;
    }

    public void setTopic_background(String topic_background) {
        this.topic_background = topic_background;
    }

    public String getSub_num() {
        return sub_num;
    }

    public void setSub_num(String sub_num) {
        this.sub_num = sub_num;
    }

    @Override
    public boolean equals(Object o) {
        // TextUtils.equals counts two null tids as equal, so two infos that both lack a tid
        // compare equal. An object of any other class never does.
        return o instanceof SubscribeInfo && TextUtils.equals(tid, ((SubscribeInfo) o).tid);
    }

    @Override
    public int hashCode() {
        // Returns 0 for a null tid, in line with equals treating null tids as equal, so equal
        // infos always share a hash.
        return tid == null ? 0 : tid.hashCode();
    }
}
