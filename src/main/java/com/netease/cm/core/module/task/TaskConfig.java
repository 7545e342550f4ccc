/*
 * Empty configuration for the task module; it and its Builder hold no settings.
 */
package com.netease.cm.core.module.task;

public class TaskConfig {

    private TaskConfig(Builder builder) {
    }

    public static class Builder {

        public TaskConfig build() {
            return new TaskConfig(this);
        }
    }
}
