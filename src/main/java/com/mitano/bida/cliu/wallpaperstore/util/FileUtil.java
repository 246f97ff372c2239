/*
 * Static file helpers for camera output files, picked gallery images and emptying a directory.
 * None of them keeps any state.
 */
package com.mitano.bida.cliu.wallpaperstore.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件工具类：拍照文件、相册路径、清空目录
 */
public class FileUtil {

	public static final int MEDIA_TYPE_IMAGE = 1;

	/**
	 * 在dir下新建一个不重名的图片文件（目录不存在时先建目录），失败时返回null
	 */
	public static File getOutputMediaFile(int type, File dir) {
		// Any type other than MEDIA_TYPE_IMAGE, or a null dir, gives null.
		if (type != MEDIA_TYPE_IMAGE || dir == null) {
			return null;
		}
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		// Locale.US keeps the digits ASCII, and the milliseconds make clashes rare.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
		try {
			File file = new File(dir, "IMG_" + timeStamp + ".jpg");
			// createNewFile returns false when the name is taken, so _1, _2 and so on are tried
			// until one is free. The returned file therefore always exists and is empty. An
			// IOException, such as from a read-only dir, ends in null.
			for (int i = 1; !file.createNewFile(); i++) {
				file = new File(dir, "IMG_" + timeStamp + "_" + i + ".jpg");
			}
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 相册返回的Uri转为文件绝对路径
	 */
	public static String getPath(Context context, Uri uri) {
		// file Uris already hold a path. Other Uris are looked up through the MediaStore DATA
		// column, which gives null when there is no cursor or no row.
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}
		return path;
	}

	/**
	 * 删除目录下的所有文件
	 */
	public static void deleteFiles(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// A subdirectory's contents are removed first, since delete() only removes an
				// empty directory. dir itself is kept.
				deleteFiles(file);
			}
			file.delete();
		}
	}
}
