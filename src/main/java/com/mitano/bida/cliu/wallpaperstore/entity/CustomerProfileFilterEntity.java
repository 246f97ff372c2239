/*
 * Wraps one response that lists filter items for the customer list: a success flag, a message and
 * a list of FilterItemEntity.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 商户筛选条件
 */
public class CustomerProfileFilterEntity extends BaseEntity implements Serializable {
	/**
	 * 方便该类在传递过程中，不对序列化产生影响
	 * 记录最新的序列化的版本
	 */
	private static final long serialVersionUID = 1L;
	
	private boolean success;			//是否成功
	private String msgstr;				//返回消息
	/**
	 * Null until setData is called. The getter hands back this same list, not a copy.
	 */
	private List<FilterItemEntity> data;	//筛选项目List
	
	public boolean isSuccess() {
		return success;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
	public String getMsgstr() {
		return msgstr;
	}
	public void setMsgstr(String msgstr) {
		this.msgstr = msgstr;
	}
	public List<FilterItemEntity> getData() {
		return data;
	}
	public void setData(List<FilterItemEntity> data) {
		this.data = data;
	}
}
