/*
 * Names the request headers, endpoint paths and field keys for the app's JSON REST calls. The
 * outer fields hold the two header pairs and keys shared across endpoints. Each nested class holds
 * a PATH and, in most cases, the field keys that go with it, and a few classes add further paths.
 * Every value is a compile-time String, so callers read a value such as NetConstats.Login.PATH
 * without creating objects. The key values are used verbatim, so their spelling and case matter.
 */
package com.mitano.bida.cliu.wallpaperstore.common;

public class NetConstats {
    /**
     * Both headers carry the same JSON media type, so a request declares a JSON body and asks for
     * a JSON reply.
     */
    public static final String HEAD_KEY_CONTENT_TYPE = "Content-Type";
    public static final String HEAD_VALUE_CONTENT_TYPE = "application/json";
    public static final String HEAD_KEY_ACCEPT = "Accept";
    public static final String HEAD_VALUE_ACCEPT = "application/json";

    /**
     * Several nested classes redeclare KEY_TOKENS with the same value, tokens, so the outer and
     * nested constants resolve to the same string.
     */
    public static final String KEY_TOKENS = "tokens";
    public static final String KEY_USERID = "userId";
    public static final String KEY_CUSTOMER_ID = "customerId";
    public static final String KEY_PASSWORD = "password";
    /**
     * Despite the TRADEID spelling, the value is traderId.
     */
    public static final String KEY_QUERY_TRADEID = "traderId";
    //0：登录
    public static final class Login {
        public static final String PATH = "/services/rest/user/loginUser";
        /**
         * Login and Register use username in lower case, while IndividualEditInfo uses userName,
         * so these keys are not interchangeable.
         */
        public static final String KEY_USERNAME = "username";
    }

    //0：注册
    public static final class Register {
        public static final String PATH = "/services/rest/user/registerUser";
        public static final String KEY_USERNAME = "username";
    }

    //APP升级
    public static final class UpdateVersion {
        public static final String PATH = "/services/rest/resource/getLastestVersion";
        public static final String KEY_SOURCE = "source";
        public static final String KEY_MOBILE_VERSION = "mobileVersion";
    }

    //修改用户信息
    public static final class IndividualEditInfo {
        public static final String PATH = "/services/rest/user/amendUserInfo";
        public static final String KEY_REALNAME = "realName";
        public static final String KEY_USERPHONE = "userPhone";
        public static final String KEY_USERMOBILE = "userMobile";
        public static final String KEY_EMAIL = "email";
        public static final String KEY_COMPANYNAME = "companyName";
        public static final String KEY_COMPANYADDRESS = "companyAddress";
        public static final String KEY_CONTACT = "contact";
        /**
         * roleNo is camel case like the other keys in this class, unlike the all-lowercase
         * password keys in IndividualChPwd.
         */
        public static final String KEY_ROLENO = "roleNo";
        public static final String KEY_USERNAME = "userName";
        public static final String KEY_TOKENS = "tokens";
        public static final String KEY_USER_INFO = "userInfo";
    }




    //0：修改密码
    public static final class IndividualChPwd {
        public static final String PATH = "/services/rest/user/modifyPassword";
        /**
         * KEY_PASSWORDS holds passwords, which differs by one letter from the outer KEY_PASSWORD,
         * password.
         */
        public static final String KEY_NEW_PASSWORD = "newpassword";
        public static final String KEY_OLD_PASSWORD = "oldpassword";
        public static final String KEY_TOKENS = "tokens";
        public static final String KEY_PASSWORDS = "passwords";
    }


    /**
     * Key set for the order-creation path; the values are all lower case, including totalprice and
     * freight.
     */
    public static final class SHOPPING_CART_SUBMIT_ORDERS {

        /** 生成订单接口*/
        public static final String PATH = "/services/rest/bdorder/order";
        public static final String KEY_TOKENS = "tokens";
        public static final String KEY_ORDERS = "orders";
        /** 仓库id*/
        public static final String KEY_WAREHOUSE_ID = "warehouseId";
        /** 条目编号（顺序编号）*/
        public static final String KEY_BN = "bn";
        /** 商品编码（系统中唯一）*/
        public static final String KEY_PN = "pn";

