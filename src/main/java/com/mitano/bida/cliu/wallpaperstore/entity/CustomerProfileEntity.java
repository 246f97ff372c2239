/*
 * Customer list item with id, names, address and phone as strings, plus an isChecked flag that
 * exists only in the app. It is Serializable, so it can be put into a Bundle or Intent extra
 * whole, with the selection included.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.io.Serializable;

/**
 * 客户档案列表项目
 */
public class CustomerProfileEntity extends BaseEntity implements Serializable {
	/**
	 * 方便该类在传递过程中，不对序列化产生影响
	 * 记录最新的序列化的版本
	 */
	private static final long serialVersionUID = 1L;

	private String customerId;		//客户id
	private String customerName;	//客户公司全称
	private String shortName;		//客户简称
	private String address;			//客户地址
	private String telephone;		//客户电话
	/**
	 * Selection state of a pick list. It is not sent by the server.
	 */
	private boolean isChecked = false;

	public String getCustomerId() {
		return customerId;
	}
	public String getCustomerName() {
		return customerName;
	}
	public String getShortName() {
		return shortName;
	}
	/**
	 * shortName is the only server field with a setter, so it is the only one that can be changed
	 * locally after loading.
	 */
	public void setShortName(String shortName) {
		this.shortName = shortName;
	}
	public String getAddress() {
		return address;
	}
	public String getTelephone() {
		return telephone;
	}
	public boolean isChecked() {
		return isChecked;
	}
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
}
