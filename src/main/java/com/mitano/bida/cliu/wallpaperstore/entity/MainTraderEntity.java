/*
 * Carries the trader list returned after login: a success flag and a list of TraderInfo rows. Each
 * row holds company names, ids, a logo path, payment account details and several switches. Some
 * switches are booleans and others are Strings, so each must be read according to its own type.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 用于保存登陆后的经销商信息
 */
public class MainTraderEntity extends BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private boolean success;
	/**
	 * Null until setRows is called; getRows returns the stored list itself.
	 */
	private List<TraderInfo> rows;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public List<TraderInfo> getRows() {
		return rows;
	}

	public void setRows(List<TraderInfo> rows) {
		this.rows = rows;
	}

	public static class TraderInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		private String logoPath;
		private String traderId;
		private String companyName;// 公司名
		private String shortName;// 简称
		private String customerId;// 账户ID
		/**
		 * The field is named isShowQty and its accessors are isShowQty and setShowQty, so
		 * bean-style tools see the property as showQty.
		 */
		private boolean isShowQty;// 下单页面是否显示数量列
		private String overMsg;// 提示信息
		private String alipayAcctName;// 支付宝对应的账号
		private String alipayEmail;// 支付宝对应的邮箱
		/**
		 * Held as a String rather than a boolean, so checks compare its text.
		 */
		private String allowShipToChange;// T允许开启多收货人地址
		
		/**
		 * Also a String switch, tested by its text rather than as a boolean.
		 */
		private String canOnlinePay; //是否能通过第三方在线支付系统提交  易通宝
		/**
		 * Another String switch; "0" and "1" must be compared as text.
		 */
		private String freight;// 是否有运费 0 -无  1 - 有
		private String pid;
		private String pkey;
		
		/**
		 * A boolean that stays false until set, so the permission reads false unless the response
		 * turns it on.
		 */
		private boolean allowAssignedBn;// 能否允许指定bn

		/**
		 * The accessor is named isAllowAssignedBn, so bean-style tools expose the property as
		 * allowAssignedBn.
		 */
		public boolean isAllowAssignedBn() {
			return allowAssignedBn;
		}

		public void setAllowAssignedBn(boolean allowAssignedBn) {
			this.allowAssignedBn = allowAssignedBn;
		}

		public String getTraderId() {
			return traderId;
		}

		public void setTraderId(String traderId) {
			this.traderId = traderId;
		}

		public String getCompanyName() {
			return companyName;
		}

		public void setCompanyName(String companyName) {
			this.companyName = companyName;
		}

		public String getShortName() {
			return shortName;
		}

		public void setShortName(String shortName) {
			this.shortName = shortName;
		}

		public String getLogoPath() {
			return logoPath;
		}

		public void setLogoPath(String logoPath) {
			this.logoPath = logoPath;
		}

		public String getCustomerId() {
			return customerId;
		}

		public void setCustomerId(String customerId) {
			this.customerId = customerId;
		}

		public boolean isShowQty() {
			return isShowQty;
		}

		public void setShowQty(boolean isShowQty) {
			this.isShowQty = isShowQty;
		}

		public String getOverMsg() {
			return overMsg;
		}

		public void setOverMsg(String overMsg) {
			this.overMsg = overMsg;
		}

		public String getAlipayAcctName() {
			return alipayAcctName;
		}

		public void setAlipayAcctName(String alipayAcctName) {
			this.alipayAcctName = alipayAcctName;
		}

		public String getAlipayEmail() {
			return alipayEmail;
		}

		public void setAlipayEmail(String alipayEmail) {
			this.alipayEmail = alipayEmail;
		}

		public String getAllowShipToChange() {
			return allowShipToChange;
		}

		public void setAllowShipToChange(String allowShipToChange) {
			this.allowShipToChange = allowShipToChange;
		}

		public String getCanOnlinePay() {
			return canOnlinePay;
		}

		public void setCanOnlinePay(String canOnlinePay) {
			this.canOnlinePay = canOnlinePay;
		}

		public String getFreight() {
			return freight;
		}

		public void setFreight(String freight) {
			this.freight = freight;
		}

		public String getPid() {
			return pid;
		}

		public void setPid(String pid) {
			this.pid = pid;
		}

		/**
		 * Returned exactly as stored; no decoding or checks happen here.
		 */
		public String getPkey() {
			return pkey;
		}

		public void setPkey(String pkey) {
			this.pkey = pkey;
		}

	}

}
