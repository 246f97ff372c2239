/*
 * Fetches the personal details behind the salesman ranking by posting to queryCustomerRank and
 * parsing the reply into SalesManEntity through doSpecifiedRequest.
 */
package com.mitano.bida.cliu.wallpaperstore.model;

import android.content.Context;
import android.os.Handler;

import com.mitano.bida.cliu.wallpaperstore.entity.SalesManEntity;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.Map;

/**
 * 
 * 销售人员信息
 * 
 * 
 */

public class SalesManRankModel extends BIDABaseModel {

	/** 销售人员获取 - 获取排名的个人信息 */
	public final static int ACTION_GAIN_SALES = 1;

	public SalesManRankModel(Handler.Callback callback, Context context,
			RequestQueue requestQueue) {
		super(callback, context, requestQueue);
	}

	@Override
	protected void doRealRequest(int action, Map<String, String> params,
			Map<String, String> headParams, Object... obj) {
		// The endpoint sits under services/test/mobileService rather than services/rest, unlike
		// SalesManModel, though both share SalesManEntity and action value 1.
		switch (action) {
		case ACTION_GAIN_SALES:
			doSpecifiedRequest(
					action,
					SalesManEntity.class,
					"http://portal.example/SalesPortal/services/test/mobileService/queryCustomerRank",
					Request.Method.POST, params, headParams);
			break;
		default:
			break;
		}
	}
}
