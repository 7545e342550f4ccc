/*
 * Holds one registered receiver: the target object, its reflected method, and the thread mode,
 * priority and abort flag it was registered with. invokeReceiverMethod fills the method's
 * arguments by parameter type from an NTEventInfo and calls the method reflectively. compareTo
 * orders receivers by ascending priority number.
 */
package com.netease.cm.core.event.receiver;

import android.app.Activity;
import android.content.Context;

import com.netease.cm.core.event.INTCallback;
import com.netease.cm.core.event.NTDataSet;
import com.netease.cm.core.event.NTEventInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * One registered receiver method; ordered by priority. The method may take, in any order, a
 * Context, the String type, the NTDataSet, the INTCallback and the NTEventInfo of the event.
 */
public class NTReceiverInfo implements Comparable<NTReceiverInfo> {
    private final String eventType;
    private final Object receiver;
    private final Method method;
    private final int threadMode;
    private final int priority;
    private final boolean aborted;

    public NTReceiverInfo(String eventType, Object receiver, Method method, int threadMode, int priority, boolean aborted) {
        this.eventType = eventType;
        this.receiver = receiver;
        this.method = method;
        this.threadMode = threadMode;
        this.priority = priority;
        this.aborted = aborted;
    }

    public Object getReceiver() {
        return receiver;
    }

    public int getThreadMode() {
        return threadMode;
    }

    public boolean isAborted() {
        return aborted;
    }

    /**
     * True only when the receiver object itself is an Activity.
     */
    public boolean isActivity() {
        return receiver instanceof Activity;
    }

    public void invokeReceiverMethod(NTEventInfo eventInfo) {
        Class<?>[] types = method.getParameterTypes();
        Object[] args = new Object[types.length];
        // Matching is by exact class, so a parameter of any other type gets null; for example, a
        // parameter typed as Activity does not match Context. Two parameters of the same type both
        // get the same value.
        for (int i = 0; i < types.length; i++) {
            if (types[i] == Context.class) {
                args[i] = eventInfo.context;
            } else if (types[i] == String.class) {
                args[i] = eventInfo.type;
            } else if (types[i] == NTDataSet.class) {
                args[i] = eventInfo.eventData;
            } else if (types[i] == INTCallback.class) {
                args[i] = eventInfo.callback;
            } else if (types[i] == NTEventInfo.class) {
                args[i] = eventInfo;
            }
        }
        try {
            method.invoke(receiver, args);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            // Unwraps the receiver's own exception, so callers see it as the cause instead of the
            // reflection wrapper.
            throw new RuntimeException(e.getCause());
        }
    }

    @Override
    public int compareTo(NTReceiverInfo other) {
        // The lower number sorts first: priorities 5, 1 and 3 sort as 1, 3, 5. The comparison uses
        // no subtraction, so extreme values cannot overflow.
        return priority < other.priority ? -1 : (priority == other.priority ? 0 : 1);
    }

    @Override
    public String toString() {
        return "NTReceiverInfo{" + eventType + ", " + method.getName() + ", threadMode=" + threadMode
                + ", priority=" + priority + ", aborted=" + aborted + "}";
    }
}
