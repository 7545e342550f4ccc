/*
 * Logs through android.util.Log, tagging each message with the simple name of the class passed in.
 */
package com.quarorix.sdk.util;

import android.util.Log;

public class SDKLogger {

    public static void i(Class<?> clazz, String msg) {
	Log.i(clazz.getSimpleName(), msg);
    }

    public static void e(Class<?> clazz, String msg, Throwable tr) {
	Log.e(clazz.getSimpleName(), msg, tr);
    }
}
