package com.netease.cm.core.module.image.internal;

/**
 * ResizedImageModelLoader management for Glide
 */

public interface ResizedImageSource {

    /**
     * 获取请求URL地址
     */
    String getRequestImageUrl();

    /**
     * 获取原始URL地址
     */
    String getSourceImageUrl();

    /**
     * 根据宽高获取处理后的图片地址
     */
    String getImageUrl(int width, int height);

}
