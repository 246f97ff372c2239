/*
 * Statement detail: rows lists the lines of one statement, each with model number, batch number,
 * name, quantity and amount kept as strings.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 对账单详情
 */
public class MainQueryBillDetailEntity extends BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Nothing here assigns it, so check for null before iterating.
	 */
	private List<BillDetailInfo> rows;

	public List<BillDetailInfo> getRows() {
		return rows;
	}

	public static class BillDetailInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		private String pn;// 型号
		private String bn;// 批号
		private String pname;// 名称
		private String quantity;// 数量
		private String amount;// 金额

		public String getPn() {
			return pn;
		}

		public String getBn() {
			return bn;
		}

		public String getPname() {
			return pname;
		}

		public String getQuantity() {
			return quantity;
		}

		public String getAmount() {
			return amount;
		}
	}
}
