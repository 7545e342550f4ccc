/*
 * Bitmap pixel formats an image load can ask the decoder to prefer.
 */
package com.netease.cm.core.module.image.internal;

public enum DecodeFormat {
    PREFER_ARGB_8888, PREFER_RGB_565
}
