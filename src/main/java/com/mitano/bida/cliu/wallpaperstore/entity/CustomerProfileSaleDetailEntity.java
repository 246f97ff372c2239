/*
 * Sales of one product version for a customer: name, quantity and amount, all kept as strings and
 * never assigned in this class.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.io.Serializable;

/**
 * 商户销售详情项目
 */
public class CustomerProfileSaleDetailEntity extends BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String pgName;	//产品版本名称
	private String number;	//销量
	private String amount;	//销售额

	public String getPgName() {
		return pgName;
	}
	public String getNumber() {
		return number;
	}
	public String getAmount() {
		return amount;
	}
}
