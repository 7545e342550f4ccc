/*
 * Tagged logging contract with one method per level, plus an error overload that takes a
 * Throwable.
 */
package com.netease.cm.core.log;

public interface Logger {

    void w(String tag, String message);

    void i(String tag, String message);

    void e(String tag, String message);

    void e(String tag, Throwable throwable);

    void d(String tag, String message);

    void v(String tag, String message);
}
