/*
 * Maps three account-relation action codes to POST requests, each handed to the inherited
 * doSpecifiedRequest with the action, the entity class to parse the reply into, an endpoint, and
 * the caller's params and headers. The query action expects a UnionAccountRelationEntity, while
 * add and remove both expect a CommonEntity. doRealRequest is the only hook this subclass supplies
 * to BIDABaseModel.
 */
package com.mitano.bida.cliu.wallpaperstore.model;

import android.content.Context;
import android.os.Handler;

import com.mitano.bida.cliu.wallpaperstore.entity.CommonEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.UnionAccountRelationEntity;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.Map;

public class UnionAccountRelationModel extends BIDABaseModel {
  /**
   * Codes 13 to 15 are what callers pass as action and what doSpecifiedRequest receives, so each
   * must stay unique within this model.
   */
  public final static int ACTION_QUERY_RELATIONS = 13;
  public final static int ACTION_ADD_RELATION = 14;
  public final static int ACTION_REMOVE_RELATION = 15;

  public UnionAccountRelationModel(Handler.Callback callback, Context context,
      RequestQueue requestQueue) {
    super(callback, context, requestQueue);
  }

  @Override
  protected void doRealRequest(int action, Map<String, String> params,
      Map<String, String> headers, Object... extraParams) {
    // There is no default branch, so an action outside 13–15 sends no request and returns
    // silently.
    switch (action) {
      case ACTION_QUERY_RELATIONS:
        doSpecifiedRequest(action, UnionAccountRelationEntity.class, "http://portal.example/SalesPortal/services/rest/user/queryRelations", Request.Method.POST, params, headers);
        break;
      
      case ACTION_ADD_RELATION:
        doSpecifiedRequest(action, CommonEntity.class, "http://portal.example/SalesPortal/services/rest/user/addRelation", Request.Method.POST, params, headers);
        break;
        
      case ACTION_REMOVE_RELATION:
        doSpecifiedRequest(action, CommonEntity.class, "http://portal.example/SalesPortal/services/rest/user/removeRelation", Request.Method.POST, params, headers);
        break;
    }
  }
}
