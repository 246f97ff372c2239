/*
 * Returns the lowercase hex MD5 of a string's UTF-8 bytes, delegating to the util MD5 class, which
 * has the same simple name.
 */
package com.mitano.bida.cliu.wallpaperstore.wxapi;

/**
 * MD5 十六进制摘要
 */
public class MD5 {

	public static String GetMD5Code(String source) {
		com.mitano.bida.cliu.wallpaperstore.util.MD5 md5 = new com.mitano.bida.cliu.wallpaperstore.util.MD5(source);
		return com.mitano.bida.cliu.wallpaperstore.util.MD5.asHex(md5.Final());
	}
}
