/*
 * Holds one response with a success flag, msgstr and a ready-made HTML string, dataHtml, which is
 * stored and returned unchanged.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

import java.io.Serializable;

/**
 * 物流详情对应的实体
 */
public class MainQueryOrderTrackEntity2 extends BaseEntity implements
		Serializable {

	private static final long serialVersionUID = 1L;
	private String msgstr;
	/**
	 * Raw HTML text; no parsing or escaping happens in this class.
	 */
	private String dataHtml;
	private boolean success;

	public String getMsgstr() {
		return msgstr;
	}

	public void setMsgstr(String msgstr) {
		this.msgstr = msgstr;
	}

	public String getDataHtml() {
		return dataHtml;
	}

	public void setDataHtml(String dataHtml) {
		this.dataHtml = dataHtml;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

}
