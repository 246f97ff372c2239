/*
 * Sends the user-info edit as one POST action through BIDABaseModel, which adds JSON headers and
 * token data first; the reply parses into CommonEntity and returns with msg.what equal to
 * ACTION_EDIT.
 */
package com.mitano.bida.cliu.wallpaperstore.model;

import android.content.Context;
import android.os.Handler;

import com.mitano.bida.cliu.wallpaperstore.entity.CommonEntity;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;

import java.util.Map;

public class IndividualEditInfoModel extends BIDABaseModel {
    public static final int ACTION_EDIT = 1;

    public IndividualEditInfoModel(Handler.Callback callback, Context context, RequestQueue requestQueue) {
        super(callback, context, requestQueue);
    }

    @Override
    protected void doRealRequest(int action, Map<String, String> params,
                                 Map<String, String> headers,
                                 Object... extraParams) {
        // Any action but ACTION_EDIT is dropped without a request or a reply to the callback, so a
        // progress dialog shown by doRequest stays up.
        switch (action) {
            /*
                修改用户信息
				参数URL：修改用户信息
				方式：POST
			 */
            case ACTION_EDIT:
                doSpecifiedRequest(action,
                        CommonEntity.class,
                        "http://sales.example/SalesPortal/services/rest/user/amendUserInfo",
                        Method.POST,
                        params,
                        headers);
                break;
        }
    }
}
