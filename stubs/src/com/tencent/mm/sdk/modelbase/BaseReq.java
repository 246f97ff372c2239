/* Stand-in for the WeChat pay SDK's BaseReq (the payment service can't be had here): a request sent to the WeChat app. */
package com.tencent.mm.sdk.modelbase;

/**
 * Empty, unlike the SDK's BaseReq, which has transaction and openId fields and a getType method.
 */
public abstract class BaseReq {
}
