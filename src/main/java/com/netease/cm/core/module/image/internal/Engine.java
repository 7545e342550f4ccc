/*
 * Declares the operations an image loader backend must offer. These are: showing or downloading an
 * ImageOption, clearing or trimming caches, finding disk-cached files by URL, and pausing or
 * resuming the requests of a container.
 */
package com.netease.cm.core.module.image.internal;

import com.netease.cm.core.call.Call;

import java.io.File;

/**
 * 图片加载引擎接口，可由其它图片加载框架实现
 */
public interface Engine {

    <Source> void display(ImageOption<Source> option);

    <Source> Call<File> download(ImageOption<Source> option);

    void clearDiskCache();

    void clearMemoryCache();

    void trimMemory();

    boolean existDiskCache(String url);

    File findDiskCache(String url);

    void pauseRequests(ContainerHolder containerHolder);

    void resumeRequests(ContainerHolder containerHolder);

}
