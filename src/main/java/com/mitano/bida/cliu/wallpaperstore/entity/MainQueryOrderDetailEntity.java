/*
 * Order detail result: showPrice tells whether prices may be shown, and rows holds the order lines
 * with model, batch, name, quantity and total as strings.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 订单详情
 */
public class MainQueryOrderDetailEntity extends BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * A primitive boolean, so it is false unless assigned.
	 */
	private boolean showPrice;// 是否显示价格
	/**
	 * Nothing here assigns it, so check for null before iterating.
	 */
	private List<OrderDetailInfo> rows;

	public boolean isShowPrice() {
		return showPrice;
	}

	public List<OrderDetailInfo> getRows() {
		return rows;
	}

	public static class OrderDetailInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		private String pn;// 型号
		private String bn;// 批号
		private String pname;// 名称
		private String number;// 数量
		private String total;// 金额

		public String getPn() {
			return pn;
		}

		public String getBn() {
			return bn;
		}

		public String getPname() {
			return pname;
		}

		public String getNumber() {
			return number;
		}

		public String getTotal() {
			return total;
		}
	}
}
