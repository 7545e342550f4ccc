package com.netease.micronews.business.communication;

import java.util.Set;

/**
 * 观察者接口
 * @param <T> 观察对象
 */
public interface ObservableInterface<T,P,R> {
	/**
	 * 注册观察对象
	 * @param name 观察名称
	 * @param t 观察对象
	 */
	public void registerObserver(String name, T t);
	
	/**
	 * 获取指定观察名称的观察对象集合
	 * @param name
	 * @return
	 */
	public Set<T> getObserver(String name);
	
	/**
	 * 移除指定对象
	 * @param t 要移除的对象
	 */
	public void removeObserver(T t);
	
	/**
	 * 移除指定名称的观察对象集合
	 * @param name 移除观察名称的观察对象集合
	 */
	public void removeObserver(String name);

	/**
	 * 移除观察名称底下的指定对象
	 * @param name 观察名称
	 * @param t 观察对象
	 */
	public void removeObserver(String name, T t);
	
	/**
	 * 清空所有观察对象
	 */
	public void clear();
	
	/**
	 * 通知观察对象
	 * @param name 观察对象名称
	 * @param p 参数
	 * @return 返回Result数组
	 */
	public R notify(String name, P... p);
}
