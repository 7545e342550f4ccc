/*
 * Runs queued pending events off the caller's thread. Callers add events to a lock-free queue, and
 * when no drain is marked as running, this object is handed to a cached thread pool. Its run loop
 * then polls until the queue is empty. Each event goes first to its receiver, if it has one, then
 * to its callback, if it has one, and is then recycled. The isRunning flag is shared between
 * enqueuing threads and the draining thread, and it decides whether a new drain task is submitted.
 */
package com.netease.cm.core.event.poster;

import android.content.Context;

import com.netease.cm.core.event.INTCallback;
import com.netease.cm.core.event.NTDataSet;
import com.netease.cm.core.event.NTEventInfo;
import com.netease.cm.core.event.NTPendingEvent;
import com.netease.cm.core.event.receiver.NTReceiverInfo;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 用于执行再子线程执行
 */
public class BackGroundThreadPoster implements Runnable {
    private ConcurrentLinkedQueue<NTPendingEvent> mQueue = new ConcurrentLinkedQueue<NTPendingEvent>();
    /**
     * Volatile, so a drain that ends on a pool thread is seen by enqueue on other threads.
     */
    private volatile boolean isRunning = false;
    private ExecutorService mExecutorService = Executors.newCachedThreadPool();

    public void enqueue(NTPendingEvent pendingEvent) {
        mQueue.add(pendingEvent);
        if (!isRunning) {
            isRunning = true;
            mExecutorService.execute(this);
        }
    }

    public void postNREventCallback(Context context, INTCallback callback, String type, NTDataSet dataSet) {
        NTEventInfo nrEventInfo = new NTEventInfo(context, type, dataSet, null);
        // The receiver is null, so run only delivers this event to the callback.
        NTPendingEvent pendingEvent = NTPendingEvent.obtain(null, nrEventInfo, callback);
        enqueue(pendingEvent);
    }


    @Override
    public void run() {
        // 子线程循环执行
        while (true) {
            NTPendingEvent pendingEvent = mQueue.poll();
            if (pendingEvent == null) {
                // An empty queue ends this drain; the next enqueue starts another one.
                isRunning = false;
                return;
            } else {
                try {
                    NTReceiverInfo receiverInfo = pendingEvent.receiverInfo;
                    if (receiverInfo != null) {
                        receiverInfo.invokeReceiverMethod(pendingEvent.eventInfo);
                    }

                    INTCallback callback = pendingEvent.callback;
                    if (callback != null) {
                        callback.result(pendingEvent.eventInfo.type, pendingEvent.eventInfo.eventData);
                    }
                } catch (RuntimeException | Error e) {
                    // Clears the flag before rethrowing, so a later enqueue submits a new drain.
                    // The failed event is not recycled, and the rest of the queue waits for that
                    // enqueue.
                    isRunning = false;
                    throw e;
                }
                // 发送之后回收对象。
                NTPendingEvent.recycle(pendingEvent);
            }
        }
    }
}
