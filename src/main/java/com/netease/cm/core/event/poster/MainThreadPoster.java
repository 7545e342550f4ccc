/*
 * Delivers events and callbacks on the main looper. Both entry points wrap their payload in a
 * Message tagged with a what code and send it to this handler, and handleMessage switches on that
 * code. Pending events go to their receiver, then are recycled; this is skipped when the receiver
 * is an Activity that is already gone. Callbacks run as a Runnable built at post time.
 */
package com.netease.cm.core.event.poster;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.netease.cm.core.event.INTCallback;
import com.netease.cm.core.event.NTDataSet;
import com.netease.cm.core.event.NTEventInfo;
import com.netease.cm.core.event.NTPendingEvent;
import com.netease.cm.core.event.receiver.NTReceiverInfo;

/**
 * 用于进行主线程调度
 */
public class MainThreadPoster extends Handler {

    /**
     * 消息类型 ，表示跳转对象
     */
    private final int NR_PENDING_EVENT = 1;
    /**
     * 消息类型 ，表示runnable
     */
    private final int NR_RUNNABLE = 2;

    public MainThreadPoster() {
        // Bound to the main looper, so handleMessage runs on the main thread whichever thread
        // constructs this object.
        super(Looper.getMainLooper());
    }


    public void enqueue(NTPendingEvent pendingEvent) {
        Message msg = Message.obtain();
        msg.obj = pendingEvent;
        msg.what = NR_PENDING_EVENT;
        sendMessage(msg);
    }

    public void postNREventCallback(final INTCallback callback, final String type, final NTDataSet dataSet) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The arguments are captured at post time; the callback runs later, in send order
                // with the other messages.
                callback.result(type, dataSet);
            }
        };

        Message msg = Message.obtain();
        msg.obj = runnable;
        msg.what = NR_RUNNABLE;
        sendMessage(msg);
    }


    @Override
    public void handleMessage(Message msg) {
        // Any other what code is ignored.
        switch (msg.what) {
            case NR_PENDING_EVENT:
                handleNRPendingEvent(msg);
                break;
            case NR_RUNNABLE:
                Runnable runnable = (Runnable) msg.obj;
                runnable.run();
                break;
        }
    }

    private void handleNRPendingEvent(Message msg) {
        // A message whose obj is not a pending event is dropped without any call.
        if (msg.obj instanceof NTPendingEvent) {
            NTPendingEvent pendingEvent = (NTPendingEvent) msg.obj;
            NTReceiverInfo receiverInfo = pendingEvent.receiverInfo;
            NTEventInfo eventInfo = pendingEvent.eventInfo;
            if (receiverInfo.isActivity()) {
                // 展示对象为Activity的时候，需要判断是否已经销毁
                Activity activity = (Activity) receiverInfo.getReceiver();
                // isDestroyed exists only from API 17, so older releases fall back to isFinishing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (activity.isDestroyed()) {
                        // Returning here skips both the receiver call and recycling of the event.
                        return;
                    }
                } else {
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                }
            }
            receiverInfo.invokeReceiverMethod(eventInfo);
            // 发送之后回收对象。
            NTPendingEvent.recycle(pendingEvent);
        }
    }
}
