/*
 * Tells whether the given context's current configuration is in landscape orientation.
 */
package com.netease.cm.core.utils;

import android.content.Context;
import android.content.res.Configuration;

public class WindowUtils {

    public static boolean isScreenLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
