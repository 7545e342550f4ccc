/*
 * Callbacks on an image request: start, then success with memory-cache flag, or failure.
 */
package com.netease.cm.core.module.image.internal;

import com.netease.cm.core.failure.Failure;

/**
 * 图片加载的监听器
 */
public interface LoadListener<Source> {

    void onLoadStarted();

    boolean onLoadSuccess(Source source, Target target, boolean isFromMemoryCache);

    boolean onLoadFailed(Source source, Target target, Failure e);

}
