/*
 * Routes customer-visit, salesman, product-type, sales-record and area-lookup actions to POST
 * requests. For each action code, doRealRequest picks the entity class the reply is parsed into
 * and the endpoint. It then passes both, with the caller's params and headers, to
 * doSpecifiedRequest inherited from BIDABaseModel. Several actions share a reply type: every add
 * or edit action yields a CommonEntity, and the province, city and county lookups all yield
 * AreaListEntity, so callers tell those apart by the action code alone.
 */
package com.mitano.bida.cliu.wallpaperstore.model;

import android.content.Context;
import android.os.Handler;

import com.mitano.bida.cliu.wallpaperstore.entity.AreaListEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.CommonEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileSalesRecordListEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileVisitListEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.ProductTypeListEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.VisitDetailDataEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.VisitDetailEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.VisitSalesManListEntity;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.Map;

public class VisitModel extends BIDABaseModel {
	/**
	 * The codes are not contiguous (1–5, then 9–12, then 116–118); each value must stay unique,
	 * because a duplicate case label in the switch below would not compile.
	 */
	public final static int ACTION_QUERY_VISIT = 1;
	public final static int ACTION_GAIN_VISIT_PIC = 2;
    public final static int ACTION_QUERY_SALES_MAN = 3;
	public final static int ACTION_ADD_VISIT = 4;
    public final static int ACTION_ADD_VISIT_V2 = 5;
    public final static int ACTION_GAIN_VISIT_DETAIL = 9;
    public final static int ACTION_EDIT_VISIT_V2 = 10;
    public final static int ACTION_FIND_PRODUCT_TYPE = 11;
    public final static int ACTION_FIND_CUSTOMER_SALES_RECORD = 12;
    public final static int ACTION_QUERY_PROVINCE = 116;    // 查询省份列表
    public final static int ACTION_QUERY_CITY = 117;
    public final static int ACTION_QUERY_COUNTY = 118;

    public VisitModel(Handler.Callback callback, Context context,
                      RequestQueue requestQueue) {
        super(callback, context, requestQueue);
    }

    /**
     * Every branch uses POST and forwards params and headers untouched, and only the entity class
     * and endpoint differ, so adding an action means a new constant plus one case here.
     */
    @Override
    protected void doRealRequest(int action, Map<String, String> params, Map<String, String> headers, Object... extraParams) {
        // Codes 6–8, 13–115 and anything above 118 match no case, so no request is sent.
        switch (action) {
            case ACTION_QUERY_VISIT:
                doSpecifiedRequest(action, CustomerProfileVisitListEntity.class, "http://portal.example/SalesPortal/services/rest/salesMan/findVisitRecords", Request.Method.POST, params, headers);
                break;
            case ACTION_GAIN_VISIT_PIC:
                // The picture lookup parses into VisitDetailDataEntity, which is distinct from the
                // VisitDetailEntity used by the detail action below.
                doSpecifiedRequest(action, VisitDetailDataEntity.class, "http://portal.example/SalesPortal/services/rest/salesMan/gainVisitPic", Request.Method.POST, params, headers);
                break;
            case ACTION_QUERY_SALES_MAN:
                doSpecifiedRequest(action, VisitSalesManListEntity.class, "http://portal.example/SalesPortal/services/rest/salesMan/findBizMans", Request.Method.POST, params, headers);
                break;
            case ACTION_ADD_VISIT:
                // Both add actions reply with CommonEntity but post to separate endpoints; the V2
                // action and the edit action share the record-style endpoints.
                doSpecifiedRequest(action, CommonEntity.class, "http://portal.example/SalesPortal/services/rest/salesMan/addVisit", Request.Method.POST, params, headers);
                break;
            case ACTION_ADD_VISIT_V2:
                doSpecifiedRequest(action, CommonEntity.class, "http://portal.example/SalesPortal/services/rest/salesMan/addVisitRecord", Request.Method.POST, params, headers);
                break;
            case ACTION_GAIN_VISIT_DETAIL:
                doSpecifiedRequest(action, VisitDetailEntity.class, "http://portal.example/SalesPortal/services/rest/salesMan/findVisitRecordDetail", Request.Method.POST, params, headers);
                break;
            case ACTION_EDIT_VISIT_V2:
                doSpecifiedRequest(action, CommonEntity.class, "http://portal.example/SalesPortal/services/rest/salesMan/updateVisitRecord", Request.Method.POST, params, headers);
                break;
            case ACTION_FIND_PRODUCT_TYPE:
                doSpecifiedRequest(action, ProductTypeListEntity.class, "http://portal.example/SalesPortal/services/rest/dict/findProductTypes", Request.Method.POST, params, headers);
                break;
            case ACTION_FIND_CUSTOMER_SALES_RECORD:
                // This action is handled by this model even though its endpoint sits in the
                // customer group, not the salesMan group.
                doSpecifiedRequest(action, CustomerProfileSalesRecordListEntity.class, "http://portal.example/SalesPortal/services/rest/customer/findCustomerSalesInfo", Request.Method.POST, params, headers);
                break;
            case ACTION_QUERY_PROVINCE:
                // Province, city and county all parse into AreaListEntity, so the level a reply
                // holds is known only from the action code that comes with it.
                doSpecifiedRequest(action, AreaListEntity.class, "http://portal.example/SalesPortal/services/rest/dict/findProvinces", Request.Method.POST, params, headers);
                break;
            case ACTION_QUERY_CITY:
                doSpecifiedRequest(action, AreaListEntity.class, "http://portal.example/SalesPortal/services/rest/dict/findCities", Request.Method.POST, params, headers);
                break;
            case ACTION_QUERY_COUNTY:
                doSpecifiedRequest(action, AreaListEntity.class, "http://portal.example/SalesPortal/services/rest/dict/findTowns", Request.Method.POST, params, headers);
                break;
        }
    }

}
