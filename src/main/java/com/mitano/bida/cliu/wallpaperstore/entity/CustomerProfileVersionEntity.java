/*
 * Holds one product version entry: its name and its price, both as Strings. These entries are
 * collected in CustomerProfileVersionListEntity.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.io.Serializable;

/**
 * 查询产品版本名称保存实体类
 */
public class CustomerProfileVersionEntity extends BaseEntity implements Serializable {
	/**
	 * 方便该类在传递过程中，不对序列化产生影响
	 * 记录最新的序列化的版本
	 */
	private static final long serialVersionUID = 1L;
	
	private String pgName; //产品版本名称
	/**
	 * The price is text, so it must be parsed before any arithmetic.
	 */
	private String price;  //产品版本名称的价格
	
	public String getPgName() {
		return pgName;
	}
	public void setPgName(String pgName) {
		this.pgName = pgName;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	
}
