/*
 * Holds a customer's order figures for today, this month and last month, each as a count and an
 * amount, all stored as Strings. CustomerProfileSaleDataEntity carries one of these as its data.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.io.Serializable;

/**
 * 商户销售数据实体
 */
public class CustomerProfileSaleEntity extends BaseEntity implements Serializable {
	/**
	 * 方便该类在传递过程中，不对序列化产生影响
	 * 记录最新的序列化的版本
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Counts and amounts are text, so summing or comparing them needs parsing first. Each is null
	 * until its setter runs.
	 */
	private String todayNum;			  //今日订购量
	private String todayAmount;			  //今日订购额
	private String monthNum;			  //本月订购量
	private String monthAmount;			  //本月订购额
	private String lastmonthNum;		  //上月订购量
	/**
	 * Last month's amount is read and written only through getLasrmonthAmount and
	 * setLasrmonthAmount, which match this field name.
	 */
	private String lasrmonthAmount;		  //上月订购额
	
	public String getTodayNum() {
		return todayNum;
	}
	public void setTodayNum(String todayNum) {
		this.todayNum = todayNum;
	}
	public String getTodayAmount() {
		return todayAmount;
	}
	public void setTodayAmount(String todayAmount) {
		this.todayAmount = todayAmount;
	}
	public String getMonthNum() {
		return monthNum;
	}
	public void setMonthNum(String monthNum) {
		this.monthNum = monthNum;
	}
	public String getMonthAmount() {
		return monthAmount;
	}
	public void setMonthAmount(String monthAmount) {
		this.monthAmount = monthAmount;
	}
	public String getLastmonthNum() {
		return lastmonthNum;
	}
	public void setLastmonthNum(String lastmonthNum) {
		this.lastmonthNum = lastmonthNum;
	}
	public String getLasrmonthAmount() {
		return lasrmonthAmount;
	}
	public void setLasrmonthAmount(String lasrmonthAmount) {
		this.lasrmonthAmount = lasrmonthAmount;
	}

}
