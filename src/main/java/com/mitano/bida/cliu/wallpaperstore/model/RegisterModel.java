/*
 * Sends a new user's registration as a POST to registerUser and has doSpecifiedRequest parse the
 * reply into RegisterEntity.
 */
package com.mitano.bida.cliu.wallpaperstore.model;

import android.content.Context;
import android.os.Handler;

import com.mitano.bida.cliu.wallpaperstore.entity.RegisterEntity;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.Map;

/**
 * 
 * 注册的Model
 *
 */

public class RegisterModel extends BIDABaseModel {

	/** 注册 */
	public final static int ACTION_REGISTER = 1;

	public RegisterModel(Handler.Callback callback, Context context, RequestQueue requestQueue) {
		super(callback, context, requestQueue);
	}

	@Override
	protected void doRealRequest(int action, Map<String, String> params,
			Map<String, String> headParams, Object... obj) {
		// The fields supplied in params are forwarded unchanged, and only ACTION_REGISTER triggers
		// a request; any other value does nothing.
		switch (action) {
		case ACTION_REGISTER:
			doSpecifiedRequest(action, RegisterEntity.class,
					"http://portal.example/SalesPortal/services/rest/user/registerUser",
					Request.Method.POST, params, headParams);
			break;

		default:
			break;
		}
	}
}
