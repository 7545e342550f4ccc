/*
 * Every log call passes through one static switch and reaches NTLog only when it is on. The
 * two-argument methods take the caller's tag, and the one-argument methods use the fixed TAG.
 */
package com.netease.galaxy;

import com.netease.cm.core.log.NTLog;

public class Logger {

    /**
     * Off by default, so nothing is logged until setLogEnabled(true) runs. Only code in this
     * package can change it.
     */
    private static boolean LOG_ENABLED = false;

    static void setLogEnabled(boolean logEnabled) {
        LOG_ENABLED = logEnabled;
    }

    public static void v(String TAG, String msg) {
        if (LOG_ENABLED) {
            NTLog.v(TAG, msg);
        }
    }

    public static void d(String TAG, String msg) {
        if (LOG_ENABLED) {
            NTLog.d(TAG, msg);
        }
    }

    public static void i(String TAG, String msg) {
        if (LOG_ENABLED) {
            NTLog.i(TAG, msg);
        }
    }

    public static void w(String TAG, String msg) {
        if (LOG_ENABLED) {
            NTLog.w(TAG, msg);
        }
    }

    public static void e(String TAG, String msg) {
        if (LOG_ENABLED) {
            NTLog.e(TAG, msg);
        }
    }

    /**
     * Shared tag for all one-argument overloads, so their messages cannot be told apart by tag.
     */
    private static final String TAG = "ACME GALAXY";

    public static void v(String msg) {
        if (LOG_ENABLED) {
            NTLog.v(TAG, msg);
        }
    }

    public static void d(String msg) {
        if (LOG_ENABLED) {
            NTLog.d(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (LOG_ENABLED) {
            NTLog.i(TAG, msg);
        }
    }

    public static void w(String msg) {
        if (LOG_ENABLED) {
            NTLog.w(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (LOG_ENABLED) {
            NTLog.e(TAG, msg);
        }
    }
}
