/*
 * In-memory publish/subscribe registry that keeps subscriber lists per int id in a SparseArray and
 * per tag in a ConcurrentHashMap. post delivers each event synchronously on the caller's thread,
 * first to the subscribers of its id and then to those of its tag, so a subscriber registered
 * under both gets it twice. A list is created on the first subscribe for its key, stays in place
 * when emptied, and holds each subscriber once by equals.
 */
package com.netease.cm.core.module.event;

import android.text.TextUtils;
import android.util.SparseArray;

import com.netease.cm.core.utils.DataUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class EventWorkerImpl implements EventWorker
{
    /**
     * Keyed by subscribed id; DEFAULT_ID is never a key because subscribe(int) rejects it.
     */
    private SparseArray<List<Subscriber>> subscribersById;

    private ConcurrentHashMap<String, List<Subscriber>> subscribersByTag;

    public EventWorkerImpl() {
        subscribersById = new SparseArray<>();
        subscribersByTag = new ConcurrentHashMap<>();
    }

    /**
     * 发送事件
     * 如果事件的id不为{@link Event#DEFAULT_ID}，则会尝试根据id向订阅者发送
     * 如果事件的tag不为空，则会尝试根据tag向订阅者发送
     *
     * @param events 待发送的事件
     */
    @Override
    public void post(Event... events) {
        // A null array is rejected here, but null elements inside it are not checked and would
        // fail when notifySubscriberById calls getId.
        DataUtils.checkNotNull(events, "event should not be null");
        // Events are handled in array order, and each one finishes all its deliveries before the
        // next starts.
        for (Event event : events) {
            notifySubscriberById(event);
            notifySubscribersByTag(event);
        }
    }

    /**
     * 根据事件的Tag注册事件订阅者
     *
     * @param subscriber 需要注册的事件订阅者
     */
    @Override
    public void subscribe(String tag, Subscriber subscriber) {
        DataUtils.checkNotNull(tag, "tag should not be null");
        DataUtils.checkNotNull(subscriber, "subscriber should not be null");
        List<Subscriber> subscribers = subscribersByTag.get(tag);
        // The first subscriber for a tag creates that tag's list.
        if (subscribers == null) {
            subscribers = new LinkedList<>();
            subscribersByTag.put(tag, subscribers);
        }
        // Duplicates are detected by equals, so subscribing the same subscriber twice keeps one
        // entry and it is notified once per post.
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    /**
     * 根据事件的id注册事件订阅者，但此id不应该和事件的{@link Event#DEFAULT_ID}有冲突
     *
     * @param subscriber 需要注册的事件订阅者
     */
    @Override
    public void subscribe(int id, Subscriber subscriber) {
        // DEFAULT_ID is reserved for events without an id, and notifySubscriberById never looks it
        // up, so such a subscriber could never be reached.
        if (id == Event.DEFAULT_ID) {
            throw new IllegalArgumentException("订阅的id不能为该值");
        }
        DataUtils.checkNotNull(subscriber, "subscriber should not be null");
        List<Subscriber> subscribers = subscribersById.get(id);
        if (subscribers == null) {
            subscribers = new LinkedList<>();
            subscribersById.put(id, subscribers);
        }
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    /**
     * 取消指定事件tag的订阅者
     *
     * @param subscriber 订阅者
     */
    @Override
    public void unsubscribe(String tag, Subscriber subscriber) {
        // An unknown tag gives null, which unsubscribeInternal ignores; an emptied list stays in
        // the map.
        List<Subscriber> subscribers = subscribersByTag.get(tag);
        unsubscribeInternal(subscribers, subscriber);
    }

    /**
     * 取消指定事件id的订阅者
     *
     * @param subscriber 订阅者
     */
    @Override
    public void unsubscribe(int id, Subscriber subscriber) {
        List<Subscriber> subscribers = subscribersById.get(id);
        unsubscribeInternal(subscribers, subscriber);
    }

    /**
     * Does nothing when the key was never subscribed or the subscriber is null; remove drops the
     * first equal entry, the only one given the duplicate check.
     */
    private void unsubscribeInternal(List<Subscriber> subscribers, Subscriber subscriber) {
        if (subscribers != null && subscriber != null) {
            subscribers.remove(subscriber);
        }
    }

    private void notifySubscriberById(Event event) {
        int id = event.getId();
        // Events built from a tag alone carry DEFAULT_ID and skip this lookup.
        if (id != Event.DEFAULT_ID) {
            List<Subscriber> subscribers = subscribersById.get(id);
            notifySubscribers(subscribers, event);
        }
    }

    private void notifySubscribersByTag(Event event) {
        String tag = event.getTag();
        // TextUtils.isEmpty skips both null and empty tags, so an event with an empty tag reaches
        // no tag subscribers.
        if (!TextUtils.isEmpty(tag)) {
            List<Subscriber> subscribers = subscribersByTag.get(tag);
            notifySubscribers(subscribers, event);
        }
    }

    /**
     * Iterates a copy of the LinkedList, so a subscriber may subscribe or unsubscribe on the same
     * key during onEvent.
     */
    private void notifySubscribers(List<Subscriber> subscribers, Event event) {
        if (subscribers != null) {
            // Example: with A and B listed, if A unsubscribes B inside onEvent, B still receives
            // this event because the copy was taken first.
            for (Subscriber subscriber : new LinkedList<>(subscribers)) {
                subscriber.onEvent(event);
            }
        }
    }
}
