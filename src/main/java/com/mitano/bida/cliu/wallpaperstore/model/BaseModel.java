/*
 * Base of every model: it keeps a Handler built from the caller's callback and a shared Volley
 * RequestQueue; subclasses implement doRealRequest to choose an endpoint, queue it with
 * sendRequest, and report back by filling a message from getMessage and posting it with
 * sendMessage.
 */
package com.mitano.bida.cliu.wallpaperstore.model;

import android.os.Handler;
import android.os.Message;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.Map;

/**
 * 处理业务逻辑的基类，负责发送网络请求，并将结果通过handler返回给presenter <br>
 * 构造函数中需要传递handler callback，在处理完数据请求后，将返回的数据封装后发送给handler，presenter根据返回的结果做处理。<br>
 * 使用{@link #getMessage()}获得msg并配置对应的参数，配置好后使用{@link #sendMessage(Message)}
 * 方法发送消息给相应的Presenter<br>
 */
public abstract class BaseModel {

    private Handler handler;
    private RequestQueue requestQueue;

    public BaseModel(Handler.Callback callback,
                     RequestQueue requestQueue) {
        // A Handler built this way binds to the constructing thread's Looper, so the model must be
        // created on a thread that has one.
        this.handler = new Handler(callback);
        this.requestQueue = requestQueue;
    }

    protected abstract void doRealRequest(int action,
                                          Map<String, String> params,
                                          Map<String, String> headers,
                                          Object... extraParams);

    protected Message getMessage() {
        return handler.obtainMessage();
    }

    protected void sendMessage(Message msg) {
        handler.sendMessage(msg);
    }

    protected void sendRequest(Request<?> request) {
        requestQueue.add(request);
    }
}
