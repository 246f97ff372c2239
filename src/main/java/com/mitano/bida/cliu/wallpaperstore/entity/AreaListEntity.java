/*
 * Holds one area-list response: a message, a success flag and a list of AreaEntity items, plus the
 * raw JSONObject that BaseEntity keeps.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 区域
 */
public class AreaListEntity extends BaseEntity implements Serializable {
	/**
	 * 方便该类在传递过程中，不对序列化产生影响
	 * 记录最新的序列化的版本
	 */
	private static final long serialVersionUID = 1L;
	
	private String msgstr;				  //消息
	private boolean success;			  //是否获取城市列表成功
	/**
	 * Null until setData is called. getData returns this same list, so changes made through it
	 * show here.
	 */
	private List<AreaEntity> data;
	
	public String getMsgstr() {
		return msgstr;
	}
	public void setMsgstr(String msgstr) {
		this.msgstr = msgstr;
	}
	public boolean isSuccess() {
		return success;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
	public List<AreaEntity> getData() {
		return data;
	}
	public void setData(List<AreaEntity> data) {
		this.data = data;
	}
}
