/*
 * Callback run synchronously by EventWorkerImpl for each matching posted event.
 */
package com.netease.cm.core.module.event;

public interface Subscriber
{
    void onEvent(Event event);
}
