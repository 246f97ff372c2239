package com.mitano.bida.cliu.wallpaperstore.volley;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

/**
 * Runs one DownloadManager download at a time and keeps its ID under DL_ID in the default
 * preferences.
 */
public class NetworkDownloader {
	
	public static final int NETWORK_MOBILE = 1;
	public static final int NETWORK_WIFI = 2;

	// DownloadManager data
	private DownloadManager downloadManager;

	private Context context;
	private static final String DL_ID = "downloadSoID";

	// SharedPreferences
	private SharedPreferences prefs;
	// 完成广播的接收器是否已注册
	private boolean registered;

	public NetworkDownloader(Context context) {
		this.context = context;
		downloadManager = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Registered here (and again for a later enqueued download) and unregistered when a queried
		// download has succeeded or failed.
		context.registerReceiver(receiver, new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		registered = true;
	}

	public void startDownload(String url, String filename,
			int allowedNetworkTpyes, boolean showNotification, boolean showDLUi) {
		// While an ID is stored, no new download is enqueued, even for another URL. The stored one
		// is queried instead; it is removed once that download has succeeded or failed.
		if (!prefs.contains(DL_ID)) {
			DownloadManager.Request down = new DownloadManager.Request(Uri.parse(url));

			if (allowedNetworkTpyes == NETWORK_MOBILE) {
				down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE);
			} else if (allowedNetworkTpyes == NETWORK_WIFI) {
				down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
			} else {
				// Any other value allows both mobile and wifi.
				down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
						| DownloadManager.Request.NETWORK_WIFI);
			}

			down.setShowRunningNotification(showNotification);
			down.setVisibleInDownloadsUi(showDLUi);
			down.setDestinationInExternalPublicDir("/download/", filename);
			long refid = downloadManager.enqueue(down);
			prefs.edit().putLong(DL_ID, refid).commit();
			if (!registered) {
				context.registerReceiver(receiver, new IntentFilter(
						DownloadManager.ACTION_DOWNLOAD_COMPLETE));
				registered = true;
			}

		} else {
			queryDownloadStatus();
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			queryDownloadStatus();
		}
	};

	private void queryDownloadStatus() {
		DownloadManager.Query query = new DownloadManager.Query();
		// Uses 0 when no ID is stored.
		query.setFilterById(prefs.getLong(DL_ID, 0));
		Cursor c = downloadManager.query(query);
		if (c.moveToFirst()) {
			int status = c.getInt(c
					.getColumnIndex(DownloadManager.COLUMN_STATUS));
			switch (status) {
			case DownloadManager.STATUS_PAUSED:
			case DownloadManager.STATUS_PENDING:
			case DownloadManager.STATUS_RUNNING:
				break;
			case DownloadManager.STATUS_SUCCESSFUL:
				// done
				prefs.edit().remove(DL_ID).commit();
				if (registered) {
					context.unregisterReceiver(receiver);
					registered = false;
				}

				Log.e("receiver", "STATUS_SUCCESSFUL");
				break;
			case DownloadManager.STATUS_FAILED:
				// clean up
				downloadManager.remove(prefs.getLong(DL_ID, 0));
				// Removes DL_ID (after success too) so a later call can enqueue again.
				prefs.edit().remove(DL_ID).commit();
				if (registered) {
					context.unregisterReceiver(receiver);
					registered = false;
				}
				break;
			}
		}
	}

}
