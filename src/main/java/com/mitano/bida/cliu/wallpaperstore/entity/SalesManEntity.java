/*
 * Holds one salesperson summary reply: a success flag, a message and a single Data record. Data
 * holds day and month amounts and a current customer count, all as Strings passed through
 * unparsed.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

public class SalesManEntity extends BaseEntity{
	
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
	 * Data is a non-static inner class, so creating one needs an enclosing SalesManEntity
	 * instance. A standalone Data cannot be built without one.
	 */
	public class Data{
		/**
		 * The month total is stored as given. Nothing here checks it against monthSamplesAmount or
		 * monthOtherAmount.
		 */
		private String monthAmount;
		private String nowCustomerNum;
		private String monthSamplesAmount;
		private String monthOtherAmount;
		private String dayAmount;
		public String getMonthAmount() {
			return monthAmount;
		}
		public void setMonthAmount(String monthAmount) {
			this.monthAmount = monthAmount;
		}
		public String getNowCustomerNum() {
			return nowCustomerNum;
		}
		public void setNowCustomerNum(String nowCustomerNum) {
			this.nowCustomerNum = nowCustomerNum;
		}
		public String getMonthSamplesAmount() {
			return monthSamplesAmount;
		}
		public void setMonthSamplesAmount(String monthSamplesAmount) {
			this.monthSamplesAmount = monthSamplesAmount;
		}
		public String getMonthOtherAmount() {
			return monthOtherAmount;
		}
		public void setMonthOtherAmount(String monthOtherAmount) {
			this.monthOtherAmount = monthOtherAmount;
		}
		public String getDayAmount() {
			return dayAmount;
		}
		public void setDayAmount(String dayAmount) {
			this.dayAmount = dayAmount;
		}
	}
	
}
