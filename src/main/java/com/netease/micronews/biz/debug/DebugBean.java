package com.netease.micronews.biz.debug;

/**
 * One debug panel row: a label and what a tap runs.
 */
public class DebugBean {

    private final String text;
    private final DebugAction action;

    /**
     * Both fields are fixed at construction, and neither is checked for null.
     */
    public DebugBean(String text, DebugAction action) {
        this.text = text;
        this.action = action;
    }

    public String getText() {
        return text;
    }

    public DebugAction getAction() {
        return action;
    }

    /**
     * Called by whoever handles the tap. This class only stores it.
     */
    public interface DebugAction {
        void doAction();
    }
}
