/*
 * Pooled holder pairing one receiver entry with an event and an optional callback. obtain reuses
 * the first pooled instance by overwriting all three fields, or creates one when the pool is
 * empty. recycle clears the references and keeps the instance only while the pool holds fewer than
 * 50.
 */
package com.netease.cm.core.event;

import com.netease.cm.core.event.receiver.NTReceiverInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 包装类
 */
public class NTPendingEvent {
	private static final int MAX_POOL_SIZE = 50;
	private static final List<NTPendingEvent> pendingEventPool = Collections.synchronizedList(new ArrayList<NTPendingEvent>());
	public NTReceiverInfo receiverInfo;
	public NTEventInfo eventInfo;
	public INTCallback callback;

	private NTPendingEvent(NTReceiverInfo receiverInfo, NTEventInfo eventInfo, INTCallback callback) {
		this.receiverInfo = receiverInfo;
		this.eventInfo = eventInfo;
		this.callback = callback;
	}

	public static NTPendingEvent obtain(NTReceiverInfo receiverInfo, NTEventInfo eventInfo) {

		// The two-argument form leaves callback null.
		return obtain(receiverInfo, eventInfo, null);

	}

	public static NTPendingEvent obtain(NTReceiverInfo receiverInfo, NTEventInfo eventInfo, INTCallback callback) {
		if (pendingEventPool.isEmpty()) {
			return new NTPendingEvent(receiverInfo, eventInfo, callback);
		} else {
			NTPendingEvent pendingEvent = pendingEventPool.remove(0);
			pendingEvent.receiverInfo = receiverInfo;
			pendingEvent.eventInfo = eventInfo;
			pendingEvent.callback = callback;
			return pendingEvent;
		}
	}

	public static void recycle(NTPendingEvent pendingEvent) {
		// The data set stays out of NTDataSetPool: other receivers of the same event may still read it.
		pendingEvent.eventInfo = null;
		// Clearing the references keeps pooled instances from holding receivers, events or
		// callbacks in memory.
		pendingEvent.receiverInfo = null;
		pendingEvent.callback = null;
		if (pendingEventPool.size() < MAX_POOL_SIZE) {
			pendingEventPool.add(pendingEvent);
		}
	}
}
