/*
 * Queries salesman statistics: ACTION_GAIN_SALES posts params to querySalesmanStatistics, and the
 * reply is parsed into SalesManStaticsEntity via doSpecifiedRequest.
 */
package com.mitano.bida.cliu.wallpaperstore.model;

import android.content.Context;
import android.os.Handler;

import com.mitano.bida.cliu.wallpaperstore.entity.SalesManStaticsEntity;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.Map;

/**
 * 
 * 销售人员信息
 * 
 * 
 */

public class SalesManStaticsModel extends BIDABaseModel {

	/** 销售人员获取 - 查询销售人员统计 */
	public final static int ACTION_GAIN_SALES = 1;
	
	public final static int ACTION_QUERY_SALES_STATISTICS = 2;

	public SalesManStaticsModel(Handler.Callback callback, Context context,
			RequestQueue requestQueue) {
		super(callback, context, requestQueue);
	}

	@Override
	protected void doRealRequest(int action, Map<String, String> params,
			Map<String, String> headParams, Object... obj) {
		// ACTION_GAIN_SALES is the only case here. Any other value reaches default and issues no
		// request, so callers must pass ACTION_GAIN_SALES to get statistics.
		switch (action) {
		case ACTION_GAIN_SALES:
			doSpecifiedRequest(
					action,
					SalesManStaticsEntity.class,
					"http://portal.example/SalesPortal/services/rest/salesMan/querySalesmanStatistics",
					Request.Method.POST, params, headParams);
			break;
		default:
			break;
		}
	}
}
