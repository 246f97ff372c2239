/*
 * Launch screen that sets up the image loader, clears its caches, then either logs in
 * automatically with stored credentials or opens LoginActivity. The login reply reaches
 * handleMessage, which stores the login entity in the application. For accounts that need
 * shared-account info, loadOneAccountInfo sends a second request whose reply also comes back
 * through handleMessage. Routing follows the login code: the first-login code opens
 * BindDeviceActivity and the non-first code opens BIDAMainActivity, finishing this screen; any
 * failure goes to LoginActivity.
 */
package com.mitano.bida.cliu.wallpaperstore;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.UnionAccountGainInfoEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.LoginModel;
import com.mitano.bida.cliu.wallpaperstore.model.UnionAccountGainInfoModel;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;
import com.mitano.bida.cliu.wallpaperstore.view.login.BindDeviceActivity;
import com.mitano.bida.cliu.wallpaperstore.view.login.LoginActivity;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity implements Handler.Callback {

	private LoginModel loginModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 初始化android imageloader框架
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		// Three loader threads, newest requests served first (LIFO), and a disc cache limit of 50
		// * 1024 * 1024 = 52,428,800 bytes or 100 files.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 1)
				.tasksProcessingOrder(QueueProcessingType.LIFO).memoryCache(new WeakMemoryCache()).discCacheSize(50 * 1024 * 1024)
				.discCacheFileCount(100).defaultDisplayImageOptions(options).build();
		// Initialized once per process; a later launch builds the config but keeps the first one.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(config);
		}

		// Both caches are emptied on every launch, before any image is requested.
		ImageLoader.getInstance().clearDiscCache();
		ImageLoader.getInstance().clearMemoryCache();

		autoLogin();
	}

	@Override
	public boolean handleMessage(Message msg) {
		int actionId = msg.what;
		switch (actionId) {
		// arg1 carries the success flag and obj carries the login entity on success or an error
		// message otherwise.
		case LoginModel.ACTION_LOGIN: // 自动登录
			int success = msg.arg1;
			if (success == BIDABaseModel.SUCCEED) {
				LoginEntity le = (LoginEntity) msg.obj;
				BIDAApplication app = (BIDAApplication) getApplication();
				app.setLoginEntity(le);

				// false means no second request was sent, so routing happens now; true means wait
				// for ACTION_GAIN_ONE_ACCOUNT_INFO with the progress dialog still shown. A code
				// matching neither constant leaves this screen open.
				if (!loadOneAccountInfo(le)) {
					loginModel.dismissProgressDialog();
					String code = getLoginEntity().getCode();
					if(LOGIN_FIRST_CODE.equals(code)){
						Intent intent = new Intent(this, BindDeviceActivity.class);
						startActivity(intent);
						finish();
					}else if(LOGIN_NON_FIRST_CODE.equals(code)){
						Intent intent = new Intent(this, BIDAMainActivity.class);
						startActivity(intent);
						finish();
					}
				}
			} else {
				String message = (String) msg.obj;
				if (!TextUtils.isEmpty(message)) {
					showPrompt(this, TYPE_TOAST, message, null);
				}
				// 进入登录页面
				startLogin();
			}
			break;
		// The dialog is closed on either outcome; a failure here sends the user to LoginActivity
		// even though the login itself succeeded.
		case UnionAccountGainInfoModel.ACTION_GAIN_ONE_ACCOUNT_INFO: // 获取公用账号信息
			loginModel.dismissProgressDialog();
			int success2 = msg.arg1;
			if (success2 == BIDABaseModel.SUCCEED) {
				UnionAccountGainInfoEntity gainInfoEntity = (UnionAccountGainInfoEntity) msg.obj;
				BIDAApplication app = (BIDAApplication) getApplication();
				app.setGainInfoEntity(gainInfoEntity);
				String code = getLoginEntity().getCode();
				if(LOGIN_FIRST_CODE.equals(code)){
					Intent intent = new Intent(this, BindDeviceActivity.class);
					startActivity(intent);
					finish();
				}else if(LOGIN_NON_FIRST_CODE.equals(code)){
					Intent intent = new Intent(this, BIDAMainActivity.class);
					startActivity(intent);
					finish();
				}
			} else {
				String message = (String) msg.obj;
				if (!TextUtils.isEmpty(message)) {
					showPrompt(this, TYPE_TOAST, message, null);
				}
				// 进入登录页面
				startLogin();
			}
			break;
		}
		return false;
	}

	/**
	 * 自动登录
	 */
	private void autoLogin() {
		// username_saved and md5_password go into a token JSON and device_id into a data JSON, and
		// both are sent as string form fields.
		if (isSavedPassword()) {
			loginModel = new LoginModel(this, this, getRequestQueue());

			String username = getUserInfor("username_saved");
			String password = getUserInfor("md5_password");
			String deviceId = getUserInfor("device_id");

			JSONObject token = new JSONObject();
			JSONObject data = new JSONObject();
			try {
				token.put("username", username);
				token.put("password", password);
				data.put("deviceId", deviceId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("token", token.toString());
			params.put("data", data.toString());
			if (loginModel != null) {
				loginModel.doRequest(LoginModel.ACTION_LOGIN, false, true, params, null);
			}
		} else {
			startLogin();
		}
	}

	private void startLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void bidaOnClick(View v) {
	}

	/**
	 * Returns false with no request for "linked" accounts and for traders or operators whatever
	 * their account type. For other roles with "common", any other or a null type, it requests
	 * shared-account info and returns true, e.g. a common store clerk triggers the request.
	 */
	private boolean loadOneAccountInfo(LoginEntity loginEntity) {
		boolean isOneAccount = false;
		boolean result = true;
		String accountType = loginEntity.getUser().getAccType();
		if ("common".equals(accountType)) {
			isOneAccount = false;
		} else if ("linked".equals(accountType)) {
			isOneAccount = true;
		}
		if ((ROLE_TRADER == getRoleId()) || ROLE_OPERATOR == (getRoleId())) {
			isOneAccount = true;
		}

		if (!isOneAccount) {
			UnionAccountGainInfoModel unionAccountGainInfoModel = new UnionAccountGainInfoModel(this, this, getRequestQueue());
			String userId = loginEntity.getUser().getUserId();
			String password = getUserInfor("md5_password");
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			params.put("password", password);
			unionAccountGainInfoModel.doRequest(UnionAccountGainInfoModel.ACTION_GAIN_ONE_ACCOUNT_INFO, false, true, params, null);
		} else {
			result = false;
		}
		return result;
	}
}
