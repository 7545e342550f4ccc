/*
 * Single-entry logging contract that takes a level, class name, message and throwable, with an
 * adjustable level.
 */
package com.netease.cm.core.log.newlog;

public interface Logger
{
    void log(int level, String className, String appendLogMessage, Throwable t);

    void modifyLogLevel(int level);
}
