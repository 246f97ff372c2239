/* Stand-in for the WeChat pay SDK's PayReq (the payment service can't be had here): the prepaid order handed to the WeChat app. */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * The SDK's PayReq also has extData and its own getType.
 */
public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
