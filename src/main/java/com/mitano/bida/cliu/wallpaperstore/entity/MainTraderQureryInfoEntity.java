/*
 * Information list: each TradeQueryInfo row carries the id, title, brief text and image URL of one
 * item, all as strings.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 经销商信息（品牌资讯、公告）列表
 */
public class MainTraderQureryInfoEntity extends BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<TradeQueryInfo> rows;

	public List<TradeQueryInfo> getRows() {
		return rows;
	}

	public static class TradeQueryInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * The only identifier of an item; the detail class has no id field of its own.
		 */
		private String infoId;// 信息ID
		private String title;// 标题
		private String briefInfo;// 简介
		private String imageUrl;// 图片

		public String getInfoId() {
			return infoId;
		}

		public String getTitle() {
			return title;
		}

		public String getBriefInfo() {
			return briefInfo;
		}

		public String getImageUrl() {
			return imageUrl;
		}
	}
}
