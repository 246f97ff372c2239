/*
 * Shared constants kept in an interface, so every field is implicitly public, static and final.
 * The String and int values are compile-time constants that the compiler inlines into each class
 * that reads them, so a changed value reaches only classes that are recompiled. Most entries are
 * key names, status codes, or code values paired with display labels.
 */
package com.mitano.bida.cliu.wallpaperstore.common;

public interface Constants {
    String SYSTEM = "system";
    String TITLE = "title";
    String SAVE_USER_PREFERENCE = "bi_da_user_preference";
    String STATUS_Y = "Y";
    String STATUS_N = "N";
    /**
     * These codes are String values, while RESULT_100 to RESULT_120 below are ints, so the two
     * groups never compare equal across types.
     */
    String LOGIN_FIRST_CODE = "110001";
    String LOGIN_NON_FIRST_CODE = "110002";
    String EXPIRE_CODE = "999994";
    int RESULT_100 = 100;
    int RESULT_110 = 110;
    int RESULT_120 = 120;
    String ORDER_AMOUNT_ERROR = "140000";
    String VISIT_LIST_FIRST = "visit_list_first";
    String ACCOUNT_TYPE_COMMON = "common";
    String ACCOUNT_TYPE_LINKED = "linked";
    String USERNAME_SAVED = "username_saved";
    String PASSWORD_SAVED = "password_saved";
    String IS_SAVED_PASSWORD = "is_saved_password";
    String MD5_PASSWORD = "md5_password";
    String UNION_ACCOUNT_RELATION_STATUS_ACTIVE = "active";
    String UNION_ACCOUNT_RELATION_STATUS_INACTIVE = "inactive";
    String USER_MOBILE = "user_mobile";
    String ALIAS = "alias";
    String IS_SET_ALIAS = "is_set_alias";
    String USER_ID = "user_id";
    String DEVICE_ID = "device_id";
    String TRADER_INFO = "trader_info";
    String TRADER_QUERY_INFO = "trader_query_info";
    String QUERY_BILL_SHIPMENT = "shipment";
    String QUERY_BILL_PAYMENT = "payment";
    String QUERY_BILL_DISCOUNT = "discount";
    String QUERY_BILL_REJECTED = "rejected";
    /**
     * Each _DEC label pairs with the QUERY_BILL constant of the same stem above; for example,
     * QUERY_BILL_PAYMENT_DEC goes with payment.
     */
    String QUERY_BILL_SHIPMENT_DEC = "出货";
    String QUERY_BILL_PAYMENT_DEC = "付款";
    String QUERY_BILL_DISCOUNT_DEC = "折扣";
    String QUERY_BILL_REJECTED_DEC = "退货";
    String CUSTOMER_PROFILE_ENTITY = "customer_profile_entity";
    String VISIT_SALESMAN_ENTITY = "visit_salesman_entity";
    String CUSTOMER_PROFILE_VISIT_ENTITY = "customer_profile_visit_entity";
    String CUSTOMER_PROFILE_LIST = "customer_profile_list";
    String ORDER = "order";
    String ADDRESS = "address";
    String ORDERSUBMIT = "ORDERSUBMIT";
    String SHOWPRICE = "showPrice";
    /**
     * Order statuses come as code and _DESC label pairs. ORDER_STATUS_PREPARE holds OPEN, and the
     * codes mix upper and mixed case, so matching must use these exact strings.
     */
    String ORDER_STATUS_CONFIRMED = "Confirmed";
    String ORDER_STATUS_PREPARE = "OPEN";
    String ORDER_STATUS_CONFIRMED_DESC = "已确认";
    String ORDER_STATUS_PREPARE_DESC = "未处理";
    String ORDER_STATUS_START = "PROCESSED";
    String ORDER_STATUS_START_DESC = "已处理";
    String ORDER_STATUS_FINISH = "SHIPPED";
    String ORDER_STATUS_FINISH_DESC = "已出货";

    String PAY_TYPE = "paytype";
    String STORE = "store";
    String BOSS = "boss";
    String ADMIN = "admin";
    String CLERK = "clerk";
    String SUCCESS = "success";

    String SHOW_DETAIL = "show_detail";
    /**
     * SHOW_PRICE and SHOWPRICE above hold different strings, show_price and showPrice, so they are
     * not interchangeable.
     */
    String SHOW_PRICE = "show_price";

    String FORMAT_DATE_YMD = "yyyy-MM-dd";
    /**
     * In Java date patterns, MM is the month and mm would be minutes, and HH gives a 24-hour
     * clock.
     */
    String FORMAT_DATE_YMDHMS = "yyyy-MM-dd HH:mm:ss";

    String AMOUNT = "Amount";

    String ORDER_TOTAL_PRICE = "order_total_price";

    //跟踪类型
    String TRACKTYPES = "trackTypes";
    /**
     * TrackType and TRACKTYPES differ in both value and case.
     */
    String TrackType = "TrackType";

    //总条数
    String TOTAL = "total";

    String MSGSTR = "msgstr";

    String CODE = "code";

    String EXTRADATA = "extraData";
    String OPERATOR = "salesman";
    String START_DATE = "startDate";
    String END_DATE = "endDate";
    String FORMAT_DATE_YMD_POINT = "yyyy.MM.dd";

    String WXPAYRECEIVE = "com.mitano.bida.cliu.wallpaperstore.wxapi.WXPayReceiveBroadCast";
    String WXPAYAPPID = "WxpayAppId";
}
