/*
 * Computes the MD5 digest of a string's UTF-8 bytes once, in the constructor. It can render any
 * digest two ways: as lowercase hex, or as its first eight bytes in unsigned decimal.
 */
package com.mitano.bida.cliu.wallpaperstore.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要（UTF-8），asHex 为小写十六进制
 */
public class MD5 {

	private final byte[] digest;

	public MD5(String source) {
		try {
			digest = MessageDigest.getInstance("MD5").digest(source.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
			// MD5 and UTF-8 are required on every Java platform, so these checked exceptions are
			// rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}

	public byte[] Final() {
		return digest;
	}

	public static String asHex(byte[] hash) {
		StringBuilder sb = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			// Masking with 0xff stops negative bytes from sign-extending; for example, byte -1
			// prints ff.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/** 前8个字节按无符号长整数表示 */
	public static String asLong(byte[] hash) {
		long value = 0;
		for (int i = 0; i < 8 && i < hash.length; i++) {
			// Big-endian, so byte 0 lands in the top bits. A hash shorter than 8 bytes uses what
			// it has; for example, {1, 2} gives 258.
			value = (value << 8) | (hash[i] & 0xff);
		}
		// Printed as unsigned so a set top bit does not produce a negative number.
		return Long.toUnsignedString(value);
	}
}
