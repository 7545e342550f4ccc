/*
 * Receives the loaded drawable of a display request that is not an ImageViewTarget.
 */
package com.netease.cm.core.module.image.internal;

import android.graphics.drawable.Drawable;

/**
 * 图片加载配置之具体显示目标对象
 */
public interface Target {

    /**
     * Same value as Glide's own SIZE_ORIGINAL, a value no real size can take.
     */
    int SIZE_ORIGINAL = Integer.MIN_VALUE;

    void onResourceReady(Drawable drawable);

}
