package com.netease.cm.core.module.task.internal.base;

/**
 * Work handed to the pool; a cancelled one delivers no result.
 */
public interface Task {
    /**
     * A cancelled task must deliver no result, whether or not its work has started.
     */
    void cancel();
}
