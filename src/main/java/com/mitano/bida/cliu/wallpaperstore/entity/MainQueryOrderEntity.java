/*
 * Order list response: showPrice and the two debt fields apply to the whole page, and each
 * QueryOrderInfo holds one order's id, totals, shipping, payment state and contact details as
 * text. Nothing in this class assigns any field, so every object reference may be null.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 订单查询
 */
public class MainQueryOrderEntity extends BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private boolean showPrice;// 是否显示价格
	/**
	 * Kept as a string rather than a boolean, so its text must be compared, while isShowPrice is a
	 * primitive that is false unless assigned.
	 */
	private String isNeedPayDebt;// 是否需要充值欠款
	private String totalDebtAmount;// 欠款总额
	private List<QueryOrderInfo> rows;

	public boolean isShowPrice() {
		return showPrice;
	}

	public String getIsNeedPayDebt() {
		return isNeedPayDebt;
	}

	public String getTotalDebtAmount() {
		return totalDebtAmount;
	}

	public List<QueryOrderInfo> getRows() {
		return rows;
	}

	public static class QueryOrderInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		private String orderId;// 订单号
		/**
		 * Kept as text in the stated pattern; parse it with a SimpleDateFormat built on that same
		 * pattern before comparing or sorting times.
		 */
		private String date;// 下单时间 yyyy/MM/dd HH:mm:ss
		private String total;// 总额
		private String freight;// 物流方式
		private String status;// 订单状态
		private String paymentStatus;// 支付状态
		private String paymentType;// 支付方式
		/**
		 * canCancel and canOnlinePay are strings, not booleans, so callers compare their text.
		 */
		private String canCancel;// 能否取消
		private String canOnlinePay;// 能否在线支付
		/**
		 * waybillNo and waybillCode together name a shipment: the tracking number and the
		 * carrier's code.
		 */
		private String waybillNo;// 运单号
		private String waybillCode;// 快递公司编码
		private String contact;// 联系人
		private String tel;// 电话
		private String address;// 地址
		private String carrierTelephone;// 物流电话
		private String subject;
		private String body;

		public String getOrderId() {
			return orderId;
		}

		public String getDate() {
			return date;
		}

		public String getTotal() {
			return total;
		}

		public String getFreight() {
			return freight;
		}

		public String getStatus() {
			return status;
		}

		public String getPaymentStatus() {
			return paymentStatus;
		}

		public String getPaymentType() {
			return paymentType;
		}

		public String getCanCancel() {
			return canCancel;
		}

		public String getCanOnlinePay() {
			return canOnlinePay;
		}

		public String getWaybillNo() {
			return waybillNo;
		}

		public String getWaybillCode() {
			return waybillCode;
		}

		public String getContact() {
			return contact;
		}

		public String getTel() {
			return tel;
		}

		public String getAddress() {
			return address;
		}

		public String getCarrierTelephone() {
			return carrierTelephone;
		}

		public String getSubject() {
			return subject;
		}

		public String getBody() {
			return body;
		}
	}
}
