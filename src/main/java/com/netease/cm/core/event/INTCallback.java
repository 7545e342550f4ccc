package com.netease.cm.core.event;

/**
 * 消息事件回调
 */
public interface INTCallback {
	/**
	 * @param type       消息类型
	 * @param resultData 消息处理后结果数据，JsonResult:结果数据json
	 */
	void result(String type, NTDataSet resultData);
}
