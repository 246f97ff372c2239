/*
 * Checks the server for a newer build of this app and, when one is offered, prompts the user,
 * downloads the APK and hands it to the system installer. onStartCommand sends the version request
 * through UpdateVersionModel, and handleMessage processes the reply, passing a state of "1" or "2"
 * to showUpdateDialog. Confirming the prompt calls downLoadApk. Its worker thread runs
 * getFileFromServer, checks the file with matchesInstalledPackage and then calls installApk. The
 * fields isNotForbiden and pd are shared across these steps, and the service stops itself when
 * there is no update, when the request fails, after launching the installer, or through the
 * DOWN_ERROR handler when the download fails.
 */
package com.mitano.bida.cliu.wallpaperstore.service;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.BIDAApplication;
import com.mitano.bida.cliu.wallpaperstore.common.Constants;
import com.mitano.bida.cliu.wallpaperstore.entity.DialogConfigEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.LastestVersionEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.UpdateVersionModel;
import com.mitano.bida.cliu.wallpaperstore.util.BIDALog;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 版本升级服务
 * 
 *
 */
public class UpdateVersionService extends BaseService implements Constants,
		Handler.Callback
{
	// 下载失败
	private static final int DOWN_ERROR = -1;
	/**
	 * Intent extra read in onStartCommand. When true, it is passed to the request as its progress
	 * flag, and a result with no update is reported to the user instead of ending silently.
	 */
	public static final String KEY_SHOW_PROGRESS = "is_show_progress";
	private boolean isShowProgress = false;
	/**
	 * Cancelable flag for the update prompt and the download progress dialog. showUpdateDialog
	 * sets it false for a forced update (state "1") and true for an optional one (state "2").
	 */
	private boolean isNotForbiden = true;
	private ProgressDialog pd;
	/**
	 * The field initializer creates it, so it is bound to the looper of the thread that constructs
	 * the service. The download thread posts DOWN_ERROR here so the toast and stopSelf run on that
	 * thread rather than on the worker.
	 */
	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case DOWN_ERROR:
				Toast.makeText(UpdateVersionService.this, getString(R.string.error_app_download), Toast.LENGTH_SHORT).show();
				UpdateVersionService.this.stopSelf();
				break;
			}
		}
	};

	private UpdateVersionModel updateVersionModel;
	@Override
	public IBinder onBind(Intent arg0)
	{
		BIDALog.e(TAG, "onBind");
		return super.onBind(arg0);
	}

	@Override
	public void onCreate()
	{
		BIDALog.e(TAG, "onCreate");
		super.onCreate();
	}

	@Override
	public void onRebind(Intent intent)
	{
		BIDALog.e(TAG, "onRebind");
		super.onRebind(intent);
	}

	@Deprecated
	@Override
	public void onStart(Intent intent, int startId)
	{
		BIDALog.e(TAG, "onStart");
		super.onStart(intent, startId);
	}

	@Override
	public void onTaskRemoved(Intent rootIntent)
	{
		BIDALog.e(TAG, "onTaskRemoved");
		super.onTaskRemoved(rootIntent);
	}

	@Override
	public boolean onUnbind(Intent intent)
	{
		BIDALog.e(TAG, "onUnbind");
		return super.onUnbind(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		BIDALog.e(TAG, "onStartCommand");
		if (intent != null)
		{
			isShowProgress = intent.getBooleanExtra(KEY_SHOW_PROGRESS, false);
		}

		// The service is passed as both the first and the second argument, and handleMessage below
		// is written to process the ACTION_UPDATE_VERSION reply.
		updateVersionModel = new UpdateVersionModel(this, this,
				getRequestQueue());
		Map<String, String> params = new HashMap<String, String>();

		String traderId = "80901";
		String userId = intent.getStringExtra("userId");
		String password = intent.getStringExtra("password");
		Map<String, String> paramsData = new HashMap<String, String>();
		paramsData.put("currentVersion", this.getVersionName());
		paramsData.put("traderId", traderId);
		Map<String, String> paramsToken = new HashMap<String, String>();
		paramsToken.put("password", password);
		paramsToken.put("traderId", traderId);
		paramsToken.put("userId", userId);
		// Both parameters are sent as HashMap.toString() text, such as "{currentVersion=1.2,
		// traderId=...}". HashMap does not fix the order of the entries inside the braces.
		params.put("data", paramsData.toString());
		params.put("token", paramsToken.toString());
		
		updateVersionModel.doRequest(UpdateVersionModel.ACTION_UPDATE_VERSION, isShowProgress,
				true, params, null);
		// START_NOT_STICKY means the system does not recreate the service after killing it unless
		// start intents are still pending, so a new check needs a fresh start request.
		return START_NOT_STICKY;
	}

	/**
	 * 得到当前软件的版本号
	 * 
	 * @return
	 */
	public String getVersionName()
	{
		PackageManager packageManager = getPackageManager();
		PackageInfo packageInfo;
		String versionName = null;
		try
		{
			// ---get the package info---
			packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
			// A failed lookup returns null, and HashMap accepts it, so the request text then reads
			// currentVersion=null.
			versionName = null;
		}
		return versionName;
	}

	/**
	 * Shows a horizontal progress dialog on the activity that BIDAApplication reports as current,
	 * then runs the download on a new thread so the network read and the 3-second wait do not
	 * block the calling thread. The dialog's cancelable state follows isNotForbiden, so during a
	 * forced update back does not dismiss it.
	 */
	protected void downLoadApk(final String url)
	{
		// 进度条对话框

		pd = new ProgressDialog(
				((BIDAApplication)getApplication()).getCurrentActivity());

		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置进度条对话框风格为长型进度条。
		pd.setMessage(getResources().getString(R.string.msg_app_download));
		pd.setCancelable(isNotForbiden);
		// show() is guarded so the download still runs if the dialog cannot be added.
		try
		{
			pd.show();
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					// getFileFromServer returns null when external storage is not mounted.
					// matchesInstalledPackage then returns false, so that case also ends in
					// DOWN_ERROR.
					File file = getFileFromServer(url, pd);
					// Keeps the completed progress dialog on screen for 3 seconds before the
					// package check.
					sleep(3000);
					// A file that fails the check is deleted before the exception is thrown, so
					// the mismatched APK does not stay in external storage.
					if (!matchesInstalledPackage(file))
					{
						if (file != null)
						{
							file.delete();
						}
						throw new Exception(
								"downloaded package does not match the installed application");
					}
					installApk(file);
					// Dismissed only after installApk has started the installer activity and
					// called stopSelf.
					pd.dismiss(); // 结束掉进度条对话框
				} catch (Exception e)
				{
					// Any failure in the download, the check or the install lands here: the dialog
					// is closed and DOWN_ERROR goes to the handler for the toast and stopSelf.
					Log.e(TAG, "error occured", e);
					pd.dismiss();
					Message msg = new Message();
					msg.what = DOWN_ERROR;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Accepts the file only if the system can parse it as a package archive, it carries at least
	 * one signature, its package name equals this app's, and its signature array equals the
	 * installed one element by element and in order, as Arrays.equals compares. Every other
	 * outcome returns false, including a null file and a failed lookup of the installed package.
	 */
	private boolean matchesInstalledPackage(File file)
	{
		if (file == null)
		{
			return false;
		}
		PackageManager packageManager = getPackageManager();
		PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(
				file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archiveInfo == null || archiveInfo.signatures == null
				|| archiveInfo.signatures.length == 0
				|| !getPackageName().equals(archiveInfo.packageName))
		{
			return false;
		}
		try
		{
			PackageInfo installedInfo = packageManager.getPackageInfo(
					getPackageName(), PackageManager.GET_SIGNATURES);
			return Arrays.equals(installedInfo.signatures,
					archiveInfo.signatures);
		} catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}

	// 安装apk
	protected void installApk(File file)
	{
		Intent intent = new Intent();
		// 执行动作
		intent.setAction("android.intent.action.VIEW");
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		// FLAG_ACTIVITY_NEW_TASK is required because startActivity is called from a Service
		// context, which has no task of its own.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		startActivity(intent);
		// The service stops right after handing off, and the installer activity continues on its
		// own.
		stopSelf();
	}

	/**
	 * Streams the URL into "updata.apk" on external storage and updates pd in kilobytes. It
	 * returns null without connecting when external storage is not mounted. Network and I/O
	 * exceptions propagate to the caller.
	 */
	@SuppressLint("NewApi")
	public static File getFileFromServer(String path, ProgressDialog pd)
			throws Exception
	{
		// 如果相等的话表示当前的sdcard挂载在手机上并且是可用的
		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED))
		{
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			// 获取到文件的大小
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
				// setProgressNumberFormat exists only from API 11, hence the version check. Older
				// devices keep the default number format.
				pd.setProgressNumberFormat("%1dKb/%2dKb");
			}
			// The maximum is the Content-Length in whole kilobytes by integer division: 2,500,000
			// bytes gives 2441, and an unknown length of -1 gives 0.
			pd.setMax(conn.getContentLength() / 1024);
			InputStream is = conn.getInputStream();
			// 目标文件
			File file = new File(Environment.getExternalStorageDirectory(),
					"updata.apk");
			// 如果已存在已下载文件，那么删除
			if (file.exists())
			{
				file.delete();
			}
			FileOutputStream fos = new FileOutputStream(file);
			BufferedInputStream bis = new BufferedInputStream(is);
			// Reads up to 24 bytes at a time and writes only the len bytes returned, because a
			// read may fill less than the buffer.
			byte[] buffer = new byte[24];
			int len;
			int total = 0;
			try
			{
				while ((len = bis.read(buffer)) != -1)
				{
					fos.write(buffer, 0, len);
					// total counts bytes, and setProgress receives total/1024, so progress rises
					// once per full kilobyte: 1023 bytes still shows 0, and 1024 shows 1.
					total += len;
					// 获取当前下载量
					pd.setProgress(total / 1024);
				}
			} finally
			{
				// Closing in finally releases the file and the streams even when a read or write
				// throws, and the exception still reaches the caller.
				fos.close();
				bis.close();
				is.close();
			}
			return file;
		} else
		{
			return null;
		}
	}

	/**
	 * Builds the message from getAndroidDesc and shows either a forced or an optional prompt. In
	 * both, the positive button starts downLoadApk with getAndroidUrl. The service is not stopped
	 * here, so it stays alive for the download.
	 */
	private void showUpdateDialog(final LastestVersionEntity.LastestVersion uve)
	{

		String desc = uve.getAndroidDesc();
		final String url = uve.getAndroidUrl();
		String descTarget = "";
		// Splits on ';' and ends each part with a newline, so "Fix A;Fix B" becomes "Fix A\nFix
		// B\n". A null or empty description leaves the message empty.
		if (desc != null && !"".equals(desc))
		{
			String[] descs = null;
			if (!TextUtils.isEmpty(desc))
			{
				descs = desc.split(";");
			}
			for (String s : descs)
			{
				descTarget += s + "\n";
			}
		}
		// State "1" gives an OK dialog whose only button starts the update. It passes false as the
		// last showPrompt argument and makes the later progress dialog non-cancelable.
		if ("1".equals(uve.getState()))
		{
			isNotForbiden = false;
			DialogConfigEntity dce = new DialogConfigEntity();
			dce.setOkDialogButtonName(getString(R.string.update_btn_update));
			dce.setOkDialogMessage(descTarget);
			dce.setOkDialogTitle(getString(R.string.update_label_title)
					+ uve.getLatestVersion());
			dce.setOkDialogPromptListener(new BaseActivity.PromptListener()
			{

				@Override
				public void postiveOnclick()
				{
					downLoadApk(url);
				}

				@Override
				public void NagativeOnClick()
				{
				}
			});
			try
			{
				// Exceptions from showPrompt are printed and swallowed, so a failed prompt leaves
				// the service running with no dialog.
				showPrompt(((BIDAApplication)getApplication()).getCurrentActivity(), TYPE_OK_DIALOG, descTarget,
						dce, isNotForbiden);
			} catch (Exception e)
			{
				e.printStackTrace();
			}

		} else if ("2".equals(uve.getState()))
		{
			// State "2" gives a two-button dialog whose negative listener does nothing, and the
			// download progress dialog can be cancelled.
			isNotForbiden = true;
			DialogConfigEntity dce = new DialogConfigEntity();
			dce.setCanceDialogMessage(descTarget);
			dce.setCanceDialogNagativeButtonName(getString(R.string.update_btn_cancel));
			dce.setCanceDialogPostiveButtonName(getString(R.string.update_btn_update));
			dce.setCancelDialogTitle(getString(R.string.update_label_title)
					+ uve.getLatestVersion());
			dce.setCanceDialogPromptListener(new BaseActivity.PromptListener()
			{

				@Override
				public void postiveOnclick()
				{
					downLoadApk(url);
				}

				@Override
				public void NagativeOnClick()
				{
				}
			});
			try
			{
				showPrompt(((BIDAApplication)getApplication()).getCurrentActivity(),
						TYPE_CANCEL_DIALOG, descTarget,
						dce, isNotForbiden);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * The model's progress dialog is closed first. A successful reply with state "1" or "2" opens
	 * the update prompt. Any other state ends the service, after a "no update" prompt only when
	 * isShowProgress is true. A failed request ends the service silently.
	 */
	@Override
	public boolean handleMessage(Message msg)
	{
		int actionId = msg.what;
		switch (actionId)
		{
		case UpdateVersionModel.ACTION_UPDATE_VERSION:
			updateVersionModel.dismissProgressDialog();
			// An arg1 of SUCCEED means success, and in that case msg.obj holds a LastestVersionEntity.
			int success = msg.arg1;

			if (success == BIDABaseModel.SUCCEED)
			{
				LastestVersionEntity uve = (LastestVersionEntity) msg.obj;
				LastestVersionEntity.LastestVersion data = uve.getData();
				if ("1".equals(data.getState())
						|| "2".equals(data.getState()))
				{
					showUpdateDialog(data);
				} else
				{
					if (isShowProgress)
					{
						DialogConfigEntity dce = new DialogConfigEntity();
						dce.setOkDialogMessage(
								getString(R.string.update_prompt_error_null));
						showPrompt(((BIDAApplication)getApplication()).getCurrentActivity(),
								TYPE_OK_DIALOG,
								getString(R.string.update_prompt_error_null),
								dce, true);
					}
					stopSelf();
				}
			} else
			{
				stopSelf();
			}
			break;
		}
		// Returning false lets the Handler that delivered the message also run its own
		// handleMessage, as Handler.Callback specifies.
		return false;
	}
}
