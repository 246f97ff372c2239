/*
 * Runs a condition-based search over information items. ACTION_QUERY_INFOMATION posts the given
 * params to queryInformation and parses the reply into MainTraderQureryInfoEntity through
 * doSpecifiedRequest.
 */
package com.mitano.bida.cliu.wallpaperstore.model;

import android.content.Context;
import android.os.Handler;

import com.mitano.bida.cliu.wallpaperstore.entity.MainTraderQureryInfoEntity;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.Map;

/**
 * 
 * 厂商查询信息
 *
 */

public class MainTraderQueryInfoModel extends BIDABaseModel {

	/** 根据条件查询信息 */
	public final static int ACTION_QUERY_INFOMATION = 1;

	public MainTraderQueryInfoModel(Handler.Callback callback, Context context,
			RequestQueue requestQueue) {
		super(callback, context, requestQueue);
	}

	@Override
	protected void doRealRequest(int action, Map<String, String> params,
			Map<String, String> headParams, Object... obj) {
		// The search conditions travel only in params, and this method adds no fields of its own;
		// other action values fall to default without a request.
		switch (action) {
		case ACTION_QUERY_INFOMATION:
			doSpecifiedRequest(
					action,
					MainTraderQureryInfoEntity.class,
					"http://portal.example/SalesPortal/services/rest/information/queryInformation",
					Request.Method.POST, params, headParams);
			break;

		default:
			break;
		}
	}
}
