/*
 * Fetches the latest version information with one POST action parsed into LastestVersionEntity. It
 * also overrides the progress dialog so that it is built on the application's current activity,
 * not on the model's context, using the context and pd state held by BIDAApplication's base model.
 */
package com.mitano.bida.cliu.wallpaperstore.model;

import android.content.Context;
import android.os.Handler;

import com.mitano.bida.cliu.wallpaperstore.BIDAApplication;
import com.mitano.bida.cliu.wallpaperstore.entity.LastestVersionEntity;
import com.mitano.bida.cliu.wallpaperstore.ui.SimpleProgressDialog;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.Map;

/**
 * 说明：最新版本信息模块
 */
public class UpdateVersionModel extends BIDABaseModel {

    public final static int ACTION_UPDATE_VERSION = 111;    // 更新版本

    public UpdateVersionModel(Handler.Callback callback, Context context, RequestQueue requestQueue) {
        super(callback, context, requestQueue);
    }

    @Override
    protected void doRealRequest(int action, Map<String, String> params, Map<String, String> headers, Object... extraParams) {
        // Only action 111 is handled; any other code returns without a request.
        switch (action) {
            case ACTION_UPDATE_VERSION:
                //获取最新版本信息
                doSpecifiedRequest(action, LastestVersionEntity.class, "http://portal.example/SalesPortal/services/rest/resource/getLastestVersion", Request.Method.POST, params, headers);
                break;
        }
    }

    @Override
    public void showProgressDialog(boolean isCanceledable) {
        // The dialog is built once, on the activity that is current at the first call, and reused
        // afterwards; context must belong to a BIDAApplication or the cast throws.
        if (pd == null) {
            pd = new SimpleProgressDialog(((BIDAApplication) context.getApplicationContext()).getCurrentActivity());
        }
        pd.setCancelable(isCanceledable);
        pd.show();
    }
}