        /** 收获地址*/
        public static final String KEY_ADDRESS = "address";
        /** 联系人*/
        public static final String KEY_CONTACT= "contact";
        /** 电话号码*/
        public static final String KEY_TEL = "tel";
        /** 备注*/
        public static final String KEY_REMARK = "remark";
        /** 总价*/
        public static final String KEY_TOTAL_PRICE = "totalprice";
        /** 运费*/
        public static final String KEY_FREIGHT = "freight";

        /**
         * pname, spec and unit follow the same lower-case style as the item keys bn and pn.
         */
        public static final String KEY_PNAME = "pname";
        public static final String KEY_SPEC = "spec";
        public static final String KEY_UNIT = "unit";


        /** 单价*/
        public static final String KEY_PRICE = "price";
        /** 数量*/
        public static final String KEY_NUMBER = "number";
    }

    /**
     * The check request reuses four SUBMIT keys with identical values (warehouseId, bn, pn and
     * number) but declares no address, price or freight keys.
     */
    public static final class SHOPPING_CART_CHECK_ORDERS {
        public static final String PATH = "/services/test/mobileService/checkOrder";
        public static final String KEY_TOKENS = "tokens";
        public static final String KEY_ORDERS = "orders";
        /** 仓库id*/
        public static final String KEY_WAREHOUSE_ID = "warehouseId";
        /** 条目编号（顺序编号）*/
        public static final String KEY_BN = "bn";
        /** 商品编码（系统中唯一）*/
        public static final String KEY_PN = "pn";
        /** 数量*/
        public static final String KEY_NUMBER = "number";
    }


    /**
     * The track-type class declares only the token key.
     */
    public static final class SHOPPING_CART_TRACK_TYPE {
        public static final String PATH = "/services/rest/dict/trackType";
        public static final String KEY_TOKENS = "tokens";
    }

    public static final class MainQueryBill {
        public static final String PATH = "/services/rest/bill/queryBill";
        public static final String KEY_TOKENS = "tokens";
        public static final String KEY_QUERY_CONDITIONS = "queryConditions";
        /**
         * startDate and endDate equal Constants.START_DATE and Constants.END_DATE, so either set
         * gives the same field names.
         */
        public static final String KEY_QUERY_START_DATE = "startDate";
        public static final String KEY_QUERY_END_DATE = "endDate";
    }

    public static final class MainTraderInventoryQuery {
        public static final String PATH = "/services/rest/inventory/queryInventory";
        public static final String KEY_TOKENS = "tokens";
        public static final String KEY_QUERY_CONDITIONS = "queryConditions";
        /**
         * The inventory key pn is the same string as the order item key KEY_PN.
         */
        public static final String KEY_QUERY_PN = "pn";
    }

    public static final class MainTraderList {
        /**
         * Only a path is declared, with no request keys in this class.
         */
        public static final String PATH = "/services/rest/trader/queryTraders";
    }

    public static final class MainTraderQueryInfo {
        public static final String PATH = "/services/rest/information/queryInformation";
        /**
         * One key, infoType, goes with this path; the detail class below uses infoId instead.
         */
        public static final String KEY_INFO_TYPE = "infoType";
    }

    public static final class MainTraderQueryInfoDetail {
        public static final String PATH = "/services/rest/information/queryInfoDetail";
        public static final  String KEY_INFO_ID = "infoId";
    }

    public static final class MainQueryBillDeatil {
        //出库单明细查询
        public static final String PATH = "/services/rest/bill/queryShipmentDetail";
        /**
         * queryConditions has the same value here as in MainQueryBill and
         * MainTraderInventoryQuery.
         */
        public static final String KEY_QUERY_CONDITIONS = "queryConditions";
        public static final  String KEY_SERIAL_NUMBER = "serialNumber";
    }

    /**
     * This class holds three paths, PATH, DETAIL_PATH and TRACK_PATH, with the orderId key and two
     * waybill keys beside them.
     */
    public static final class MainQueryOrder {
        public static final String PATH = "/services/rest/bdorder/queryOrder";
        public static final String DETAIL_PATH = "/services/rest/bdorder/queryOrderDetail";

