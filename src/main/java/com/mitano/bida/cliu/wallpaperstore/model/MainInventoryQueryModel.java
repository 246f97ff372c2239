/*
 * Maps the single inventory-list action to a POST whose reply is parsed into
 * MainInventoryQueryEntity, leaving sending and reply handling to BIDABaseModel through
 * doSpecifiedRequest.
 */
package com.mitano.bida.cliu.wallpaperstore.model;

import android.content.Context;
import android.os.Handler;

import com.mitano.bida.cliu.wallpaperstore.entity.MainInventoryQueryEntity;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.Map;

/**
 * 
 * 总库存查询
 *
 */

public class MainInventoryQueryModel extends BIDABaseModel {

	/** 获取该商家的仓库存储列表 */
	public final static int ACTION_GET_TRADER_INVENTORY_QUERY_LIST = 1;

	public MainInventoryQueryModel(Handler.Callback callback, Context context,
			RequestQueue requestQueue) {
		super(callback, context, requestQueue);
	}

	@Override
	protected void doRealRequest(int action, Map<String, String> params,
			Map<String, String> headParams, Object... obj) {
		// Any action other than ACTION_GET_TRADER_INVENTORY_QUERY_LIST falls to default, so
		// nothing is requested.
		switch (action) {
		case ACTION_GET_TRADER_INVENTORY_QUERY_LIST:
			doSpecifiedRequest(
					action,
					MainInventoryQueryEntity.class,
					"http://portal.example/SalesPortal/services/rest/inventory/queryInventory",
					Request.Method.POST, params, headParams);
			break;
		default:
			break;
		}
	}
}
