/*
 * Contract each vendor controller implements: initPush from a builder, then startPush, stopPush
 * and remove.
 */
package com.netease.push.newpush.controller;

import com.netease.push.newpush.NtesPushBuilder;

/**
 * 注册推送服务接口
 */

public interface PushController{

    void initPush(NtesPushBuilder ntesPushBuilder);

    void startPush();

    void stopPush();

    void remove();
}
