/*
 * Wraps one sales-figures response for a customer: a message, a success flag and a single
 * CustomerProfileSaleEntity that holds the figures.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.io.Serializable;

/**
 * 商户销售数据实体
 */
public class CustomerProfileSaleDataEntity extends BaseEntity implements Serializable {
	/**
	 * 方便该类在传递过程中，不对序列化产生影响
	 * 记录最新的序列化的版本
	 */
	private static final long serialVersionUID = 1L;
	
	private String msgstr;				  //消息
	private boolean success;			  //是否成功
	/**
	 * A single object rather than a list. It is null until setData is called, so callers check it
	 * before reading figures.
	 */
	private CustomerProfileSaleEntity data;   //返回的商户销售数据
	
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
	public CustomerProfileSaleEntity getData() {
		return data;
	}
	public void setData(CustomerProfileSaleEntity data) {
		this.data = data;
	}
}
