/*
 * Fetches a sub-account's details by posting params to gainOneAccInfo and parsing the reply into
 * UnionAccountGainInfoEntity via doSpecifiedRequest.
 */
package com.mitano.bida.cliu.wallpaperstore.model;

import android.content.Context;
import android.os.Handler;

import com.mitano.bida.cliu.wallpaperstore.entity.UnionAccountGainInfoEntity;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.Map;

/**
 * 
 * 获取子账号信息
 *
 */

public class UnionAccountGainInfoModel extends BIDABaseModel {

	/** 获取子账号信息 */
	public final static int ACTION_GAIN_ONE_ACCOUNT_INFO = 12;

	public UnionAccountGainInfoModel(Handler.Callback callback, Context context,
			RequestQueue requestQueue) {
		super(callback, context, requestQueue);
	}

	@Override
	protected void doRealRequest(int action, Map<String, String> params,
			Map<String, String> headParams, Object... obj) {
		// Only action value 12 is handled; it differs from the 11 in UnionAccountCreateModel, so
		// the two sub-account actions never share a number.
		switch (action) {
		case ACTION_GAIN_ONE_ACCOUNT_INFO:
			doSpecifiedRequest(
					action,
					UnionAccountGainInfoEntity.class,
					"http://portal.example/SalesPortal/services/rest/user/gainOneAccInfo",
					Request.Method.POST, params, headParams);
			break;

		default:
			break;
		}
	}
}
