/*
 * Requests the boss view's statistics, today's sales and the sales statistics query, both as POST
 * through BIDABaseModel's shared pipeline. doRequest in the base class adds headers and token
 * data, then calls doRealRequest here, which picks the endpoint and the result class; the reply
 * returns to the callback with msg.what equal to the action.
 */
package com.mitano.bida.cliu.wallpaperstore.model;

import android.content.Context;
import android.os.Handler;

import com.mitano.bida.cliu.wallpaperstore.entity.BossEntityV2;
import com.mitano.bida.cliu.wallpaperstore.entity.SalesStatisticsEntityV2;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;

import java.util.Map;

/**
 * Function : 老板视角model
 */
public class BossModel extends BIDABaseModel {

    public static final int ACTION_GAIN_SALES = 1;
    public static final int ACTION_QUERY_SALES_STATISTICS = 2;

    public BossModel(Handler.Callback callback, Context context,
                     RequestQueue requestQueue) {
        super(callback, context, requestQueue);
    }

    @Override
    protected void doRealRequest(int action, Map<String, String> params,
                                 Map<String, String> headers,
                                 Object... extraParams) {
        // Each action parses into its own entity, BossEntityV2 or SalesStatisticsEntityV2; an
        // unmatched action queues nothing and produces no reply.
        switch (action) {
            case ACTION_GAIN_SALES:
                doSpecifiedRequest(action,
                        BossEntityV2.class,
                        "http://sales.example/SalesPortal/services/rest/statistics/queryTodaySale",
                        Method.POST,
                        params,
                        headers);
                break;
            case ACTION_QUERY_SALES_STATISTICS:
                doSpecifiedRequest(action,
                        SalesStatisticsEntityV2.class,
                        "http://sales.example/SalesPortal/services/rest/statistics/querySalesStatistics",
                        Method.POST,
                        params,
                        headers);
                break;
        }
    }
}
