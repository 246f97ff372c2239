/*
 * Holds one trader-list response: a message, a success value and rows of ChildTrader entries. Each
 * entry describes one trader with an id, names, a logo path, intro text and an album URL, all as
 * Strings.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.util.List;

/**
 * 经销商分享
 */
public class ChildTraderEntity extends BaseEntity{
	private String msgstr; 				//消息
	/**
	 * Null until setRows is called. getRows returns this same list reference.
	 */
	private List<ChildTrader> rows;   	//返回的数据集合
	/**
	 * Kept as a String rather than a boolean, so a caller checks success by comparing text. An
	 * unset value is null rather than false.
	 */
	private String success;          	//是否成功
	//返回的数据详解
	public class ChildTrader{
		private String traderId;				//经销商ID
		private String companyName;			//经销商名称
		private String shortName;				//经销商简码
		/**
		 * Stored and returned unchanged, like the other fields.
		 */
		private String allowAssignedBn;
		private String logoPath;				//Logo
		private String brandIntro;				//经销商简介
		private String albumUrl;				//轮播图
		public String getTraderId() {
			return traderId;
		}
		public void setTraderId(String traderId) {
			this.traderId = traderId;
		}
		public String getCompanyName() {
			return companyName;
		}
		public void setCompanyName(String companyName) {
			this.companyName = companyName;
		}
		public String getShortName() {
			return shortName;
		}
		public void setShortName(String shortName) {
			this.shortName = shortName;
		}
		public String getAllowAssignedBn() {
			return allowAssignedBn;
		}
		public void setAllowAssignedBn(String allowAssignedBn) {
			this.allowAssignedBn = allowAssignedBn;
		}
		public String getLogoPath() {
			return logoPath;
		}
		public void setLogoPath(String logoPath) {
			this.logoPath = logoPath;
		}
		public String getBrandIntro() {
			return brandIntro;
		}
		public void setBrandIntro(String brandIntro) {
			this.brandIntro = brandIntro;
		}
		public String getAlbumUrl() {
			return albumUrl;
		}
		public void setAlbumUrl(String albumUrl) {
			this.albumUrl = albumUrl;
		}
	}
	public String getMsgstr() {
		return msgstr;
	}
	public void setMsgstr(String msgstr) {
		this.msgstr = msgstr;
	}
	public List<ChildTrader> getRows() {
		return rows;
	}
	public void setRows(List<ChildTrader> rows) {
		this.rows = rows;
	}
	public String getSuccess() {
		return success;
	}
	public void setSuccess(String success) {
		this.success = success;
	}
}
