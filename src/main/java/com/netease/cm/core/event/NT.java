package com.netease.cm.core.event;

import android.content.Context;

/**
 * Event bus entry point; getInstance always returns an NTImpl.
 */
public abstract class NT {
	private static NT mInstance;

	/**
	 * Creates the single NTImpl on first use; the check inside the lock stops two threads from
	 * both creating one.
	 */
	public static NT getInstance() {
		if (mInstance == null) {
			synchronized (NT.class) {
				if (mInstance == null) {
					mInstance = new NTImpl();
				}
			}
		}
		return mInstance;
	}

	/**
	 * 注册事件接受者
	 *
	 * @param receiver 事件接受者
	 */
	public abstract void register(Object receiver);

	/**
	 * 注销事件
	 *
	 * @param receiver 事件接受者
	 */
	public abstract void unregister(Object receiver);

	/**
	 * 发送事件
	 *
	 * @param context 事件触发源
	 * @param type    事件类型
	 * @param data    传递给事件接收者处理所需要的数据，两两配对，eg: key，value
	 */
	public abstract void sendEvent(Context context, String type, INTCallback callback, Object... data);

	/**
	 * 发送事件（无回调）
	 *
	 * @param context 事件触发源
	 * @param type    事件类型
	 * @param data    传递给事件接收者处理所需要的数据，两两配对，eg: key，value
	 */
	public abstract void sendEvent(Context context, String type, Object... data);
}
