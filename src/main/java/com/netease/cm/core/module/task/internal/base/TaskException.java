package com.netease.cm.core.module.task.internal.base;

/**
 * The pool refused a task.
 */
public class TaskException extends Exception {
    /**
     * Only a message is carried; no cause is attached.
     */
    public TaskException(String message) {
        super(message);
    }
}
