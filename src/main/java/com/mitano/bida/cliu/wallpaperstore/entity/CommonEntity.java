/*
 * Generic response whose success flag and message are both kept as text.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

/**
 * 通用返回结果：只读取 msgstr
 */
public class CommonEntity extends BaseEntity {

	private String success;
	private String msgstr;

	public String getSuccess() {
		return success;
	}

	public String getMsgstr() {
		return msgstr;
	}
}
