/*
 * Queries the customer sales ranking with one POST action, routed through BIDABaseModel so headers
 * and token parameters are added before this class picks the endpoint.
 */
package com.mitano.bida.cliu.wallpaperstore.model;

import android.content.Context;
import android.os.Handler;

import com.mitano.bida.cliu.wallpaperstore.entity.BossRankEntity;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;

import java.util.Map;

/**
 * Function : 客户按照销量排行
 */
public class BossRankModel extends BIDABaseModel {

    /**
     * Its value only has to be unique within this model, since it returns as msg.what.
     */
    public static final int ACTION_GAIN_SALES = 1;

    public BossRankModel(Handler.Callback callback, Context context,
                         RequestQueue requestQueue) {
        super(callback, context, requestQueue);
    }

    /**
     * 参数URL：查询客户（customer）按照销量排行
     * 方式：POST
     */
    @Override
    protected void doRealRequest(int action, Map<String, String> params,
                                 Map<String, String> headers,
                                 Object... extraParams) {
        // Any other action matches no case, so no request is queued and the callback never hears
        // back.
        switch (action) {
            case ACTION_GAIN_SALES:
                doSpecifiedRequest(action,
                        BossRankEntity.class,
                        "http://sales.example/SalesPortal/services/rest/customer/queryCustomerRank",
                        Method.POST,
                        params,
                        headers);
                break;
        }
    }
}
