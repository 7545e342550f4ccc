/*
 * Key-value holder that replaces a Bundle for event data, backed by an unsynchronized HashMap with
 * two reserved keys, one for a default object and one for a JSON result string. Typed getters cast
 * unchecked and return null, 0 or false for a missing key. recycle clears the map so NTDataSetPool
 * can hand the same instance out again.
 */
package com.netease.cm.core.event;

import java.util.HashMap;

/**
 * 参数封装类，替代bundle
 */
public class NTDataSet {
	private final String TAG = "NRDataSet";
	/**
	 * Reserved key; a plain put with this same string replaces the default object.
	 */
	private final String DEFAULT_OBJ_KEY = "nr_data_set_default_obj";
	private final String JSON_RESULT_KEY = "nr_data_set_json_result";
	private HashMap<Object, Object> dataList = new HashMap<Object, Object>();

	public void put(Object key, Object obj) {
		dataList.put(key, obj);
	}

	/**
	 * 是否包含某个key
	 */
	public boolean contains(Object key) {
		return dataList.containsKey(key);
	}

	public Object get(String key) {
		return dataList.get(key);
	}

	public void recycle() {
		dataList.clear();
	}

	/**
	 * 设置传递的默认对象
	 */
	public void putObj(Object obj) {
		dataList.put(DEFAULT_OBJ_KEY, obj);
	}

	/**
	 * 获取传递的默认对象
	 */
	public <T> T getObj(Class<T> clazz) {
		return (T) get(clazz, DEFAULT_OBJ_KEY);
	}

	/**
	 * get json result
	 */
	public String getJsonResult() {
		return get(String.class, JSON_RESULT_KEY);
	}

	/**
	 * put json result
	 */
	public void putJsonResult(String result) {
		dataList.put(JSON_RESULT_KEY, result);
	}

	/**
	 * 获取传递信息
	 */
	public <T> T get(Class<T> clazz, String key) {
		Object obj = dataList.get(key);
		// The cast is unchecked here, so a stored value of another type fails with
		// ClassCastException where a typed getter assigns it.
		return (obj == null) ? null : (T) obj;
	}

	/**
	 * 获取传递信息
	 */
	public String getString(String key) {
		String obj = get(String.class, key);
		return (obj == null) ? null : obj;
	}

	/**
	 * 获取传递信息
	 */
	public int getInt(String key) {
		Integer obj = get(Integer.class, key);
		// A missing key and a stored 0 both give 0; use contains or the overload with a default to
		// tell them apart.
		return (obj == null) ? 0 : obj;
	}

	public int getInt(String key, int defaultVal) {
		Integer obj = get(Integer.class, key);
		return (obj == null) ? defaultVal : obj;
	}

	/**
	 * 获取传递信息
	 */
	public float getFloat(String key) {
		Float obj = get(Float.class, key);
		return (obj == null) ? 0 : obj;
	}

	public float getFloat(String key, float defaultVal) {
		Float obj = get(Float.class, key);
		return (obj == null) ? defaultVal : obj;
	}

	/**
	 * 获取传递信息
	 */
	public long getLong(String key) {
		Long obj = get(Long.class, key);
		// An int put without a cast is boxed as Integer, so put("n", 5) followed by getLong("n")
		// throws ClassCastException instead of returning 5.
		return (obj == null) ? 0 : obj;
	}

	/**
	 * 获取传递信息
	 */
	public boolean getBoolean(String key) {
		Boolean obj = get(Boolean.class, key);
		return (obj == null) ? false : obj;
	}

	public String[] getStringArray(String key) {
		String[] obj = get(String[].class, key);
		return (obj == null) ? null : obj;
	}

	@Override
	public String toString() {
		return dataList.toString();
	}

}
