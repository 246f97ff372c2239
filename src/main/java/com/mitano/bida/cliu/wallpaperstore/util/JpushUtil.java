/*
 * Two small helpers: one checks for a connected active network, and the other shows a short toast
 * from any thread.
 */
package com.mitano.bida.cliu.wallpaperstore.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 推送相关工具：网络状态和提示
 */
public class JpushUtil {

	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network, info is null, which counts as not connected.
		return info != null && info.isConnected();
	}

	public static void showToast(final String toast, final Context context) {
		// Posting to the main looper lets background threads show a toast, since a toast needs a
		// thread with a looper.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
