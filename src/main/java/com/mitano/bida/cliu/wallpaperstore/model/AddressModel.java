/*
 * Sends the user's delivery-contact requests (add, delete, modify, list and fetch the default
 * contact) as POST calls through the shared request path of BIDABaseModel. A caller invokes
 * doRequest with one of the ACTION constants; the base class fills in headers and token
 * parameters, then calls doRealRequest here, which picks the endpoint and the result class. The
 * reply arrives at the caller's Handler.Callback with msg.what set to the same action.
 */
package com.mitano.bida.cliu.wallpaperstore.model;

import android.content.Context;
import android.os.Handler;

import com.mitano.bida.cliu.wallpaperstore.entity.AddressListEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.dto.ResponseDTO;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;

import java.util.Map;

/**
 * Function : 用户收货地址
 */
public class AddressModel extends BIDABaseModel {

    /**
     * Action codes come back as msg.what of the reply, so each value must stay unique within this
     * model; they need not differ from other models' codes.
     */
    public static final int ACTION_ADDUSERCONTACT = 1;
    public static final int ACTION_DELUSERCONTACT = 2;
    public static final int ACTION_MODIFYUSERCONTACT = 3;
    public static final int ACTION_GETUSERCONTACTS = 4;
    public static final int ACTION_GETUSERDEFAULTCONTACT = 5;

    public AddressModel(Handler.Callback callback, Context context,
                        RequestQueue requestQueue) {
        super(callback, context, requestQueue);
    }

    /**
     * 用户地址的添加、删除、修改及查询
     * 方法
     * POST
     */
    @Override
    protected void doRealRequest(int action,
                                 Map<String, String> params,
                                 Map<String, String> headParams,
                                 Object... extraParams) {
        // An action outside these five matches no case, so no request is queued and no reply
        // message ever arrives.
        switch (action) {
            case ACTION_ADDUSERCONTACT:
                doSpecifiedRequest(action,
                        ResponseDTO.class,
                        "http://sales.example/SalesPortal/services/rest/user/addUserContact",
                        Method.POST,
                        params,
                        headParams);
                break;
            case ACTION_DELUSERCONTACT:
                doSpecifiedRequest(action,
                        ResponseDTO.class,
                        "http://sales.example/SalesPortal/services/rest/user/delUserContact",
                        Method.POST,
                        params,
                        headParams);
                break;
            case ACTION_MODIFYUSERCONTACT:
                doSpecifiedRequest(action,
                        ResponseDTO.class,
                        "http://sales.example/SalesPortal/services/rest/user/modifyUserContact",
                        Method.POST,
                        params,
                        headParams);
                break;
            // Only the list query parses into AddressListEntity; the other four parse into
            // ResponseDTO, which the base listener then casts to BaseEntity.
            case ACTION_GETUSERCONTACTS:
                doSpecifiedRequest(action,
                        AddressListEntity.class,
                        "http://sales.example/SalesPortal/services/rest/user/getUserContacts",
                        Method.POST,
                        params,
                        headParams);
                break;
            case ACTION_GETUSERDEFAULTCONTACT:
                doSpecifiedRequest(action,
                        ResponseDTO.class,
                        "http://sales.example/SalesPortal/services/rest/user/getUserDefaultContact",
                        Method.POST,
                        params,
                        headParams);
                break;
        }
    }
}