        public static final String KEY_ORDER_ID = "orderId";
        public static final String TRACK_PATH = "/services/rest/express/trackPackage";
        /**
         * wayBillCode and wayBillNo differ only in their suffix, so pick the constant by its exact
         * name.
         */
        public static final String KEY_WAYBILL_CODE = "wayBillCode";
        public static final String KEY_WAYBILL_NO = "wayBillNo";
    }

    /**
     * GROUP, BOSS and SALESMAN all set PATH to the same string. GROUP and BOSS also share
     * TODAY_SALE_PATH and both keys, and differ only in RANK_PATH.
     */
    public static final class GROUP {
        public static final String PATH = "/services/rest/statistics/gainSales";
        public static final String KEY_QUERY_CONDITIONS = "queryConditions";
        public static final String PAGE_INFO = "pageInfo";
        public static final String TODAY_SALE_PATH = "/services/rest/statistics/queryTodaySale";
        public static final String RANK_PATH = "/services/rest/statistics/queryGroupRank";

    }

    /**
     * Each class holds its own value, so editing BOSS.RANK_PATH leaves GROUP unchanged.
     */
    public static final class BOSS {
        public static final String PATH = "/services/rest/statistics/gainSales";
        public static final String KEY_QUERY_CONDITIONS = "queryConditions";
        public static final String PAGE_INFO = "pageInfo";
        public static final String TODAY_SALE_PATH = "/services/rest/statistics/queryTodaySale";
        public static final String RANK_PATH = "/services/rest/customer/queryCustomerRank";

    }

    public static final class SALESMAN {
        public static final String PATH = "/services/rest/statistics/gainSales";
        /**
         * Besides the shared PATH, SALESMAN has two paths of its own and declares no request keys.
         */
        public static final String SALES_MAN_STATICS_PATH = "/services/rest/salesMan/querySalesmanStatistics";
        public static final String TODAY_BUSINESS_PATH = "/services/rest/statistics/queryTodayBusiness";
        public static final String RANK_PATH = "services/test/mobileService/queryCustomerRank";
    }

    /**
     * Both relation-query classes declare only a path.
     */
    public static final class UNION_ACCOUNT_QUERY_RELATIONS {
        public static final String PATH = "/services/rest/user/queryRelations";
    }

    public static final class UNION_ACCOUNT_GAIN_ACCOUNT_INFO {
        public static final String PATH = "/services/rest/user/gainOneAccInfo";
    }


    /**
     * The account-creation keys drop the KEY_ prefix. LINDED holds linked, the same value as
     * Constants.ACCOUNT_TYPE_LINKED.
     */
    public static final class UNION_ACCOUNT_CREATE {
        public static final String PATH = "/services/rest/user/registerOneAcc";
        public static final String USERNAME = "username";
        public static final String PASSWORD = "password";
        public static final String STORENAME = "storeName";
        public static final String CONTACT = "contact";
        public static final String CONTACT_WAY = "contactWay";
        public static final String ADDRESS = "address";
        public static final String LINDED ="linked";
    }

    public static final class UNION_ACCOUNT_ADD_RELATION {
        public static final String PATH = "/services/rest/user/addRelation";
        /**
         * Keys come as two user and password pairs, source and target, plus a relation key.
         */
        public static final String KEY_SOURCE_USER = "sourceuser";
        public static final String KEY_SOURCE_USER_PASSWORD = "sourcepassword";
        public static final String KEY_TARGET_USER = "targetuser";
        public static final String KEY_TARGET_USER_PASSWORD = "targetpassword";
        /**
         * KEY_RELATION holds relation both here and in UNION_ACCOUNT_REMOVE_RELATION.
         */
        public static final String KEY_RELATION = "relation";
    }

    public static final class UNION_ACCOUNT_REMOVE_RELATION {
        public static final String PATH = "/services/rest/user/removeRelation";
        /**
         * The removal keys are removeId and the same relation key as the add class.
         */
        public static final String KEY_REMOVE_ID = "removeId";
        public static final String KEY_RELATION = "relation";
    }
}
