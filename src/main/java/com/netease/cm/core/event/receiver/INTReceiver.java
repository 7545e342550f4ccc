/*
 * Declares two receiver entry points, one for background-thread delivery and one for main-thread
 * delivery, each taking an int, event data and a callback.
 */
package com.netease.cm.core.event.receiver;

import com.netease.cm.core.event.INTCallback;
import com.netease.cm.core.event.NTDataSet;

/**
 * 广播接收者接口
 */
public interface INTReceiver {

    void receiveEventOnBGThread(int thread, NTDataSet eventData, INTCallback callback);

    void receiveEventOnMainThread(int thread, NTDataSet eventData, INTCallback callback);

}
