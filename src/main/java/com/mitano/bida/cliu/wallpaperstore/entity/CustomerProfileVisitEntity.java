/*
 * Summary row of one customer visit: record id, visit time, customer, salesman and a short excerpt
 * of the content, all strings with no setters.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.io.Serializable;

/**
 * 商户拜访信息的实体类
 */
public class CustomerProfileVisitEntity extends BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Spelled vistitId, and the getter keeps that spelling, matching the same field in
	 * VisitDetailEntity.DataBean.
	 */
	private String vistitId;		//拜访记录id
	private String visitDate;		//拜访时间
	private String customerName;	//客户名称
	private String bizManName;		//业务员
	private String shortContent;	//拜访记录摘要

	public String getVistitId() {
		return vistitId;
	}
	public String getVisitDate() {
		return visitDate;
	}
	public String getCustomerName() {
		return customerName;
	}
	public String getBizManName() {
		return bizManName;
	}
	public String getShortContent() {
		return shortContent;
	}
}
