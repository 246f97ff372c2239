/*
 * Issues order queries for the list, one order's detail and package tracking. The list, the detail
 * and ACTION_QUERY_ORDER_TRACK go as POSTs through BIDABaseModel's doSpecifiedRequest.
 * ACTION_QUERY_ORDER_TRACK_V3 instead builds a GET to the public kuaidi100 query and hands it to
 * getOrderTrackInfo, which reads that service's status and message fields itself. Each outcome
 * there becomes a Message with what set to the action and arg1 set to SUCCEED or FAILED, passed to
 * sendMessage. The one exception is a single response code that logs the user out instead.
 */
package com.mitano.bida.cliu.wallpaperstore.model;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.entity.BaseEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.MainQueryOrderDetailEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.MainQueryOrderEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.MainQueryOrderTrackEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.MainQueryOrderTrackEntity2;
import com.mitano.bida.cliu.wallpaperstore.util.BIDALog;
import com.mitano.bida.cliu.wallpaperstore.util.JSONUtil;
import com.mitano.bida.cliu.wallpaperstore.util.PushUtil;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;
import com.mitano.bida.cliu.wallpaperstore.view.login.LoginActivity;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mitano.bida.cliu.wallpaperstore.volley.toolbox.FormRequestWithJSONResult;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 订单查询model
 *
 */

public class MainQueryOrderModel extends BIDABaseModel {

    /**
     * 订单搜索或列表
     */
    public final static int ACTION_QUERY_ORDER_LIST = 1;
    public final static int ACTION_QUERY_ORDER_DETAIL = 2;
    /**
     * The portal's own tracking endpoint parses into MainQueryOrderTrackEntity2, while
     * ACTION_QUERY_ORDER_TRACK_V3 parses the external reply into MainQueryOrderTrackEntity.
     */
    public final static int ACTION_QUERY_ORDER_TRACK = 3;
    public final static int ACTION_QUERY_ORDER_TRACK_V3 = 4;


    public MainQueryOrderModel(Handler.Callback callback, Context context,
                               RequestQueue requestQueue) {
        super(callback, context, requestQueue);
    }

    @Override
    protected void doRealRequest(int action, Map<String, String> params,
                                 Map<String, String> headParams, Object... obj) {
        switch (action) {
            case ACTION_QUERY_ORDER_LIST:
                doSpecifiedRequest(
                        action,
                        MainQueryOrderEntity.class,
                        "http://portal.example/SalesPortal/services/rest/bdorder/queryOrder",
                        Request.Method.POST, params, headParams);
                break;

            case ACTION_QUERY_ORDER_DETAIL:
                doSpecifiedRequest(
                        action,
                        MainQueryOrderDetailEntity.class,
                        "http://portal.example/SalesPortal/services/rest/bdorder/queryOrderDetail",
                        Request.Method.POST, params, headParams);
                break;

            case ACTION_QUERY_ORDER_TRACK:
                doSpecifiedRequest(
                        action,
                        MainQueryOrderTrackEntity2.class,
                        "http://portal.example/SalesPortal/services/rest/express/trackPackage",
                        Request.Method.POST, params, headParams);
                break;
            case ACTION_QUERY_ORDER_TRACK_V3://调用快递100的查询快递接口
                // type and postid are read from params and appended to the query string, so the
                // map itself is passed as null for this GET; headParams still go through.
                String type = params.get("type");
                String postid = params.get("postid");
                getOrderTrackInfo(action,
                        MainQueryOrderTrackEntity.class,
                        "http://www.kuaidi100.com/query?type=" + type + "&postid=" + postid,
                        Request.Method.GET, null, headParams);
                break;

            default:
                break;
        }
    }

    //请求快递100接口并解析其返回的status/message格式
    protected <T> void getOrderTrackInfo(final int action,
                                         final Class<T> classOfT, String url, int method,
                                         Map<String, String> params, Map<String, String> headParams) {
        printURLWithHeader(url, params, headParams);
        // FormRequestWithJSONResult hands the raw JSONObject to this listener, so the code and
        // status checks below run on the unparsed reply.
        FormRequestWithJSONResult req = new FormRequestWithJSONResult(method, url,
                params, headParams, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                BIDALog.i(TAG, response.toString());
                // Code "999994" is checked before status. If the context is a BaseActivity,
                // PushUtil.setAlias gets an empty alias, user info is cleared, LoginActivity
                // starts with CLEAR_TASK and NEW_TASK so the old task is dropped, and the activity
                // finishes with no Message sent. Any other context falls through to the status
                // checks.
                if (response.has("code")
                        && "999994".equals(response
                        .optString("code"))) {
                    if (context instanceof BaseActivity) {
                        BaseActivity ctx = (BaseActivity) context;
                        PushUtil.setAlias(context.getApplicationContext(), "");
                        ctx.clearUserInfo();
                        Intent intent = new Intent(ctx,
                                LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        ctx.startActivity(intent);
                        ctx.finish();
                        return;
                    }
                }
                Object tobj = null;
                // Everything below keys off the string value of status; getString coerces a
                // numeric 200 to "200", so both forms match.
                if (response.has("status")) {
                    try {
                        String successStr = response.getString("status");

                        if ("200".equals(successStr)) {

                            //data为空时替换成空的JSONArray，方便统一处理
                            if (response.has("data") && TextUtils.isEmpty(response.getString("data"))) {
                                JSONArray array = new JSONArray();
                                response.put("data", array);
                            }
                            // The result of json2Object is cast to BaseEntity, so classOfT must be
                            // a BaseEntity subtype. The response, including any replaced data, is
                            // attached with setOriginalJSONObject before the Message goes out.
                            tobj = JSONUtil.json2Object(response
                                    .toString(), classOfT);
                            ((BaseEntity) tobj)
                                    .setOriginalJSONObject(response);
                            // 发送消息
                            Message msg = getMessage();
                            msg.what = action;
                            msg.arg1 = SUCCEED;
                            msg.obj = tobj;
                            sendMessage(msg);
                        } else if ("201".equals(successStr)) {
                            // Status 201 is a failure that carries its own text: msg.obj is the
                            // message field when present and stays null otherwise.
                            Message msg = getMessage();
                            msg.what = action;
                            msg.arg1 = FAILED;
                            if (response.has("message")) {
                                msg.obj = response.getString("message");
                            }
                            sendMessage(msg);
                        } else {
                            // Any other status, such as "400", reports FAILED with a fixed
                            // user-facing text.
                            Message msg = getMessage();
                            msg.what = action;
                            msg.arg1 = FAILED;
                            msg.obj = "查询快递信息失败，请稍后重试或网上查询。";
                            sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        // A JSONException from getString or put reports FAILED with the
                        // server_error resource.
                        Message msg = getMessage();
                        msg.what = action;
                        msg.arg1 = FAILED;
                        msg.obj = context.getString(R.string.server_error);
                        sendMessage(msg);
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley transport failures, including timeouts and HTTP errors, report FAILED
                // with the network_error resource under the same action.
                Message msg = getMessage();
                msg.what = action;
                msg.arg1 = FAILED;
                msg.obj = context.getString(R.string.network_error);
                sendMessage(msg);

            }
        });
        sendRequest(req);
    }
}
