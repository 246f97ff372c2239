/*
 * Holds a latest-version response: a success flag, msgstr and a LastestVersion payload with the
 * trader id, version number, download URL, description and state. It does not implement
 * Serializable.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

/**
 * 软件当前最新版本信息
 * 
 */
public class LastestVersionEntity extends BaseEntity {

	private boolean success;
	private String msgstr;
	/**
	 * Null until setData is called, in which case getData returns null.
	 */
	private LastestVersion data;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMsgstr() {
		return msgstr;
	}

	public void setMsgstr(String msgstr) {
		this.msgstr = msgstr;
	}

	public LastestVersion getData() {
		return data;
	}

	public void setData(LastestVersion data) {
		this.data = data;
	}

	/**
	 * Inner (non-static) class: each LastestVersion keeps a reference to an enclosing
	 * LastestVersionEntity, so creating one directly needs entity.new LastestVersion().
	 */
	public class LastestVersion {
		private String traderId; // 经销商ID
		private String latestVersion; // 版本编号
		private String androidUrl; // 下载链接
		private String androidDesc; // 描述
		/**
		 * Kept as a String, so checks must compare text such as "1", not numbers.
		 */
		private String state; // 状态（1最新0非新）

		public String getTraderId() {
			return traderId;
		}

		public void setTraderId(String traderId) {
			this.traderId = traderId;
		}

		public String getLatestVersion() {
			return latestVersion;
		}

		public void setLatestVersion(String latestVersion) {
			this.latestVersion = latestVersion;
		}

		public String getAndroidUrl() {
			return androidUrl;
		}

		public void setAndroidUrl(String androidUrl) {
			this.androidUrl = androidUrl;
		}

		public String getAndroidDesc() {
			return androidDesc;
		}

		public void setAndroidDesc(String androidDesc) {
			this.androidDesc = androidDesc;
		}

		public String getState() {
			return state;
		}

		public void setState(String state) {
			this.state = state;
		}

	}

}
