package com.mitano.bida.cliu.wallpaperstore.volley.toolbox;

import com.android.volley.AuthFailureError;

/**
 * 请求认证时使用的接口。
 *
 */
public interface Authenticator {
    /**
     * 同步获取身份认证凭据
     */
    public String getAuthToken() throws AuthFailureError;

    /**
     * 使给定的认证凭据失效
     *
     */
    public void invalidateAuthToken(String authToken);
}
