/*
 * Holds a per-salesperson statistics reply: a success flag, a message and a list of Data rows.
 * Each row holds a name, a total, and wallpaper, sample and other amounts, all as Strings.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.util.List;

public class SalesManStaticsEntity extends BaseEntity{
	private String msgstr;
	private boolean success;
	private List<Data> data;
	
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
	public List<Data> getData() {
		return data;
	}
	public void setData(List<Data> data) {
		this.data = data;
	}


	/**
	 * Data is a non-static inner class, so each row needs an enclosing SalesManStaticsEntity
	 * instance to be created.
	 */
	public class Data{
		private String salesmanName;                //销售员名称
		/**
		 * total is stored as given. It is not computed from, or checked against, the wallpaper,
		 * sample and other amounts.
		 */
		private String total;                       //销售总额
		private String wallpaperAmount;             //壁纸销售额
		private String samplesAmount;               //样品销售额
		private String otherAmount;                 //其他销售额
		public String getSalesmanName() {
			return salesmanName;
		}
		public void setSalesmanName(String salesmanName) {
			this.salesmanName = salesmanName;
		}
		public String getTotal() {
			return total;
		}
		public void setTotal(String total) {
			this.total = total;
		}
		public String getWallpaperAmount() {
			return wallpaperAmount;
		}
		public void setWallpaperAmount(String wallpaperAmount) {
			this.wallpaperAmount = wallpaperAmount;
		}
		public String getSamplesAmount() {
			return samplesAmount;
		}
		public void setSamplesAmount(String samplesAmount) {
			this.samplesAmount = samplesAmount;
		}
		public String getOtherAmount() {
			return otherAmount;
		}
		public void setOtherAmount(String otherAmount) {
			this.otherAmount = otherAmount;
		}
		
	}
}
