/*
 * Formats a Date with a caller-given pattern in the default locale and time zone. A new
 * SimpleDateFormat is made per call, so no instance is shared between threads.
 */
package com.mitano.bida.cliu.wallpaperstore.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具类
 */
public class DateUtil {

	/**
	 * 按指定格式格式化日期，如 "yyyy-MM-dd"
	 */
	@SuppressLint("SimpleDateFormat")
	public static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}
}
