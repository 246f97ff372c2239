/*
 * Online payment settings: one PayParameter with the WeChat app id, the Alipay PID and each
 * channel's charge rate.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.io.Serializable;

/**
 * 商户开通的在线支付方式：微信 appId、支付宝 PID 及各自的手续费率
 */
public class PaymentEntity extends BaseEntity {

	private PayParameter data;

	public PayParameter getData() {
		return data;
	}

	public static class PayParameter implements Serializable {
		private static final long serialVersionUID = 1L;
		private String wxpayAppId;
		private String alipayPID;
		/**
		 * Rates are decimal strings and must be parsed before use: at "0.006", an amount of 100
		 * carries a fee of 0.6.
		 */
		private String wxpayChargeRate;// 微信手续费率，如 "0.006"
		private String alipayChargeRate;// 支付宝手续费率

		public String getWxpayAppId() {
			return wxpayAppId;
		}

		public String getAlipayPID() {
			return alipayPID;
		}

		public String getWxpayChargeRate() {
			return wxpayChargeRate;
		}

		public String getAlipayChargeRate() {
			return alipayChargeRate;
		}
	}
}
