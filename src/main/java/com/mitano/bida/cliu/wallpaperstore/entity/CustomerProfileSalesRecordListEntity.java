/*
 * Wraps one product-record response: a message, a success flag and a list of
 * CustomerProfileSalesRecordEntity rows.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 查询产品列表实体
 */
public class CustomerProfileSalesRecordListEntity extends BaseEntity implements Serializable {
	/**
	 * 方便该类在传递过程中，不对序列化产生影响
	 * 记录最新的序列化的版本
	 */
	private static final long serialVersionUID = 1L;
	
	private String msgstr;				  //消息
	/**
	 * False until set, so an unfilled response reads as unsuccessful.
	 */
	private boolean success;			  //是否获取成功
	/**
	 * Null until setData is called. The getter returns this same list.
	 */
	private List<CustomerProfileSalesRecordEntity> data; //返回的详细信息List
	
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
	public List<CustomerProfileSalesRecordEntity> getData() {
		return data;
	}
	public void setData(List<CustomerProfileSalesRecordEntity> data) {
		this.data = data;
	}
}
