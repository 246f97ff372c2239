/*
 * Adds the app-wide request pipeline on top of BaseModel: doRequest prepares headers and the login
 * token, the subclass's doRealRequest chooses an endpoint, and doSpecifiedRequest queues a Volley
 * form request and turns the JSON reply into a Handler message. Every reply message carries the
 * action in what, SUCCEED or FAILED in arg1, and either a parsed BaseEntity or an error string in
 * obj. The progress dialog belongs to the model instance: doRequest may show it, but only the
 * token-expired branch dismisses it here, so callers dismiss it after handling the message.
 */
package com.mitano.bida.cliu.wallpaperstore.model;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.common.Constants;
import com.mitano.bida.cliu.wallpaperstore.entity.BaseEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.service.BaseService;
import com.mitano.bida.cliu.wallpaperstore.ui.SimpleProgressDialog;
import com.mitano.bida.cliu.wallpaperstore.util.BIDALog;
import com.mitano.bida.cliu.wallpaperstore.util.JSONUtil;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;
import com.mitano.bida.cliu.wallpaperstore.view.login.LoginActivity;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mitano.bida.cliu.wallpaperstore.volley.toolbox.FormRequestWithJSONResult;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BIDABaseModel extends BaseModel implements Constants {

    /**
     * Values placed in msg.arg1, telling a parsed entity in msg.obj apart from an error string.
     */
    public static final int FAILED = -1;
    public static final int SUCCEED = 1;

    protected final String TAG = getClass().getSimpleName();

    /**
     * Used for the dialog and resource strings; the token is added only when it is a BaseActivity
     * or BaseService, and a token-expired reply returns to login only when it is a BaseActivity.
     */
    protected Context context;

    protected SimpleProgressDialog pd;

    public BIDABaseModel(Handler.Callback callback,
                         Context context,
                         RequestQueue requestQueue) {
        super(callback, requestQueue);
        this.context = context;
    }

    /**
     * The caller's params and headers maps are changed in place when non-null, and a null map is
     * replaced by a new HashMap. A JSON parse failure on the token parameter is only printed; the
     * request still goes out with that parameter unchanged.
     */
    public void doRequest(int action,
                          boolean showProgressDialog,
                          boolean isCancelable,
                          Map<String, String> params,
                          Map<String, String> headers,
                          Object... extraParams) {
        if (showProgressDialog) {
            showProgressDialog(isCancelable);
        }
        if (headers == null) {
            headers = new HashMap<String, String>();
        }
        //Accept=application/json  Content-type=application/json
        headers.put("Content-Type", "application/json");
        headers.put("Accept", "application/json");
        if (params == null) {
            params = new HashMap<String, String>();
        }
        LoginEntity entity = null;
        if (context instanceof BaseActivity) {
            entity = ((BaseActivity) context).getLoginEntity();
        } else if (context instanceof BaseService) {
            entity = ((BaseService) context).getLoginEntity();
        }
        if (entity != null) {
            if (!TextUtils.isEmpty(entity.getUser().getExpirationDate())) {
                params.put("expirationDate", entity.getUser().getExpirationDate());
            }
            // A non-empty "token" wins and "tokens" is then not read; isToken records which key to
            // write back so the enriched JSON replaces the same parameter.
            String tokens = params.get("token");
            boolean isToken = false;
            if (TextUtils.isEmpty(tokens)) {
                tokens = params.get("tokens");
            } else {
                isToken = true;
            }
            try {
                if (!TextUtils.isEmpty(tokens)) {
                    // Example: tokens = {"page":"1"} becomes {"page":"1","accessToken":<the
                    // entity's access token>}, stored back as a string under the original key.
                    JSONObject jb = new JSONObject(tokens);
                    jb.put("accessToken", entity.getAccessToken());
                    if (isToken) {
                        params.put("token", jb.toString());
                    } else {
                        params.put("tokens", jb.toString());
                    }
                } else {
                    // Without a token parameter, the access token is added as a plain parameter
                    // only when both userId and password are non-empty.
                    String userId = params.get("userId");
                    String pwd = params.get("password");
                    if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(pwd)) {
                        params.put("accessToken", entity.getAccessToken());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        doRealRequest(action, params, headers, extraParams);

    }

    /**
     * Creates one dialog lazily and reuses it; a dialog already showing is dismissed first so the
     * new cancelable setting applies to a fresh show.
     */
    public void showProgressDialog(boolean isCancelable) {
        if (pd == null) {
            pd = new SimpleProgressDialog(context);
        }
        if (pd.isShowing())
            pd.dismiss();
        pd.setCancelable(isCancelable);
        pd.show();
    }

    public void dismissProgressDialog() {
        if (pd != null) {
            pd.dismiss();
        }
    }

    /**
     * cls must be a BaseEntity subtype, because the parsed result is cast to BaseEntity. One
     * message is sent per reply except for a token-expired reply handled by the activity and a
     * JSON body without a "success" key, which produce none.
     */
    protected <T> void doSpecifiedRequest(final int action,
                                          final Class<T> cls,
                                          String url,
                                          int method,
                                          Map<String, String> params,
                                          Map<String, String> headers) {
        printURLWithHeader(url, params, headers);
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                /** 惟一一处拦截，token失效的答复，都在此处理 **/
                BIDALog.i(TAG, json.toString());
                // With a context that is not a BaseActivity this check fails, so such a reply
                // falls through to the success check below.
                if (json.has("code") && "999994".equals(json.optString("code"))
                        && context instanceof BaseActivity) {
                    //token失效
                    Toast.makeText(context, "token已过期，即将重新登录", Toast.LENGTH_SHORT).show();
                    BaseActivity ba = (BaseActivity) context;
                    ba.clearUserInfo();
                    dismissProgressDialog();
                    Intent intent = new Intent(ba, LoginActivity.class);
                    // Together these flags clear the existing task so the login screen becomes its
                    // only activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    ba.startActivity(intent);
                    ba.finish();
                } else if (json.has("success")) {
                    try {
                        String object = json.getString("success");
                        // getString turns a boolean true into "true", so both {"success":true} and
                        // {"success":"success"} take this branch; any other value, such as false,
                        // is a failure.
                        if ("success".equals(object) || "true".equals(object)) {
                            if (json.has("data") && TextUtils.isEmpty(json.getString("data"))) {
                                //data为""时，新建一个jsonArray来替换掉这个空字符串，以便于框架解析
                                JSONArray array = new JSONArray();
                                json.put("data", array);
                            }
                            T t = JSONUtil.json2Object(json.toString(), cls);
                            BaseEntity entity = (BaseEntity) t;
                            // The raw reply is kept on the entity so the receiver can still read
                            // it alongside the mapped fields.
                            entity.setOriginalJSONObject(json);
                            Message msg = getMessage();
                            msg.what = action;
                            msg.arg1 = SUCCEED;
                            msg.obj = entity;
                            sendMessage(msg);
                        } else {
                            Message msg = getMessage();
                            msg.what = action;
                            msg.arg1 = FAILED;
                            // Without msgstr, msg.obj stays null, so a failure handler must allow
                            // for a null error text.
                            if (json.has("msgstr")) {
                                msg.obj = json.getString("msgstr");
                            }
                            sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        // Reached when a JSON lookup or put above fails; the reply is then
                        // reported with the generic server-error string.
                        Message msg = getMessage();
                        msg.what = action;
                        msg.arg1 = FAILED;
                        msg.obj = context.getString(R.string.server_error);
                        sendMessage(msg);
                        e.printStackTrace();
                    }
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Message msg = getMessage();
                msg.what = action;
                msg.arg1 = FAILED;
                // Every Volley failure, timeouts and HTTP error statuses alike, yields the same
                // network-error string, so the receiver cannot tell them apart.
                msg.obj = context.getString(R.string.network_error);
                sendMessage(msg);
            }
        };
        FormRequestWithJSONResult req = new FormRequestWithJSONResult(method, url, params, headers, listener, errorListener);
        sendRequest(req);
    }

    /**
     * Logs the URL and the headers under the tag EW, each header written as key=value plus a comma
     * in the map's iteration order, for example
     * Accept=application/json,Content-Type=application/json,.
     */
    public static void printURLWithHeader(String url, Map<String, String> params, Map<String, String> header) {
        StringBuffer sb = new StringBuffer();
        if (params != null) {
            Iterator<String> iterator = params.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = params.get(key);
                sb.append("" + key + "=" + value + ",");
            }
        }
        StringBuffer sbHer = new StringBuffer();
        if (header != null) {
            Iterator<String> iterator = header.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = header.get(key);
                sbHer.append("" + key + "=" + value + ",");
            }
        }
        Log.d("EW", "http url--> " + url);
        Log.d("EW", "http headers--> " + sbHer.toString());
    }
}
