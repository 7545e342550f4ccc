/*
 * Event bus behind NT. register files each NTReceiverFun-annotated method of a receiver under its
 * event type. sendEvent packs its arguments into a pooled NTDataSet, queues the event for the
 * calling thread and hands each matching receiver to ThreadPosterManager. Two maps are kept in
 * step: mReceivers goes from event type to receiver entries, and mReceiverTypes from receiver to
 * the types it registered, which unregister uses.
 */
package com.netease.cm.core.event;

import android.content.Context;
import android.os.Looper;

import com.netease.cm.core.event.poster.ThreadPosterManager;
import com.netease.cm.core.event.receiver.NTReceiverFun;
import com.netease.cm.core.event.receiver.NTReceiverInfo;
import com.netease.cm.core.log.NTLog;
import com.netease.cm.core.utils.SortedCopyOnWriteArrayList;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class NTImpl extends NT {
	private final String TAG = "NR EVENT";

	/**
	 * Event type to its receiver entries; this class never removes a type's list, so a fully
	 * unregistered type keeps an empty one.
	 */
	private Map<String, SortedCopyOnWriteArrayList<NTReceiverInfo>> mReceivers = new ConcurrentHashMap<>();
	/**
	 * Receiver to its event types, one entry per annotated method.
	 */
	private Map<Object, List<String>> mReceiverTypes = new ConcurrentHashMap<>();

	// NTDataSet对象池
	private NTDataSetPool mDataSetPool = NTDataSetPool.getInstance();

	// 线程调度管理器
	private ThreadPosterManager mThreadPosterManager = ThreadPosterManager.getInstance();

	/**
	 * Dispatch state for one thread; held in a ThreadLocal, so its unsynchronized queue and flags
	 * are touched only by that thread.
	 */
	class SendingThreadState {
		boolean isSending;
		boolean isMainThread;
		final List<NTEventInfo> eventQueue = new ArrayList<>();
		boolean isCanceled = false;

		public void enqueue(NTEventInfo eventInfo) {
			eventQueue.add(eventInfo);
		}
	}

	private ThreadLocal<SendingThreadState> mCurrentSendingThreadState = new ThreadLocal<SendingThreadState>() {
		@Override
		protected SendingThreadState initialValue() {
			return new SendingThreadState();
		}
	};

	private void registerInner(Object receiver) {
		// getDeclaredMethods includes private methods of the receiver's own class but none
		// inherited, so annotated methods in a superclass are not registered.
		Method[] methodArray = receiver.getClass().getDeclaredMethods();
		List<String> currentReceiverTypesList = null;
		if (mReceiverTypes.containsKey(receiver)) {
			currentReceiverTypesList = mReceiverTypes.get(receiver);
		} else {
			currentReceiverTypesList = new CopyOnWriteArrayList<String>();
			mReceiverTypes.put(receiver, currentReceiverTypesList);
		}

		boolean isAnnotationMethodSubscriber = false;
		for (Method method : methodArray) {
			NTLog.i(TAG, "registerInner(NRImpl.java:62)--->>: method=" + method.toString());
			NTReceiverFun receiverFun = method.getAnnotation(NTReceiverFun.class);
			NTLog.i(TAG, "registerInner(NRImpl.java:63)--->>: receiverFun = " + receiverFun);
			if (receiverFun != null) {
				if (!isAnnotationMethodSubscriber) {
					isAnnotationMethodSubscriber = true;
				}
				String eventType = receiverFun.type();
				int threadMode = receiverFun.threadMode();
				int priority = receiverFun.priority();
				boolean isAborted = receiverFun.aborted();
				currentReceiverTypesList.add(eventType);
				method.setAccessible(true);
				NTLog.i(TAG, "registerInner(NRImpl.java:75)--->>: mReceivers = " + mReceivers.toString());
				NTLog.i(TAG, "registerInner(NRImpl.java:75)--->>: eventType=" + eventType + ":threadMode=" + threadMode + ":priority="
						+ priority + ":aborted+" + isAborted);
				if (mReceivers.containsKey(eventType)) {
					mReceivers.get(eventType).addReversedOrder(new NTReceiverInfo(eventType, receiver, method, threadMode, priority, isAborted));
				} else {
					SortedCopyOnWriteArrayList<NTReceiverInfo> copyOnWriteArrayList = new SortedCopyOnWriteArrayList<>();
					copyOnWriteArrayList.addReversedOrder(new NTReceiverInfo(eventType, receiver, method, threadMode, priority, isAborted));
					mReceivers.put(eventType, copyOnWriteArrayList);
					NTLog.i(TAG, "registerInner(NRImpl.java:83)--->>: ");
				}
			}
		}
		// A receiver with no annotated method is not tracked, so unregistering it later does
		// nothing.
		if (!isAnnotationMethodSubscriber) {
			mReceiverTypes.remove(receiver);
		}
	}

	private void unregisterInner(Object receiver) {
		// Entries are removed only where they hold this exact instance (==).
		List<String> currentReceiverTypes = mReceiverTypes.get(receiver);
		if (currentReceiverTypes != null) {
			int length = currentReceiverTypes.size();
			for (int i = 0; i < length; i++) {
				String type = currentReceiverTypes.get(i);
				List<NTReceiverInfo> receiverInfoList = mReceivers.get(type);
				Iterator<NTReceiverInfo> listIterator = receiverInfoList.listIterator();
				while (listIterator.hasNext()) {
					NTReceiverInfo receiverInfo = listIterator.next();
					if (receiverInfo.getReceiver() == receiver) {
						listIterator.remove();
					}
				}
			}
			mReceiverTypes.remove(receiver);
		}
	}

	@Override
	public void register(Object receiver) {
		registerInner(receiver);
	}

	@Override
	public void unregister(Object receiver) {
		unregisterInner(receiver);
	}

	@Override
	public void sendEvent(Context context, String type, INTCallback callback, Object... keyValueData) {
		NTDataSet dataSet = mDataSetPool.obtain();
		// One value is stored as the default object read by getObj; an even count is read as
		// pairs, e.g. ("id", 7, "name", "a") puts id→7 and name→"a"; zero values or a null array
		// give an empty set; any other odd count throws IllegalArgumentException.
		if (keyValueData != null) {
			if (keyValueData.length == 1) {
				dataSet.putObj(keyValueData[0]);
			} else if (keyValueData.length % 2 == 0) {
				int length = keyValueData.length;
				for (int i = 0; i < length; i = i + 2) {
					dataSet.put(keyValueData[i], keyValueData[i + 1]);
				}
			} else {
				throw new IllegalArgumentException("sendEvent data must be pairs. eg: sendEvent(1, callback, key1, value1, key2, value2)");
			}
		}
		NTLog.i(TAG, "type=" + type + ":callback=" + callback + ":dataSet" + dataSet.toString());
		sendEventInner(context, type, dataSet, callback);
	}

	@Override
	public void sendEvent(Context context, String type, Object... data) {
		// The array is forwarded as the varargs array itself, so the same shape rules apply with
		// no callback.
		sendEvent(context, type, null, data);
	}

	public void sendEventInner(Context context, String type, NTDataSet dataSet, INTCallback callback) {
		// Each event is queued first and only the outermost call on a thread drains the queue, so
		// an event sent by a receiver running on this thread waits until the current event has
		// reached its receivers.
		SendingThreadState sendingThreadState = mCurrentSendingThreadState.get();
		sendingThreadState.enqueue(new NTEventInfo(context, type, dataSet, callback));
		NTLog.i(TAG, "sendingThreadState.isSending = " + sendingThreadState.isSending);
		if (!sendingThreadState.isSending) {
			// myLooper is null on a thread without a Looper, so such a thread counts as
			// background.
			sendingThreadState.isMainThread = Looper.getMainLooper() == Looper.myLooper();
			sendingThreadState.isSending = true;
			if (sendingThreadState.isCanceled) {
				NTLog.i(TAG, "sendingThreadState.isCanceled = true");
			} else {
				List<NTEventInfo> eventQueue = sendingThreadState.eventQueue;
				try {
					while (!eventQueue.isEmpty()) {
						NTEventInfo nrEventInfo = eventQueue.remove(0);
						sendSingleEventBy(nrEventInfo, sendingThreadState);
					}
				} finally {
					// Reset in finally so an exception from a receiver does not leave this thread
					// marked as sending; events still queued wait for the next send here.
					sendingThreadState.isMainThread = false;
					sendingThreadState.isSending = false;
				}
			}
		}

	}

	private void sendSingleEventBy(NTEventInfo nrEventInfo, SendingThreadState sendingThreadState) {
		if (nrEventInfo != null && sendingThreadState != null) {
			NTLog.i(TAG, "sendSingleEventBy(NRImpl.java:172)--->>: " + nrEventInfo.toString());
			// The copy fixes the receivers for this event, so registrations made during dispatch
			// affect only later events.
			List<NTReceiverInfo> eventReceivers = new ArrayList<>();
			List<NTReceiverInfo> registerReceivers = mReceivers.get(nrEventInfo.type);
			if (registerReceivers != null && !registerReceivers.isEmpty()) {
				eventReceivers.addAll(registerReceivers);
			}
			NTLog.i(TAG, "sendSingleEventBy(NRImpl.java:180)--->>: registerReceivers = " + eventReceivers.toString());
			if (eventReceivers != null && !eventReceivers.isEmpty()) {
				int length = eventReceivers.size();
				for (int i = 0; i < length; i++) {
					NTReceiverInfo receiverInfo = eventReceivers.get(i);
					mThreadPosterManager.dispatchEventToReceiver(receiverInfo, nrEventInfo, sendingThreadState.isMainThread);
					// An aborted receiver stops delivery to every entry after it; the check
					// follows dispatch, so that receiver itself still gets the event.
					if (receiverInfo.isAborted() || sendingThreadState.isCanceled) {
						return;
					}
				}
			}
		}
	}

}
