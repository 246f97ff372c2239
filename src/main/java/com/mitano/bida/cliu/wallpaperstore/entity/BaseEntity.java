package com.mitano.bida.cliu.wallpaperstore.entity;

import org.json.JSONObject;

/**
 * This class does not implement Serializable. Subclasses that do will lose originalJSONObject when
 * serialized, and after deserialization it is null, because this class's no-arg constructor runs
 * again.
 */
public class BaseEntity {
	/** 原始的数据包 JSONObject */
	private JSONObject originalJSONObject;
	
	/**
	 * 获取原始的数据包 JSONObject
	 * @return 原始的数据包 JSONObject
	 */
	public JSONObject getOriginalJSONObject() {
		return originalJSONObject;
	}
	
	/**
	 * 设置原始的数据包 JSONObject
	 *
	 * @param originalJSONObject 原始的数据包 JSONObject
	 */
	public void setOriginalJSONObject(JSONObject originalJSONObject) {
		this.originalJSONObject = originalJSONObject;
	}
}
