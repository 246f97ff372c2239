/*
 * Holds a prepay reply as an object: a result code, a message, and in data the parameters a client
 * passes on to start a payment. The outer fields have setters, but WXPayParameter has getters
 * only. Its values must therefore be filled by something that writes fields directly, as the Gson
 * parser in JSONUtil does.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

/**
 * 微信预支付参数；code 为 "140000" 时不能支付，原因在 msgstr
 */
public class WXPayEntity extends BaseEntity {

	private String code;
	private String msgstr;
	private WXPayParameter data;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsgstr() {
		return msgstr;
	}

	public void setMsgstr(String msgstr) {
		this.msgstr = msgstr;
	}

	public WXPayParameter getData() {
		return data;
	}

	public void setData(WXPayParameter data) {
		this.data = data;
	}

	public static class WXPayParameter {
		private String appid;
		private String partnerid;
		private String prepayid;
		private String noncestr;
		private String timestamp;
		private String packages;
		private String sign;

		public String getAppid() {
			return appid;
		}

		public String getPartnerid() {
			return partnerid;
		}

		public String getPrepayid() {
			return prepayid;
		}

		public String getNoncestr() {
			return noncestr;
		}

		public String getTimestamp() {
			return timestamp;
		}

		public String getPackages() {
			return packages;
		}

		public String getSign() {
			return sign;
		}
	}
}
