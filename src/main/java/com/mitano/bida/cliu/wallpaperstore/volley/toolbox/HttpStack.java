package com.mitano.bida.cliu.wallpaperstore.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;

/**
 * 一个通过HTTP与服务器通讯的抽象概念。实现应该处理阻塞I/O的处理和错误检查。它 不应该
 *自动增加头，如 User-Agent、 Host或 Content-Length。并且这是必须的
 * 直接将请求的数据加入该请求中。
 */
public interface HttpStack {
    /**
     * 执行一个HTTP请求并返回一个HTTP回复
     * @param request 被认为要执行的请求
     * @param additionalHeaders  另外要包含在请求中的头
     * @return 来自于服务的响应
     */
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError;
}
