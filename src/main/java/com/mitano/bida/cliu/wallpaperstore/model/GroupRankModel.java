/*
 * Requests the ranking within the user's group with one POST action, passed through BIDABaseModel
 * so headers and token parameters are set before this class names the endpoint and GroupRankEntity
 * as the result.
 */
package com.mitano.bida.cliu.wallpaperstore.model;

import android.content.Context;
import android.os.Handler;

import com.mitano.bida.cliu.wallpaperstore.entity.GroupRankEntity;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;

import java.util.Map;

/**
 * Function : 组内排行
 */
public class GroupRankModel extends BIDABaseModel {

    public static final int ACTION_GAIN_SALES = 1;

    public GroupRankModel(Handler.Callback callback, Context context, RequestQueue requestQueue) {
        super(callback, context, requestQueue);
    }

    @Override
    protected void doRealRequest(int action,
                                 Map<String, String> params,
                                 Map<String, String> headers,
                                 Object... extraParams) {
        // Only ACTION_GAIN_SALES is handled; any other value queues nothing and no reply message
        // arrives.
        switch (action) {
            case ACTION_GAIN_SALES:
                doSpecifiedRequest(action,
                        GroupRankEntity.class,
                        "http://sales.example/SalesPortal/services/rest/statistics/queryGroupRank",
                        Method.POST,
                        params,
                        headers);
                break;
        }
    }
}
