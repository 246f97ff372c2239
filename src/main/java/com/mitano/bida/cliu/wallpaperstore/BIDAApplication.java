/*
 * Process-wide holder: onCreate starts JPush and builds one LocationService from the application
 * context, while the login result, the union-account info and the current screen sit in plain
 * fields that stay null until their setters run.
 */
package com.mitano.bida.cliu.wallpaperstore;

import android.app.Activity;
import android.app.Application;

import com.baidu.location.service.LocationService;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.UnionAccountGainInfoEntity;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;

import cn.jpush.android.api.JPushInterface;

/**
 * 全局应用：保存登录信息、联合账户信息和当前显示的Activity
 */
public class BIDAApplication extends Application {

	/**
	 * Public and assigned only in onCreate, so it is null before the application's onCreate has
	 * run.
	 */
	public LocationService locationService;

	private LoginEntity loginEntity;
	private UnionAccountGainInfoEntity gainInfoEntity;
	private BaseActivity currentActivity;

	@Override
	public void onCreate() {
		super.onCreate();
		JPushInterface.init(this);
		locationService = new LocationService(getApplicationContext());
	}

	public LoginEntity getLoginEntity() {
		return loginEntity;
	}

	public void setLoginEntity(LoginEntity loginEntity) {
		this.loginEntity = loginEntity;
	}

	public UnionAccountGainInfoEntity getGainInfoEntity() {
		return gainInfoEntity;
	}

	public void setGainInfoEntity(UnionAccountGainInfoEntity gainInfoEntity) {
		this.gainInfoEntity = gainInfoEntity;
	}

	/**
	 * Returns the stored BaseActivity typed as a plain Activity; it is whatever was last passed to
	 * setCurrentActivity, including null, and nothing here clears it when that screen closes.
	 */
	public Activity getCurrentActivity() {
		return currentActivity;
	}

	public void setCurrentActivity(BaseActivity currentActivity) {
		this.currentActivity = currentActivity;
	}
}
