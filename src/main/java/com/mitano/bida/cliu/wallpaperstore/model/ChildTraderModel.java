/*
 * Fetches all traders for the sub-account screen as a single POST action, parsed into
 * ChildTraderEntity by the shared BIDABaseModel pipeline that also adds headers and token
 * parameters.
 */
package com.mitano.bida.cliu.wallpaperstore.model;

import android.content.Context;
import android.os.Handler;

import com.mitano.bida.cliu.wallpaperstore.entity.ChildTraderEntity;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;

import java.util.Map;

/**
 * Function : 子账号交互页面
 */
public class ChildTraderModel extends BIDABaseModel {

    public static final int ACTION_GETALLTRADERS = 1;

    public ChildTraderModel(Handler.Callback callback,
                            Context context, RequestQueue requestQueue) {
        super(callback, context, requestQueue);
    }

    /**
     * 参数URL：获取所有交易员
     * 方法
     * POST
     */
    @Override
    protected void doRealRequest(int action, Map<String, String> params,
                                 Map<String, String> headers,
                                 Object... extraParams) {
        switch (action) {
            case ACTION_GETALLTRADERS:
                // The two URL literals are joined by the language into one constant string.
                doSpecifiedRequest(action,
                        ChildTraderEntity.class,
                        "http://sales.example/SalesPortal" +
                                "/services/rest/trader/getAllTraders",
                        Method.POST,
                        params,
                        headers);
                break;
            // Unknown actions are ignored: nothing is queued and no reply message is sent.
            default:
                break;
        }
    }
}
