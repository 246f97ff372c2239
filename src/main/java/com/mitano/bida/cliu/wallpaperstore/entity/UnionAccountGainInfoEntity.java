/*
 * Union-account response: a message plus one UnionUser with id, username, short name, contact,
 * contact way and address. BIDAApplication keeps the latest one through setGainInfoEntity.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

/**
 * 联合账户信息（user 为空对象时表示没有联合账户）
 */
public class UnionAccountGainInfoEntity extends BaseEntity {

	private String msgstr;
	/**
	 * Because an empty object also means no union account, check a field such as getUserId as well
	 * as user != null.
	 */
	private UnionUser user;

	public String getMsgstr() {
		return msgstr;
	}

	public UnionUser getUser() {
		return user;
	}

	public static class UnionUser {
		private String userId;
		private String username;
		private String shortName;
		private String contact;
		private String contactway;
		private String companyAddress;

		public String getUserId() {
			return userId;
		}

		public String getUsername() {
			return username;
		}

		public String getShortName() {
			return shortName;
		}

		public String getContact() {
			return contact;
		}

		public String getContactway() {
			return contactway;
		}

		public String getCompanyAddress() {
			return companyAddress;
		}
	}
}
