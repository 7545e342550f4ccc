/*
 * Chooses the thread on which a receiver method or a callback runs. It uses one main-thread poster
 * and one background poster, both held by a lazily created singleton. For a receiver, the mode
 * comes from its info. For a callback, it comes from an NTThreadMode annotation on the result
 * method declared by the callback's own class, with the sending thread as the default. In each
 * case the work runs inline when the current thread already fits the mode, and is queued to the
 * matching poster otherwise.
 */
package com.netease.cm.core.event.poster;

import android.content.Context;
import android.os.Looper;

import com.netease.cm.core.event.INTCallback;
import com.netease.cm.core.event.NTDataSet;
import com.netease.cm.core.event.NTEventInfo;
import com.netease.cm.core.event.NTPendingEvent;
import com.netease.cm.core.event.NTThreadMode;
import com.netease.cm.core.event.receiver.NTReceiverFun;
import com.netease.cm.core.event.receiver.NTReceiverInfo;
import com.netease.cm.core.log.NTLog;

import java.lang.reflect.Method;

/**
 * 调度对象管理器
 * （提供分发event的函数）
 */
public class ThreadPosterManager {
    private static final String TAG = "ThreadPosterManager";
    /**
     * Created on the first getInstance call, under the class lock.
     */
    private static ThreadPosterManager mInstance;
    /**
     * 主线程调度器
     */
    private MainThreadPoster mainThreadPoster;
    /**
     * 子线程的调度器
     */
    private BackGroundThreadPoster backGroundThreadPoster;

    private ThreadPosterManager() {
        mainThreadPoster = new MainThreadPoster();
        backGroundThreadPoster = new BackGroundThreadPoster();
    }

    public static ThreadPosterManager getInstance() {
        // The second check inside the lock keeps two racing first callers from building two
        // managers.
        if (mInstance == null) {
            synchronized (ThreadPosterManager.class) {
                if (mInstance == null) {
                    mInstance = new ThreadPosterManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * @param currentIsMainThread 当前线程是否为主线程
     * @param receiverInfo        接收者信息
     * @param eventInfo           事件信息
     */
    public void dispatchEventToReceiver(NTReceiverInfo receiverInfo, NTEventInfo eventInfo, boolean currentIsMainThread) {
        // 先不需要考虑同一线程中的优先级，
        int receiverNeedThreadMode = receiverInfo.getThreadMode();
        NTLog.i(TAG, "receiverNeedThreadMode = " + receiverNeedThreadMode);
        // Example: a MAIN receiver reached from a worker thread is queued to the main poster,
        // while from the main thread it runs here at once.
        switch (receiverNeedThreadMode) {
            case NTReceiverFun.SEND_THREAD:
                // 默认情况下，为发送消息的线程
                receiverInfo.invokeReceiverMethod(eventInfo);
                break;
            case NTReceiverFun.MAIN:
                // 主线程
                if (currentIsMainThread) {
                    receiverInfo.invokeReceiverMethod(eventInfo);
                } else {
                    // 将任务交给主线程调度器
                    mainThreadPoster.enqueue(NTPendingEvent.obtain(receiverInfo, eventInfo));
                }
                break;
            // Only a call from the main thread switches threads; any other thread, including a
            // looper thread other than main, runs the receiver inline.
            case NTReceiverFun.BG_THREAD:
                // 子线程
                if (currentIsMainThread) {
                    // 当前是主线程，需要切换到子线程
                    backGroundThreadPoster.enqueue(NTPendingEvent.obtain(receiverInfo, eventInfo));
                } else {
                    receiverInfo.invokeReceiverMethod(eventInfo);
                }
                break;
            // A mode other than the three constants drops the event without calling the receiver.
            default:
                break;
        }
    }

    /**
     * 回调函数的线程调度（默认等同发送函数的线程进行回调）
     * （组件Component对外抛出回调时，需要被调度的线程才能进行回调）
     */
    public void dispatchNRCallback(Context context, INTCallback callback, String type, NTDataSet dataSet) {
        // A null callback makes this call a no-op.
        if (callback != null) {
            // The main thread is detected by comparing looper objects, so a thread with no looper
            // counts as not main.
            boolean currentIsMainThread = (Looper.myLooper() == Looper.getMainLooper());
            Method method = null;
            try {
                // getDeclaredMethod sees only methods declared by the callback's own class, so a
                // result inherited from a superclass is not found and the mode stays SEND_THREAD.
                // The exception is printed, not thrown.
                method = callback.getClass().getDeclaredMethod("result", String.class, NTDataSet.class);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            // 默认使用发送函数的线程
            int threadMode = NTReceiverFun.SEND_THREAD;
            if (method != null) {
                NTThreadMode ntThreadMode = method.getAnnotation(NTThreadMode.class);
                if (ntThreadMode != null) {
                    threadMode = ntThreadMode.value();
                }
            }
            switch (threadMode) {
                case NTReceiverFun.SEND_THREAD:
                    callback.result(type, dataSet);
                    break;
                case NTReceiverFun.MAIN:
                    // 主线程
                    if (currentIsMainThread) {
                        callback.result(type, dataSet);
                    } else {
                        // 将任务交给主线程调度器
                        mainThreadPoster.postNREventCallback(callback, type, dataSet);
                    }
                    break;
                case NTReceiverFun.BG_THREAD:
                    // 子线程
                    if (currentIsMainThread) {
                        // 当前是主线程，需要切换到子线程
                        backGroundThreadPoster.postNREventCallback(context, callback, type, dataSet);
                    } else {
                        callback.result(type, dataSet);
                    }
                    break;
                // Unlike the receiver path, an unknown mode here still calls the callback on the
                // current thread.
                default:
                    callback.result(type, dataSet);
                    break;
            }
        }
    }
}
