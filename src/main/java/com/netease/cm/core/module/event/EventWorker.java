/*
 * Publish/subscribe contract where subscribers register by int id or String tag, and posted events
 * reach the matching ones.
 */
package com.netease.cm.core.module.event;

public interface EventWorker
{
    void post(Event... event);

    void subscribe(String tag, Subscriber subscriber);

    void subscribe(int id, Subscriber subscriber);

    void unsubscribe(String tag, Subscriber subscriber);

    void unsubscribe(int id, Subscriber subscriber);
}
