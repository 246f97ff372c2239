/*
 * Statement query result: one balance string plus a QueryBill row per entry, with date, number,
 * memo, amount and type.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 对账查询
 */
public class MainQueryBillEntity extends BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * The balance is text; parse it before doing any arithmetic.
	 */
	private String balance;// 余额
	private List<QueryBill> rows;

	public String getBalance() {
		return balance;
	}

	public List<QueryBill> getRows() {
		return rows;
	}

	public static class QueryBill implements Serializable {
		private static final long serialVersionUID = 1L;
		private String date;// 日期
		private String serialNumber;// 单号
		private String memo;// 备注
		private String amount;// 金额
		/**
		 * Compare with equals against one of the four listed values; no enum limits what can
		 * appear here.
		 */
		private String type;// 类型 shipment/payment/discount/rejected

		public String getDate() {
			return date;
		}

		public String getSerialNumber() {
			return serialNumber;
		}

		public String getMemo() {
			return memo;
		}

		public String getAmount() {
			return amount;
		}

		public String getType() {
			return type;
		}
	}
}
