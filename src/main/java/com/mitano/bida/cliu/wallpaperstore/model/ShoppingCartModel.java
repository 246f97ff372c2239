/*
 * Drives the checkout steps of the shopping cart as ten POST actions, each passed to
 * BIDABaseModel's doSpecifiedRequest with its own endpoint and reply entity. The actions cover
 * checking an order's stock, submitting it, listing shipping types, recalculating freight and
 * listing payment methods. They also cover getting Alipay or WeChat Pay order data, cancelling a
 * sales order, and loading customer and default delivery contact addresses. Callers fill params
 * for each step; the switch adds nothing to them and ignores unknown actions.
 */
package com.mitano.bida.cliu.wallpaperstore.model;

import android.content.Context;
import android.os.Handler;

import com.mitano.bida.cliu.wallpaperstore.entity.AddressEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.CommonEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.CustAddressEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.OrderSubmitRepEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.PayURLEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.PaymentEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.ShippingFreightEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.ShoppingCartCheckOrderEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.ShoppingCartTrackTypeEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.WXPayEntity;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.Map;

/**
 *
 * 购物车
 *
 */

public class ShoppingCartModel extends BIDABaseModel {

    /**
     * 查询订单是否有库存
     */
    public final static int ACTION_CHECK_ORDERS = 1;
    /**
     * 提交订单
     */
    public final static int ACTION_SUBMIT_ORDERS = 2;

    /**
     * 运送方式获取列表
     */
    public final static int ACTION_TRACK_TYPE = 3;
    /**
     * 运费更新
     */
    public final static int ACTION_CALL_FREIGHT = 4;

    /**
     * 获取支付宝支付URL及订单信息
     */
    public final static int ACTION_GET_PAYURL = 5;

    /**
     * 取消订单
     */
    public final static int ACTION_CANCEL = 6;


    /**
     * 获取付款方式列表
     */
    public final static int ACTION_PAYMENTS = 7;

    /**
     * 获取微信支付URL及订单信息
     */
    public final static int ACTION_WXPAYURL = 8;

    /**
     * 获取用户地址
     */
    public final static int ACTION_FINDCUSTADDRESS = 9;

    /**
     * 获取物流方式默认联系人地址信息(送货上门的默认联系人信息)
     */
    public final static int ACTION_USERDEFAULTCONTACT = 10;

    /**
     * Arguments go straight to BIDABaseModel, and the model keeps no state of its own between
     * actions.
     */
    public ShoppingCartModel(Handler.Callback callback, Context context,
                             RequestQueue requestQueue) {
        super(callback, context, requestQueue);
    }

    @Override
    protected void doRealRequest(int action, Map<String, String> params,
                                 Map<String, String> headParams, Object... obj) {
        switch (action) {
            // The stock check posts to a services/test/mobileService path, unlike the
            // services/rest endpoints of the other actions, and parses into
            // ShoppingCartCheckOrderEntity.
            case ACTION_CHECK_ORDERS:
                doSpecifiedRequest(
                        action,
                        ShoppingCartCheckOrderEntity.class,
                        "http://portal.example/SalesPortal/services/test/mobileService/checkOrder",
                        Request.Method.POST, params, headParams);
                break;
            // Submission replies parse into OrderSubmitRepEntity; the same bdorder service also
            // handles cancellation under ACTION_CANCEL.
            case ACTION_SUBMIT_ORDERS:
                doSpecifiedRequest(
                        action,
                        OrderSubmitRepEntity.class,
                        "http://portal.example/SalesPortal/services/rest/bdorder/order",
                        Request.Method.POST, params, headParams);
                break;
            // Shipping types come from the dictionary service's trackType endpoint and are parsed
            // into ShoppingCartTrackTypeEntity.
            case ACTION_TRACK_TYPE:
                doSpecifiedRequest(
                        action,
                        ShoppingCartTrackTypeEntity.class,
                        "http://portal.example/SalesPortal/services/rest/dict/trackType",
                        Request.Method.POST, params, headParams);
                break;

            // Freight is recomputed by the server through callFreight each time this action runs.
            // The client does no calculation and reads the result from ShippingFreightEntity.
            case ACTION_CALL_FREIGHT:
                doSpecifiedRequest(
                        action,
                        ShippingFreightEntity.class,
                        "http://portal.example/SalesPortal/services/rest/freight/callFreight",
                        Request.Method.POST, params, headParams);
                break;

            // Alipay and WeChat Pay use separate endpoints and entities: PayURLEntity here and
            // WXPayEntity under ACTION_WXPAYURL.
            case ACTION_GET_PAYURL:
                doSpecifiedRequest(
                        action,
                        PayURLEntity.class,
                        "http://portal.example/SalesPortal/services/rest/mpay/getAlipayUrl",
                        Request.Method.POST, params, headParams);
                break;

            // Cancellation needs only the generic CommonEntity reply, as does the sub-account
            // registration in UnionAccountCreateModel.
            case ACTION_CANCEL:
                doSpecifiedRequest(
                        action,
                        CommonEntity.class,
                        "http://portal.example/SalesPortal/services/rest/bdorder/cancelSalesOrder",
                        Request.Method.POST, params, headParams);
                break;
            // The payment method list is parsed into PaymentEntity.
            case ACTION_PAYMENTS:
                doSpecifiedRequest(
                        action,
                        PaymentEntity.class,
                        "http://portal.example/SalesPortal/services/rest/mpay/getPayments",
                        Request.Method.POST, params, headParams);
                break;
            case ACTION_WXPAYURL:
                doSpecifiedRequest(
                        action,
                        WXPayEntity.class,
                        "http://portal.example/SalesPortal/services/rest/mpay/getWxpayUrl",
                        Request.Method.POST, params, headParams);
                break;
            // Customer addresses come from the cust service into CustAddressEntity.
            // ACTION_USERDEFAULTCONTACT instead reads the user's default contact from the user
            // service into AddressEntity, so the two address lookups return different entity
            // types.
            case ACTION_FINDCUSTADDRESS:
                doSpecifiedRequest(
                        action,
                        CustAddressEntity.class,
                        "http://portal.example/SalesPortal/services/rest/cust/findCustAddress",
                        Request.Method.POST, params, headParams);
                break;
            case ACTION_USERDEFAULTCONTACT:
                doSpecifiedRequest(
                        action,
                        AddressEntity.class,
                        "http://portal.example/SalesPortal/services/rest/user/getUserDefaultContact",
                        Request.Method.POST, params, headParams);
                break;

            // Any value outside 1 to 10 falls through here, and no request is made.
            default:
                break;
        }
    }
}
