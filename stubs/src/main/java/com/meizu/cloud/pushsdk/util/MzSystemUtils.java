package com.meizu.cloud.pushsdk.util;

import android.os.Build;

/** Stand-in for the Meizu push SDK's MzSystemUtils. */
public class MzSystemUtils {

    public static boolean isBrandMeizu() {
        return "meizu".equalsIgnoreCase(Build.BRAND);
    }
}
