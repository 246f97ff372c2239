/*
 * Carries one response of daily business figures: the outer object holds a message and a success
 * flag, and the inner Data object, reached through getData, holds the figures. Every figure is
 * kept as a String, so callers parse it before doing arithmetic. The raw JSONObject sits in
 * BaseEntity.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

public class BossEntityV2 extends BaseEntity{
	private String msgstr;			//返回消息
	/**
	 * Defaults to false until setSuccess runs, so an object that was never filled reads as a
	 * failure.
	 */
	private boolean success;		//是否成功
	private Data data;
	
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
	public Data getData() {
		return data;
	}
	public void setData(Data data) {
		this.data = data;
	}
	/**
	 * Data is a non-static inner class, so each instance is bound to an enclosing BossEntityV2 and
	 * must be created through one, for example outer.new Data().
	 */
	public class Data{
		private String todayAmount; /* 订货*/
		private String receiptAmount; /* 回款*/
		private String todaySaleNum; /* 销量*/
		private String shipmentNum; /* 出货量*/
		/**
		 * Rates here and in todayProfitRate are plain text, and the class puts no format or range
		 * on them.
		 */
		private String remoteOrderRate; /* 远程订货率*/
		private String todayProfitAmount; /* 今日毛利*/
		private String todayProfitRate; /* 今日毛利率*/
		private String backNum;			//退货量
		private String backAmount;			//退货金额
		public String getTodayAmount() {
			return todayAmount;
		}
		public void setTodayAmount(String todayAmount) {
			this.todayAmount = todayAmount;
		}
		public String getReceiptAmount() {
			return receiptAmount;
		}
		public void setReceiptAmount(String receiptAmount) {
			this.receiptAmount = receiptAmount;
		}
		public String getTodaySaleNum() {
			return todaySaleNum;
		}
		public void setTodaySaleNum(String todaySaleNum) {
			this.todaySaleNum = todaySaleNum;
		}
		public String getShipmentNum() {
			return shipmentNum;
		}
		public void setShipmentNum(String shipmentNum) {
			this.shipmentNum = shipmentNum;
		}
		public String getRemoteOrderRate() {
			return remoteOrderRate;
		}
		public void setRemoteOrderRate(String remoteOrderRate) {
			this.remoteOrderRate = remoteOrderRate;
		}
		public String getTodayProfitAmount() {
			return todayProfitAmount;
		}
		public void setTodayProfitAmount(String todayProfitAmount) {
			this.todayProfitAmount = todayProfitAmount;
		}
		public String getTodayProfitRate() {
			return todayProfitRate;
		}
		public void setTodayProfitRate(String todayProfitRate) {
			this.todayProfitRate = todayProfitRate;
		}
		public String getBackNum() {
			return backNum;
		}
		public void setBackNum(String backNum) {
			this.backNum = backNum;
		}
		public String getBackAmount() {
			return backAmount;
		}
		public void setBackAmount(String backAmount) {
			this.backAmount = backAmount;
		}
		
	}
}
