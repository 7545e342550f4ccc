/*
 * Describes one settings row as an immutable value: every field is final and set once in the
 * constructor. The row's type decides how value is read, so callers cast it according to
 * getType().
 */
package com.netease.micronews.business.biz.settings;

import android.support.annotation.ColorRes;

import com.netease.micronews.business.base.Action;

/**
 * One settings row: value is the text (TEXT), the checked state (SWITCH) or null (ARROW).
 */
public class SettingsBean {

    private final String title;
    private final SettingsItemType type;
    private final Object value;
    /**
     * A color resource id, not a color value; it has to be resolved through resources before it
     * can be drawn.
     */
    @ColorRes
    private final int color;
    private final Action action;

    public SettingsBean(String title, SettingsItemType type, Object value, @ColorRes int color, Action action) {
        this.title = title;
        this.type = type;
        this.value = value;
        this.color = color;
        this.action = action;
    }

    public String getTitle() {
        return title;
    }

    public SettingsItemType getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }

    public int getColor() {
        return color;
    }

    public Action getAction() {
        return action;
    }
}
