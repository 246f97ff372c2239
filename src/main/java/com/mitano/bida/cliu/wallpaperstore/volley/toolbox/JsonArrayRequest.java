/*
 * Sends a GET request with no body and turns the response bytes into a JSONArray. The bytes are
 * decoded with the charset named in the response headers, and cache metadata parsed from the same
 * response is attached. A failed decoding or invalid JSON comes back as a ParseError result
 * instead of being thrown, so the error listener receives it.
 */
package com.mitano.bida.cliu.wallpaperstore.volley.toolbox;

import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 对发送和接收 {@link JSONArray} 作出回应的请求
 */
public class JsonArrayRequest extends JsonRequest<JSONArray> {

    /**
     * 一个GET请求，并期望从响应中返回一个JSONArray。
     */
    public JsonArrayRequest(String url, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        // The null request body means nothing is written with the GET.
        super(Method.GET, url, null, listener, errorListener);
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            return Response.success(new JSONArray(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }
}
