/*
 * Ranking page by group, with rows in the order received; each Data keeps rank, group name,
 * quantity and amount as strings, with no setters.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.util.List;

/**
 * Version (group) sales ranking, one Data row per group of the requested page.
 */
public class GroupRankEntity extends BaseEntity {
	/**
	 * Nothing here assigns it, so check for null before iterating.
	 */
	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public static class Data {
		private String rank;                //排名
		private String groupName;        //组名称
		private String salesNum;            //销量
		private String salesAmount;         //销售额
		public String getRank() {
			return rank;
		}
		public String getGroupName() {
			return groupName;
		}
		public String getSalesNum() {
			return salesNum;
		}
		public String getSalesAmount() {
			return salesAmount;
		}
	}
}
