package com.netease.micronews.core.util;

import android.util.Base64;

public class Base64Utils {

    /**
     * Standard alphabet with padding, on one line.
     */
    public static byte[] encodeBase64(byte[] data) {
        // NO_WRAP leaves out the line breaks the DEFAULT flag adds every 76 characters.
        return Base64.encode(data, Base64.NO_WRAP);
    }
}
