/*
 * Parses JSON text into an instance of the given class through one shared Gson, which can be used
 * from several threads.
 */
package com.mitano.bida.cliu.wallpaperstore.util;

import com.google.gson.Gson;

/**
 * JSON 与对象互转
 */
public class JSONUtil {

	private static final Gson GSON = new Gson();

	public static <T> T json2Object(String json, Class<T> cls) {
		return GSON.fromJson(json, cls);
	}
}
