package com.netease.cm.core.module.log;

/**
 * Where the log module writes: the console, a file, or both.
 */
public enum Target {
    /**
     * ALL writes to both the console and the file.
     */
    CONSOLE, FILE, ALL
}
