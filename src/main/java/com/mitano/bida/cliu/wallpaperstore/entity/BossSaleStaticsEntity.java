/*
 * Wraps one sales-statistics response: the message and success flag sit outside, while the inner
 * Data holds sales count, sales amount, profit and gross profit rate as Strings.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

/**
 * 经销商利润信息的
 *
 */
public class BossSaleStaticsEntity extends BaseEntity{
	private String msgstr;			//返回消息
	private boolean success;		//是否成功
	/**
	 * This field is named datas, unlike the data field of the sibling classes, so getDatas and
	 * setDatas are its accessors. It is null until set.
	 */
	private Data datas;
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
	public Data getDatas() {
		return datas;
	}
	public void setDatas(Data datas) {
		this.datas = datas;
	}
	/**
	 * Data is a non-static inner class, so each Data needs an enclosing BossSaleStaticsEntity to
	 * be created.
	 */
	public class Data{
		private String salesNum;				//销量
		private String salesAmount;				//销售额
		private String profit;					//利润
		private String grossProfitRate;			//毛利率	
		public String getSalesNum() {
			return salesNum;
		}
		public void setSalesNum(String salesNum) {
			this.salesNum = salesNum;
		}
		public String getSalesAmount() {
			return salesAmount;
		}
		public void setSalesAmount(String salesAmount) {
			this.salesAmount = salesAmount;
		}
		public String getProfit() {
			return profit;
		}
		public void setProfit(String profit) {
			this.profit = profit;
		}
		public String getGrossProfitRate() {
			return grossProfitRate;
		}
		public void setGrossProfitRate(String grossProfitRate) {
			this.grossProfitRate = grossProfitRate;
		}
		
	}
}
