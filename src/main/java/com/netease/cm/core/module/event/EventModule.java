/*
 * Event module that is itself an EventWorker and forwards every post, subscribe and unsubscribe to
 * a lazily built EventWorkerImpl through worker(). The config carries no settings and setupWorker
 * ignores it. Calling setup therefore replaces the worker with a new one that has no subscribers.
 */
package com.netease.cm.core.module.event;

import com.netease.cm.core.module.Module;

public class EventModule extends Module<EventWorker, EventConfig> implements EventWorker
{
    public EventModule(String name) {
        super(name, new EventConfig.Builder().build());
    }

    @Override
    protected EventWorker setupWorker(EventConfig eventConfig) {
        return new EventWorkerImpl();
    }

    @Override
    public void post(Event... event) {
        worker().post(event);
    }

    @Override
    public void subscribe(String tag, Subscriber subscriber) {
        worker().subscribe(tag, subscriber);
    }

    @Override
    public void subscribe(int id, Subscriber subscriber) {
        worker().subscribe(id, subscriber);
    }

    @Override
    public void unsubscribe(String tag, Subscriber subscriber) {
        worker().unsubscribe(tag, subscriber);
    }

    @Override
    public void unsubscribe(int id, Subscriber subscriber) {
        worker().unsubscribe(id, subscriber);
    }
}
