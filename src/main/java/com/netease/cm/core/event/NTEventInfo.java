/*
 * One sent event's context, type, data and callback; recycleDataSet clears the data and returns it
 * to NTDataSetPool, so eventData must not be read afterwards.
 */
package com.netease.cm.core.event;

import android.content.Context;

public class NTEventInfo {
	public Context context;
	public String type;
	public NTDataSet eventData;
	public INTCallback callback;

	public NTEventInfo(Context context, String type, NTDataSet eventData, INTCallback callback) {
		this.context = context;
		this.type = type;
		this.eventData = eventData;
		this.callback = callback;
	}

	public void recycleDataSet() {
		if (eventData != null) {
			NTDataSetPool.getInstance().recycle(eventData);
		}
	}
}
