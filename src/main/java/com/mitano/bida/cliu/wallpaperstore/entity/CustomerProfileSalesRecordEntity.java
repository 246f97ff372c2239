/*
 * Holds one product line of a customer's sales records: product code, amount, quantity and a
 * version text, all as Strings. CustomerProfileSalesRecordListEntity holds a list of them.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.io.Serializable;

/**
 * 商户产品详情项目
 */
public class CustomerProfileSalesRecordEntity extends BaseEntity implements Serializable {
	/**
	 * 方便该类在传递过程中，不对序列化产生影响
	 * 记录最新的序列化的版本
	 */
	private static final long serialVersionUID = 1L;
	
	private String productCode;		//产品编号
	private String salesAmt;		//产品金额
	private String salesVolume;		//产品数量
	
	/**
	 * Static, so it returns the class constant 1 without needing an instance.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	public String getProductCode() {
		return productCode;
	}
	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}
	public String getSalesAmt() {
		return salesAmt;
	}
	public void setSalesAmt(String salesAmt) {
		this.salesAmt = salesAmt;
	}
	public String getSalesVolume() {
		return salesVolume;
	}
	public void setSalesVolume(String salesVolume) {
		this.salesVolume = salesVolume;
	}
	/**
	 * Declared after the other accessors, but an ordinary instance field like the rest. It is null
	 * until setVersion is called.
	 */
	private String version; 
	public String getVersion() {
		return version;
	}
	public void setVersion(String _version) {
		this.version = _version;
	}	
}
