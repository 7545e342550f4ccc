package com.netease.micronews.business.communication;

/**
 * 回调function接口
 * @param <Result>
 * @param <Param>
 */
public interface Function<Result,Param> {
	/**
	 * 回调的实体为Function
	 * @param param function的参数
	 * @return function的返回值
	 */
	public Result function(Param... param);
}
