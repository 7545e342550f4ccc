package com.netease.cm.core.log;

import android.util.Log;

import com.netease.cm.core.log.newlog.DebugLogger;
import com.netease.cm.core.log.newlog.Loggers;

/**
 * Static log facade over the newlog loggers: after init(true, ...) messages go to the console,
 * otherwise they are dropped.
 */
public class NTLog {
    /**
     * Volatile, so a swap by init is seen at once on every thread. The Loggers in place before
     * init has no logger and drops every message.
     */
    private static volatile Loggers loggers = new Loggers();

    /** packageName tags messages logged without a tag. */
    public static void init(boolean debug, String packageName) {
        // Built in full before it is published, so no log call sees a half-set-up Loggers.
        Loggers next = new Loggers(packageName);
        if (debug) {
            // methodCount stays at the builder default of 0, so no caller frames are printed, and
            // the thread line is off.
            next.addLogger(DebugLogger.newBuilder().showThreadInfo(false).build());
        }
        loggers = next;
    }

    public static void v(String tag, String msg) {
        // 7 is Loggers' plain-message type.
        loggers.log(7, Log.VERBOSE, tag, msg, null, null);
    }

    public static void d(String tag, String msg) {
        loggers.log(7, Log.DEBUG, tag, msg, null, null);
    }

    public static void i(String tag, String msg) {
        loggers.log(7, Log.INFO, tag, msg, null, null);
    }

    public static void w(String tag, String msg) {
        loggers.log(7, Log.WARN, tag, msg, null, null);
    }

    public static void e(String tag, String msg) {
        loggers.log(7, Log.ERROR, tag, msg, null, null);
    }
}
