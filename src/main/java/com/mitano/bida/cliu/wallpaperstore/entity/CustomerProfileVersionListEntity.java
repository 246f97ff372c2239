/*
 * Wraps one product-version response: a message, a success flag and a list of
 * CustomerProfileVersionEntity entries, each a name with a price.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 产品版本信息的实体类List
 */
public class CustomerProfileVersionListEntity extends BaseEntity implements Serializable {
	/**
	 * 方便该类在传递过程中，不对序列化产生影响
	 * 记录最新的序列化的版本
	 */
	private static final long serialVersionUID = 1L;
	
	private String msgstr;				  			             //消息
	/**
	 * Defaults to false until setSuccess runs.
	 */
	private boolean success;			  			             //是否成功
	/**
	 * Null until setData is called. getData returns this same list reference.
	 */
	private List<CustomerProfileVersionEntity> data; //返回的产品版本List 
	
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
	public List<CustomerProfileVersionEntity> getData() {
		return data;
	}
	public void setData(List<CustomerProfileVersionEntity> data) {
		this.data = data;
	}
}
