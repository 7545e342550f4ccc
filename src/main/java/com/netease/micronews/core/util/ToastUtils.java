package com.netease.micronews.core.util;

import android.content.Context;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

/**
 * Short messages on screen; with debug on (CoreApplication.initCore) each one is also logged.
 */
public class ToastUtils {

    /**
     * Static and false until init is called.
     */
    private static boolean sDebug;

    public static void init(boolean debug) {
        sDebug = debug;
    }

    public static void showMessage(Context context, @StringRes int resId) {
        if (context != null) {
            // The string is resolved here, so the empty check below also covers empty resources.
            showMessage(context, context.getString(resId));
        }
    }

    public static void showMessage(Context context, String message) {
        showMessage(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * Does nothing without a context (a callback after the fragment has gone) or message.
     */
    public static void showMessage(Context context, String message, int duration) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        if (sDebug) {
            Log.d("ToastUtils", message);
        }
        // The application context keeps the toast from holding on to an activity.
        Toast.makeText(context.getApplicationContext(), message, duration).show();
    }
}
