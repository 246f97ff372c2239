/*
 * Wraps one sales-detail response for a customer: a message, a success flag and a list of
 * CustomerProfileSaleDetailEntity items.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 商户销售详情列表实体
 */
public class CustomerProfileSaleDetailListEntity extends BaseEntity implements Serializable {
	/**
	 * 方便该类在传递过程中，不对序列化产生影响
	 * 记录最新的序列化的版本
	 */
	private static final long serialVersionUID = 1L;
	
	private String msgstr;				  //消息
	/**
	 * Defaults to false until set.
	 */
	private boolean success;			  //是否成功
	/**
	 * Null until setData is called. getData returns this same list reference, so edits made
	 * through it change this object.
	 */
	private List<CustomerProfileSaleDetailEntity> data; //返回的销售详情List
	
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
	public List<CustomerProfileSaleDetailEntity> getData() {
		return data;
	}
	public void setData(List<CustomerProfileSaleDetailEntity> data) {
		this.data = data;
	}
}
