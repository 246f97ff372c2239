/*
 * Wraps a reply that carries a success flag, a message and a list of product types, each with a
 * plain getter and setter.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.io.Serializable;
import java.util.List;

public class ProductTypeListEntity extends BaseEntity implements Serializable{

	private static final long serialVersionUID = 1L;
	private String msgstr;
	private boolean success;
	/**
	 * Stays null until setData is called. getData returns the stored list itself, so changes made
	 * to that list show through this object.
	 */
	private List<ProductTypeEntity> data;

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

	public List<ProductTypeEntity> getData() {
		return data;
	}

	public void setData(List<ProductTypeEntity> data) {
		this.data = data;
	}
	
}
