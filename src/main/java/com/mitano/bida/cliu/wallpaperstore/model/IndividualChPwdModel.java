/*
 * Sends the change-password request as one POST action through BIDABaseModel; the result parses
 * into CommonEntity, so the caller reads arg1 for success and msg.obj for the server's error text.
 */
package com.mitano.bida.cliu.wallpaperstore.model;

import android.content.Context;
import android.os.Handler;

import com.mitano.bida.cliu.wallpaperstore.entity.CommonEntity;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;

import java.util.Map;

public class IndividualChPwdModel extends BIDABaseModel {
    public static final int ACTION_CHPWD = 1;

    public IndividualChPwdModel(Handler.Callback callback, Context context, RequestQueue requestQueue) {
        super(callback, context, requestQueue);
    }

    @Override
    protected void doRealRequest(int action, Map<String, String> params,
                                 Map<String, String> headers,
                                 Object... extraParams) {
        // When params hold non-empty userId and password and no token parameter, doRequest in the
        // base class also adds the access token before this switch runs.
        switch (action) {
                /*
                 * 修改用户密码
					参数URL：修改用户密码
					方法：POST
				 */
            case ACTION_CHPWD:
                doSpecifiedRequest(action,
                        CommonEntity.class,
                        "http://sales.example/SalesPortal/services/rest/user/modifyPassword",
                        Method.POST,
                        params,
                        headers);
                break;
        }
    }
}
