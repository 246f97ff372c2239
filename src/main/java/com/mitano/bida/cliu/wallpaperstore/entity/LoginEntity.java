/*
 * Login response: msgstr, code and accessToken describe the result, and UserInfo describes the
 * signed-in user. Both are Serializable, so the whole result can be stored or passed as one
 * object, and BIDAApplication keeps one through setLoginEntity.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.io.Serializable;

/**
 * 登录结果：code 110001 需绑定设备，110002 进入主页
 */
public class LoginEntity extends BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String msgstr;
	/**
	 * Kept as a string, so compare it with equals, for example "110001".equals(getCode()), not
	 * with ==.
	 */
	private String code;
	/**
	 * Token text taken from the response; nothing in this class refreshes or clears it.
	 */
	private String accessToken;
	private UserInfo user;

	public String getMsgstr() {
		return msgstr;
	}

	public String getCode() {
		return code;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public UserInfo getUser() {
		return user;
	}

	public static class UserInfo implements Serializable {

		private static final long serialVersionUID = 1L;

		private String userId;
		private String userName;
		private String realName;
		private String roleNo; // store, clerk, boss, salesman
		private String accType; // common, linked
		/**
		 * A primitive boolean, so it reads false unless it was assigned.
		 */
		private boolean showShoppingCar;
		private String userMobile;
		private String userCellPhone;
		private String userPhone;
		private String companyName;
		private String companyAddress;
		private String email;
		private String contact;
		private String traderId;
		private String traderName;
		/**
		 * Kept as text, with no date parsing here.
		 */
		private String expirationDate;

		public String getUserId() {
			return userId;
		}

		public String getUserName() {
			return userName;
		}

		public String getRealName() {
			return realName;
		}

		/**
		 * Only realName, userMobile, userPhone and companyAddress have setters, so only these can
		 * be changed on an existing object; every other field keeps the value it was built with.
		 */
		public void setRealName(String realName) {
			this.realName = realName;
		}

		public String getRoleNo() {
			return roleNo;
		}

		public String getAccType() {
			return accType;
		}

		public boolean isShowShoppingCar() {
			return showShoppingCar;
		}

		public String getUserMobile() {
			return userMobile;
		}

		public void setUserMobile(String userMobile) {
			this.userMobile = userMobile;
		}

		public String getUserCellPhone() {
			return userCellPhone;
		}

		public String getUserPhone() {
			return userPhone;
		}

		public void setUserPhone(String userPhone) {
			this.userPhone = userPhone;
		}

		public String getCompanyName() {
			return companyName;
		}

		public String getCompanyAddress() {
			return companyAddress;
		}

		public void setCompanyAddress(String companyAddress) {
			this.companyAddress = companyAddress;
		}

		public String getEmail() {
			return email;
		}

		public String getContact() {
			return contact;
		}

		public String getTraderId() {
			return traderId;
		}

		public String getTraderName() {
			return traderName;
		}

		public String getExpirationDate() {
			return expirationDate;
		}
	}
}
