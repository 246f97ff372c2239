/*
 * Customer detail response: msgstr and success describe the call, and DataBean holds one
 * customer's fields as strings.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

/**
 * 客户详细资料
 */
public class CustomerProfileDetailEntity extends BaseEntity {

	private String msgstr;
	private boolean success;
	/**
	 * Nothing in this class assigns it, so it may be null; check isSuccess and null before reading
	 * its fields.
	 */
	private DataBean data;

	public String getMsgstr() {
		return msgstr;
	}
	public boolean isSuccess() {
		return success;
	}
	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		private String code;			//客户编号
		private String shortName;		//客户简称
		private String customerName;	//客户名称
		private String contact;			//联系人
		private String telephone;		//电话
		private String mobile;			//手机
		private String address;			//地址
		private String comments;		//备注
		private String qq;
		/**
		 * Balance is text, not a number, so parse it before doing any arithmetic.
		 */
		private String acctAmt;			//余额
		private String provinceName;
		private String cityName;
		private String townName;
		/**
		 * Display name of the sales type whose id is in salesType.
		 */
		private String salesTypeName;
		/**
		 * Ids that pair with provinceName, cityName and townName above, so a region can be shown
		 * by its name and matched by its id.
		 */
		private String provinceId;
		private String cityId;
		private String townId;
		private String salesType;		//销售类型id

		public String getCode() {
			return code;
		}
		public String getShortName() {
			return shortName;
		}
		public String getCustomerName() {
			return customerName;
		}
		public String getContact() {
			return contact;
		}
		public String getTelephone() {
			return telephone;
		}
		public String getMobile() {
			return mobile;
		}
		public String getAddress() {
			return address;
		}
		public String getComments() {
			return comments;
		}
		public String getQq() {
			return qq;
		}
		public String getAcctAmt() {
			return acctAmt;
		}
		public String getProvinceName() {
			return provinceName;
		}
		public String getCityName() {
			return cityName;
		}
		public String getTownName() {
			return townName;
		}
		public String getSalesTypeName() {
			return salesTypeName;
		}
		public String getProvinceId() {
			return provinceId;
		}
		public String getCityId() {
			return cityId;
		}
		public String getTownId() {
			return townId;
		}
		public String getSalesType() {
			return salesType;
		}
	}
}
