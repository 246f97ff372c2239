/*
 * Stock check result: one CheckOrderResult for each product number, with a status and a message.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.util.List;

/**
 * 订单库存检查结果，每个商品一行
 */
public class ShoppingCartCheckOrderEntity extends BaseEntity {

	private List<CheckOrderResult> rows;

	public List<CheckOrderResult> getRows() {
		return rows;
	}

	public static class CheckOrderResult {
		private String pn;
		/**
		 * Compare with "0".equals(status); any other text means the item did not pass, and message
		 * holds the accompanying text.
		 */
		private String status;// "0" 表示通过
		private String message;

		public String getPn() {
			return pn;
		}

		public String getStatus() {
			return status;
		}

		public String getMessage() {
			return message;
		}
	}
}
