/*
 * Fetches the full record of one information item. ACTION_QUERY_INFOMATION_DETAIL posts params and
 * headParams to queryInfoDetail and parses the reply into MainTraderQureryInfoDetailEntity through
 * doSpecifiedRequest.
 */
package com.mitano.bida.cliu.wallpaperstore.model;

import android.content.Context;
import android.os.Handler;

import com.mitano.bida.cliu.wallpaperstore.entity.MainTraderQureryInfoDetailEntity;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.Map;

/**
 * 
 * 厂商查询信息
 *
 */

public class MainTraderQueryInfoDetailModel extends BIDABaseModel {

	/** 查询一个信息详细信息 */
	public final static int ACTION_QUERY_INFOMATION_DETAIL = 1;

	public MainTraderQueryInfoDetailModel(Handler.Callback callback, Context context,
			RequestQueue requestQueue) {
		super(callback, context, requestQueue);
	}

	@Override
	protected void doRealRequest(int action, Map<String, String> params,
			Map<String, String> headParams, Object... obj) {
		// Value 1 is also used by MainTraderQueryInfoModel; the two do not clash because each
		// model dispatches through its own doRealRequest switch.
		switch (action) {
		case ACTION_QUERY_INFOMATION_DETAIL:
			doSpecifiedRequest(
					action,
					MainTraderQureryInfoDetailEntity.class,
					"http://portal.example/SalesPortal/services/rest/information/queryInfoDetail",
					Request.Method.POST, params, headParams);
			break;

		default:
			break;
		}
	}
}
