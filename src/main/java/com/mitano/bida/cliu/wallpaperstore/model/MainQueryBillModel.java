/*
 * Routes two bill queries to POST endpoints through doSpecifiedRequest in BIDABaseModel:
 * ACTION_QUERY_BILL parses the reply into MainQueryBillEntity and ACTION_QUERY_BILL_DETAIL parses
 * it into MainQueryBillDetailEntity.
 */
package com.mitano.bida.cliu.wallpaperstore.model;

import android.content.Context;
import android.os.Handler;

import com.mitano.bida.cliu.wallpaperstore.entity.MainQueryBillDetailEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.MainQueryBillEntity;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.Map;

/**
 *
 * 账单查询的model
 *
 */

public class MainQueryBillModel extends BIDABaseModel {

	/** 获取所有账单列表 */
	public final static int ACTION_QUERY_BILL = 1;

	/**
	 * The detail lookup is served by the queryShipmentDetail endpoint rather than a bill endpoint,
	 * and its value 2 only has to differ from ACTION_QUERY_BILL within this model.
	 */
	public final static int ACTION_QUERY_BILL_DETAIL = 2;

	public MainQueryBillModel(Handler.Callback callback, Context context,
			RequestQueue requestQueue) {
		super(callback, context, requestQueue);
	}

	@Override
	protected void doRealRequest(int action, Map<String, String> params,
			Map<String, String> headParams, Object... obj) {
		// Unknown actions reach default and issue no request.
		switch (action) {
		case ACTION_QUERY_BILL:
			doSpecifiedRequest(
					action,
					MainQueryBillEntity.class,
					"http://portal.example/SalesPortal/services/rest/bill/queryBill",
					Request.Method.POST, params, headParams);
			break;
		case ACTION_QUERY_BILL_DETAIL:
			doSpecifiedRequest(
					action,
					MainQueryBillDetailEntity.class,
					"http://portal.example/SalesPortal/services/rest/bill/queryShipmentDetail",
					Request.Method.POST, params, headParams);
			break;
		default:
			break;
		}
	}
}
