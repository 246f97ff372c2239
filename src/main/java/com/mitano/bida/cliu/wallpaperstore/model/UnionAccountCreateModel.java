/*
 * Registers one sub-account by posting the form fields in params to registerOneAcc;
 * doSpecifiedRequest parses the reply into the generic CommonEntity.
 */
package com.mitano.bida.cliu.wallpaperstore.model;

import android.content.Context;
import android.os.Handler;

import com.mitano.bida.cliu.wallpaperstore.entity.CommonEntity;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.Map;

/**
 * 
 * 注册子账号
 *
 */

public class UnionAccountCreateModel extends BIDABaseModel {

	/** 注册子账号 */
	public final static int ACTION_REGISTER_ONE_ACCOUNT = 11;

	public UnionAccountCreateModel(Handler.Callback callback, Context context,
			RequestQueue requestQueue) {
		super(callback, context, requestQueue);
	}

	@Override
	protected void doRealRequest(int action, Map<String, String> params,
			Map<String, String> headParams, Object... obj) {
		// The action value 11, not 1, is the only one handled, so a caller passing 1 gets no
		// request.
		switch (action) {
		case ACTION_REGISTER_ONE_ACCOUNT:
			doSpecifiedRequest(
					action,
					CommonEntity.class,
					"http://portal.example/SalesPortal/services/rest/user/registerOneAcc",
					Request.Method.POST, params, headParams);
			break;

		default:
			break;
		}
	}
}
