/*
 * Lazily created process-wide pool holding at most 20 NTDataSet instances in a synchronized list.
 */
package com.netease.cm.core.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NTDataSetPool {
	private static NTDataSetPool mInstance;
	private List<NTDataSet> list;

	private int POOL_SIZE = 20;

	private NTDataSetPool() {
		list = Collections.synchronizedList(new ArrayList<NTDataSet>());
	}

	public static NTDataSetPool getInstance() {
		if (mInstance == null) {
			synchronized (NTDataSetPool.class) {
				if (mInstance == null) {
					mInstance = new NTDataSetPool();
				}
			}
		}

		return mInstance;
	}

	public NTDataSet obtain() {
		if (list.isEmpty()) {
			return new NTDataSet();
		}
		// Takes the first pooled set; every pooled set was cleared when recycled.
		return list.remove(0);
	}

	public void recycle(NTDataSet dataSet) {
		dataSet.recycle();
		// The set is cleared even when the pool is full, and is then dropped.
		if (list.size() < POOL_SIZE) {
			list.add(dataSet);
		}
	}
}
