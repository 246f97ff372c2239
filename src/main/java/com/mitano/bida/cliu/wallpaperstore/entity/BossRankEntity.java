/*
 * Ranking page whose rows are returned in the order received; each Data keeps rank, customer name,
 * quantity and amount as strings, with no setters.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.util.List;

/**
 * Customer sales ranking, one Data row per customer of the requested page.
 */
public class BossRankEntity extends BaseEntity {
	/**
	 * Nothing here assigns it, so check for null before iterating.
	 */
	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public static class Data {
		private String rank;                //排名
		private String customerName;        //客户名称
		private String salesNum;            //销量
		private String salesAmount;         //销售额
		public String getRank() {
			return rank;
		}
		public String getCustomerName() {
			return customerName;
		}
		public String getSalesNum() {
			return salesNum;
		}
		public String getSalesAmount() {
			return salesAmount;
		}
	}
}
