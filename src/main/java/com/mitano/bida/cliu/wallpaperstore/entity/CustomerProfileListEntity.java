/*
 * Wraps one customer-list response: a message, a success flag and the list of
 * CustomerProfileEntity records.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 商户列表实体
 */
public class CustomerProfileListEntity extends BaseEntity implements Serializable {
	/**
	 * 方便该类在传递过程中，不对序列化产生影响
	 * 记录最新的序列化的版本
	 */
	private static final long serialVersionUID = 1L;
	
	private String msgstr;				  //消息
	/**
	 * False until setSuccess(true) is called, so a freshly built object reports failure.
	 */
	private boolean success;			  //是否获取商户列表成功
	/**
	 * Null until set. getData returns the stored list itself.
	 */
	private List<CustomerProfileEntity> data;  //返回商户列表数据集
	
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
	public List<CustomerProfileEntity> getData() {
		return data;
	}
	public void setData(List<CustomerProfileEntity> data) {
		this.data = data;
	}
}
