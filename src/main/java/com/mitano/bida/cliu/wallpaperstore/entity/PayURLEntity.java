/*
 * Payment-string response: code, message and the string itself in data, all as text.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

/**
 * 支付宝支付串；code 为 "140000" 时不能支付，原因在 msgstr
 */
public class PayURLEntity extends BaseEntity {

	private String code;
	private String msgstr;
	private String data;

	public String getCode() {
		return code;
	}

	public String getMsgstr() {
		return msgstr;
	}

	public String getData() {
		return data;
	}
}
