/*
 * Event carrying an int id, a String tag and an optional payload object. DEFAULT_ID marks an event
 * with no id, and EventWorkerImpl then skips id-based delivery for it. The one- and two-argument
 * id constructors reject DEFAULT_ID; the three-argument one accepts any id.
 */
package com.netease.cm.core.module.event;

public class Event
{
    /**
     * Marks "no id"; events built from a tag alone carry this value.
     */
    public static final int DEFAULT_ID = Integer.MIN_VALUE;

    private int id;

    private String tag;

    private Object obj;

    /**
     * Throws IllegalArgumentException for DEFAULT_ID; tag stays null, so only id-based delivery
     * applies.
     */
    public Event(int id) {
        if (id == DEFAULT_ID) {
            throw new IllegalArgumentException("设置的id不能为该值");
        }
        this.id = id;
    }

    public Event(String tag) {
        this.id = DEFAULT_ID;
        this.tag = tag;
    }

    public Event(int id, String tag) {
        if (id == DEFAULT_ID) {
            throw new IllegalArgumentException("设置的id不能为该值");
        }
        this.id = id;
        this.tag = tag;
    }

    /**
     * Unlike the other id constructors, this one accepts DEFAULT_ID, which gives an event
     * delivered by tag only.
     */
    public Event(int id, String tag, Object obj) {
        this.id = id;
        this.tag = tag;
        this.obj = obj;
    }

    public int getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }

    public Object getObj() {
        return obj;
    }

    @Override
    public String toString() {
        return "id : " + id + ", tag : " + tag + ", obj : " + obj;
    }
}
