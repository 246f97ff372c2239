/*
 * Covers login, device binding, verification codes, password reset and logout, each as a POST
 * action through BIDABaseModel. doRequest first sets JSON headers and, when a login entity already
 * exists on the context, adds the access token, then doRealRequest chooses the endpoint. Only
 * login parses into LoginEntity; the other five return CommonEntity, so their callers read arg1
 * and msg.obj for the outcome.
 */
package com.mitano.bida.cliu.wallpaperstore.model;

import android.content.Context;
import android.os.Handler;

import com.mitano.bida.cliu.wallpaperstore.entity.CommonEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;

import java.util.Map;

/**
 * Function : 登录、验证码及密码相关model
 */
public class LoginModel extends BIDABaseModel {

    /**
     * The codes return as msg.what, so a callback shared by several actions switches on them to
     * tell the replies apart.
     */
    public static final int ACTION_LOGIN = 1;                             //登录
    public static final int ACTION_BIND_DEVICE = 2;                       //绑定设备
    public static final int ACTION_VALIDATE_AND_GET_VERIFICATION_CODE = 3;//验证码验证
    public static final int ACTION_FIND_PASSWORD = 4;                     //验证码和手机号修改密码
    public static final int ACTION_LOGOUT = 5;                            //退出登录
    public static final int ACTION_GET_VERIFICATION_CODE = 6;             //获取验证码

    public LoginModel(Handler.Callback callback, Context context, RequestQueue requestQueue) {
        super(callback, context, requestQueue);
    }

    @Override
    protected void doRealRequest(int action, Map<String, String> params, Map<String, String> headers, Object... extraParams) {
        // No default branch: an unknown action queues nothing and produces no message.
        switch (action) {
            //登录/子账号登录
            //参数URL：登录
            //方式POST
            case ACTION_LOGIN:
                // LoginEntity must be a BaseEntity subtype because the base listener casts the
                // parsed result to BaseEntity.
                doSpecifiedRequest(action,
                        LoginEntity.class,
                        "http://sales.example/SalesPortal/services/rest/user/loginUser",
                        Method.POST,
                        params,
                        headers);
                break;
            //绑定设备
            //方式POST
            case ACTION_BIND_DEVICE:
                doSpecifiedRequest(action,
                        CommonEntity.class,
                        "http://sales.example/SalesPortal/services/rest/user/bindDevice",
                        Method.POST,
                        params,
                        headers);
                break;

            /**
             *  参数URL：验证码验证
             方式：POST
             */
            case ACTION_VALIDATE_AND_GET_VERIFICATION_CODE:
                // This call and ACTION_GET_VERIFICATION_CODE use different sms endpoints but both
                // parse into CommonEntity.
                doSpecifiedRequest(action,
                        CommonEntity.class,
                        "http://sales.example/SalesPortal/services/rest/sms/validateAndGetSmsCode",
                        Method.POST,
                        params,
                        headers);
                break;

            /**
             *  参数URL：根据验证码和手机号修改密码
             方式：POST
             */
            case ACTION_FIND_PASSWORD:
                doSpecifiedRequest(action,
                        CommonEntity.class,
                        "http://sales.example/SalesPortal/services/rest/user/resetPassword",
                        Method.POST,
                        params,
                        headers);
                break;

            /**
             *  退出登录
             方式：POST
             */
            case ACTION_LOGOUT:
                // Logout passes through the same reply handling as other calls, so a token-expired
                // reply here clears user info and reopens login instead of delivering a message.
                doSpecifiedRequest(action,
                        CommonEntity.class,
                        "http://sales.example/SalesPortal/services/rest/user/logout",
                        Method.POST,
                        params,
                        headers);
                break;

            /**
             * 获取验证码
             方式：POST
             * */
            case ACTION_GET_VERIFICATION_CODE:
                doSpecifiedRequest(action,
                        CommonEntity.class,
                        "http://sales.example/SalesPortal/services/rest/sms/getVerificationCode",
                        Method.POST,
                        params,
                        headers);
                break;
        }
    }
}
