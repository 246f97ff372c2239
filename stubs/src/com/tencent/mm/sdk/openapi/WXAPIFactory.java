/*
 * Stand-in for the WeChat pay SDK's WXAPIFactory (the payment service can't be had here).
 * There is no WeChat app to pay in: sendReq answers the way WeChat does when the user backs out
 * of paying. It starts the app's own *.wxapi.WXPayEntryActivity with a pay answer (type 5) of
 * errCode -2 (cancelled), and handleIntent hands that answer to the activity. Nothing is paid.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    private static final String EXTRA_TYPE = "_wxapi_command_type";
    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                // Always true; nothing is registered.
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                // Only pay requests are answered here. Any other request gets false and nothing
                // happens, where the SDK would pass it to WeChat.
                if (!(req instanceof PayReq)) {
                    return false;
                }
                String entry = findPayEntryActivity(context);
                if (entry == null) {
                    return false;
                }
                Intent intent = new Intent();
                intent.setClassName(context.getPackageName(), entry);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(EXTRA_TYPE, 5);
                intent.putExtra(EXTRA_ERR_CODE, -2);
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                // Reads back only the extras that sendReq wrote and calls the handler at once, on
                // the calling thread.
                if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
                    return false;
                }
                final int type = intent.getIntExtra(EXTRA_TYPE, 0);
                BaseResp resp = new BaseResp() {
                    @Override
                    public int getType() {
                        return type;
                    }
                };
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -2);
                handler.onResp(resp);
                return true;
            }
        };
    }

    private static String findPayEntryActivity(Context context) {
        try {
            ActivityInfo[] activities = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            if (activities != null) {
                for (ActivityInfo info : activities) {
                    if (info.name.endsWith(".wxapi.WXPayEntryActivity")) {
                        return info.name;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
