/*
 * Runtime-retained method annotation read by reflection. threadMode takes one of the three thread
 * constants, which the posters compare against. priority, aborted and type carry per-method
 * settings, with defaults of 5, false and an empty string.
 */
package com.netease.cm.core.event.receiver;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 广播接收者接收参数的方法
 * 默认处理方法是：在广播发送的线程执行（发送线程不一定非是主线程）。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface NTReceiverFun {
    /**
     * 默认的优先级大小
     */
    int DEFAULT_PRIORITY = 5;
    /**
     * 消息发送的线程
     */
    int SEND_THREAD = 0;
    /**
     * 主线程
     */
    int MAIN = 1;
    /**
     * 子线程
     */
    int BG_THREAD = 2;

    int priority() default DEFAULT_PRIORITY;

    /**
     * @return 默认为发送方的线程
     */
    int threadMode() default SEND_THREAD;

    /**
     * 默认该方法不会被拦截
     */
    boolean aborted() default false;

    /**
     * 事件类型，默认为空
     */
    String type() default "";
}
