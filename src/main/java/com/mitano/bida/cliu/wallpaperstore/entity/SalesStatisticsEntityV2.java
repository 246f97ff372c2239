/*
 * Holds a sales statistics reply: a success flag, a message and one Data record with quantity,
 * amount, profit and margin as Strings. Data also carries a header title, and its getter
 * substitutes a date range built from the current day when the title is empty.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import android.text.TextUtils;

import com.mitano.bida.cliu.wallpaperstore.util.DateUtil;

import java.io.Serializable;
import java.util.Date;

public class SalesStatisticsEntityV2 extends BaseEntity implements Serializable{

	private static final long serialVersionUID = 1L;
	private String msgstr;
	private boolean success;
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
	 * Serializing a Data also writes its enclosing SalesStatisticsEntityV2 through the implicit
	 * outer reference, which works because the outer class is Serializable too.
	 */
	public class Data implements Serializable{
		
		private static final long serialVersionUID = 1L;
		private String salesNum;                                        //销量
		private String salesAmount;                                 //销售额
		private String profit;                                              //利润
		private String grossProfitRate;                        //毛利率
		/**
		 * Starts empty, so getHeadTitle uses the date fallback until a non-empty title is set.
		 */
		private String headTitle = "";
		
		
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


		// Without a title, today's date range is shown
		public String getHeadTitle() {
			// TextUtils.isEmpty is true for both null and "", so setHeadTitle(null) also leads to
			// the fallback.
			if (TextUtils.isEmpty(headTitle)) {
				// The same formatted date appears on both sides of "-", giving a range that starts
				// and ends today. It is computed on every call and never stored into headTitle, so
				// the result changes when the day changes.
				String time = DateUtil.format(new Date(), "yyyy.MM.dd");
				return time + "-" + time;
			}
	        return headTitle;
	    }

	    public void setHeadTitle(String headTitle) {
	        this.headTitle = headTitle;
	    }
	}
}
