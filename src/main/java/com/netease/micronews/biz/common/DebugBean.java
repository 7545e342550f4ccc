package com.netease.micronews.biz.common;

/**
 * The debug row of this package's panel; the same as biz.debug's.
 */
public class DebugBean extends com.netease.micronews.biz.debug.DebugBean {

    /**
     * Passes straight to the parent, so it works wherever biz.debug.DebugBean is expected.
     */
    public DebugBean(String text, DebugAction action) {
        super(text, action);
    }
}
