/*
 * Serves three trader-side lookups, each a POST through BIDABaseModel's doSpecifiedRequest. The
 * trader list parses into MainTraderEntity, the base filter set into FilterEntity and every
 * trader's brands into TraderBrandEntity.
 */
package com.mitano.bida.cliu.wallpaperstore.model;

import android.content.Context;
import android.os.Handler;

import com.mitano.bida.cliu.wallpaperstore.entity.FilterEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.MainTraderEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.TraderBrandEntity;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.Map;

/**
 * 
 * 商家查询的model
 *
 */

public class MainTraderModel extends BIDABaseModel {

	/** 获取商家列表 */
	public final static int ACTION_GET_TRADER_LIST = 1;
	/** 获取基础筛选条件 */
	public final static int ACTION_GET_BASE_FILTERS = 2;

	/** 获取所有商家的品牌 */
	public final static int ACTIONG_ETTRADERBRAND = 3;

	/**
	 * Only forwards its arguments to BIDABaseModel; the model keeps no fields of its own.
	 */
	public MainTraderModel(Handler.Callback callback, Context context,
			RequestQueue requestQueue) {
		super(callback, context, requestQueue);
	}

	@Override
	protected void doRealRequest(int action, Map<String, String> params,
			Map<String, String> headParams, Object... obj) {
		switch (action) {
		case ACTION_GET_TRADER_LIST:
			doSpecifiedRequest(
					action,
					MainTraderEntity.class,
					"http://portal.example/SalesPortal/services/rest/trader/queryTraders",
					Request.Method.POST, params, headParams);
			break;
		// The filter list is fetched from the statistics getBaseFilters endpoint, not a trader
		// endpoint, and is parsed into FilterEntity.
		case ACTION_GET_BASE_FILTERS:
			doSpecifiedRequest(
					action,
					FilterEntity.class,
					"http://portal.example/SalesPortal/services/rest/statistics/getBaseFilters",
					Request.Method.POST, params, headParams);
			break;
		// ACTIONG_ETTRADERBRAND has the value 3, and callers must use this exact constant name
		// when requesting brands.
		case ACTIONG_ETTRADERBRAND:
			doSpecifiedRequest(
					action,
					TraderBrandEntity.class,
					"http://portal.example/SalesPortal/services/rest/resource/getTraderBrand",
					Request.Method.POST, params, headParams);
			break;
		// Any other action value issues no request.
		default:
			break;
		}
	}
}
