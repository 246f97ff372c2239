/* Stand-in for the WeChat pay SDK's BaseResp (the payment service can't be had here): the answer the WeChat app sends back. */
package com.tencent.mm.sdk.modelbase;

/**
 * Holds only errCode; the SDK's BaseResp also carries errStr, transaction and openId.
 */
public abstract class BaseResp {

    /** 0 paid, -2 cancelled by the user. */
    public int errCode;

    /** 5 for a pay answer. */
    public abstract int getType();
}
