/*
 * Handles the customer-profile requests: listing, adding, editing and finding customers, customer
 * prices, sales records and details, and the sales-type filter list. Each action maps to one POST
 * endpoint and one result entity, and all go through BIDABaseModel, which adds headers and token
 * parameters before doRealRequest runs and later sends the parsed entity or an error text back
 * with msg.what set to the action. Adding and editing share CommonEntity, so a receiver tells them
 * apart only by msg.what.
 */
package com.mitano.bida.cliu.wallpaperstore.model;

import android.content.Context;
import android.os.Handler;

import com.mitano.bida.cliu.wallpaperstore.entity.CommonEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileDetailEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileFilterEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileListEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileSaleDataEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileSaleDetailListEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileVersionListEntity;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;

import java.util.Map;

/**
 * Function : 客户档案列表页model
 */
public class CustomerProfileModel extends BIDABaseModel {

    /**
     * Action codes are not contiguous; each must stay unique within this model because the reply
     * is routed by msg.what.
     */
    public static final int ACTION_QUERY_CUSTOMER_INFO = 1; //查询客户列表网络请求action
    public static final int ACTION_ADD_CUSTOMER_INFO = 3; //添加客户网络请求action
    public static final int ACTION_QUERY_CUS_PRICE = 4; //查询客户价格 action
    public static final int ACTION_QUERY_CUS_SALES_RECORD = 5; //查询客户销售记录 action
    public static final int ACTION_QUERY_CUS_SALES_DETAIL = 6; //获取某类销售的客户交易详情列表/获取成交详情记录
    public static final int ACTION_FIND_CUSTOMER_INFO = 7; //查找某类销售的客户信息
    public static final int ACTION_EDIT_CUSTOMER_INFO = 8; //编辑客户信息的网络请求

    /**
     * Its value is only compared in the switch below and returned as msg.what, so it can be any
     * int not used by another action here.
     */
    public static final int ACTION_GAIN_CUSTOMER_FILTERS = 112; //获取销售分类信息

    //参数URL：修改客户信息
    //方法：POST

    public CustomerProfileModel(Handler.Callback callback, Context context,
                                RequestQueue requestQueue) {
        super(callback, context, requestQueue);
    }

    /**
     * doRealRequest
     * 参数URL：查询客户列表
     * 方法
     * POST
     */
    @Override
    protected void doRealRequest(int action, Map<String, String> params,
                                 Map<String, String> headers,
                                 Object... extraParams) {
        // An int that matches no case queues nothing and gets no reply, leaving any progress
        // dialog shown by doRequest on screen.
        switch (action) {
            case ACTION_QUERY_CUSTOMER_INFO:
                doSpecifiedRequest(action,
                        CustomerProfileListEntity.class,
                        "http://sales.example/SalesPortal" +
                                "/services/rest/customer/findCustomers",
                        Method.POST,
                        params,
                        headers);
                break;
            // Returns only CommonEntity, so arg1 carries the main result for the caller.
            case ACTION_ADD_CUSTOMER_INFO://添加客户
                doSpecifiedRequest(action,
                        CommonEntity.class,
                        "http://sales.example/SalesPortal" +
                                "/services/rest/customer/addCustomer",
                        Method.POST,
                        params,
                        headers);
                break;
            case ACTION_QUERY_CUS_PRICE://查询客户价格
                // Price results arrive as CustomerProfileVersionListEntity, so handlers for this
                // action cast msg.obj to that class.
                doSpecifiedRequest(action,
                        CustomerProfileVersionListEntity.class,
                        "http://sales.example/SalesPortal" +
                                "/services/rest/customer/queryCusPrice",
                        Method.POST,
                        params,
                        headers);
                break;
            case ACTION_QUERY_CUS_SALES_RECORD://查询客户销售记录
                // Sales records parse into CustomerProfileSaleDataEntity while the detail list
                // below uses CustomerProfileSaleDetailListEntity, so the two replies need
                // different casts.
                doSpecifiedRequest(action,
                        CustomerProfileSaleDataEntity.class,
                        "http://sales.example/SalesPortal" +
                                "/services/rest/customer/queryCusSalesRecord",
                        Method.POST,
                        params,
                        headers);
                break;
            case ACTION_QUERY_CUS_SALES_DETAIL://获取某类销售的客户交易详情列表/获取成交详情记录
                doSpecifiedRequest(action,
                        CustomerProfileSaleDetailListEntity.class,
                        "http://sales.example/SalesPortal" +
                                "/services/rest/customer/queryCusSalesDetail",
                        Method.POST,
                        params,
                        headers);
                break;
            case ACTION_FIND_CUSTOMER_INFO://查找某类销售的客户信息
                doSpecifiedRequest(action,
                        CustomerProfileDetailEntity.class,
                        "http://sales.example/SalesPortal" +
                                "/services/rest/customer/findCustomerInfo",
                        Method.POST,
                        params,
                        headers);
                break;
            case ACTION_EDIT_CUSTOMER_INFO://编辑客户信息的网络请求

                doSpecifiedRequest(action,
                        CommonEntity.class,
                        "http://sales.example/SalesPortal" +
                                "/services/rest/customer/updateCustomerInfo",
                        Method.POST,
                        params,
                        headers);
                break;
            // The filter list comes from the dictionary service rather than the customer service,
            // yet it travels the same path and returns under this action code.
            case ACTION_GAIN_CUSTOMER_FILTERS:
                doSpecifiedRequest(action,
                        CustomerProfileFilterEntity.class,
                        "http://sales.example/SalesPortal" +
                                "/services/rest/dict/findSaleTypes",
                        Method.POST,
                        params,
                        headers);
                break;
        }
    }
}
