/*
 * Receives WeChat SDK callbacks. It creates the API with the app id that PayFragment stores,
 * passes the launching intent and each new intent to handleIntent, and for a payment response
 * broadcasts a result text under the action that WXPayReceiveBroadCast listens for, then finishes.
 * Incoming requests are ignored.
 */
package com.mitano.bida.cliu.wallpaperstore.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付回调接口，
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
        
    private IWXAPI api;

	@Override
    public void onCreate(Bundle savedInstanceState) {
    	// requestWindowFeature is called before super.onCreate, ahead of any content being set, so
    	// the window has no title bar.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
     	super.onCreate(savedInstanceState);
     	
		// Read under the same key that PayFragment.initPayParameter saves.
		String wxpayAppId = getUserInfor("WxpayAppId");
 	   	api = WXAPIFactory.createWXAPI(this, wxpayAppId);

        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void bidaOnClick(View view) {

    }

    @Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return this newest intent instead of the one that launched the
		// activity.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
        Intent intent = new Intent();
        // 5: 微信支付的回调类型
        if(resp.getType() == 5){
            // errCode 0 sends the success text, -2 the cancel text, and any other value the
            // failure text; all three use the same action, so only the data extra differs.
            if(resp.errCode == 0){
                 intent.putExtra("data", "订单支付成功");
                 intent.setAction("com.mitano.bida.cliu.wallpaperstore.wxapi.WXPayReceiveBroadCast");
                 sendBroadcast(intent);
            }else if(resp.errCode == -2) {
                intent.putExtra("data", "订单支付取消");
                intent.setAction("com.mitano.bida.cliu.wallpaperstore.wxapi.WXPayReceiveBroadCast");
                sendBroadcast(intent);
            }else{
                intent.putExtra("data", "订单支付失败");
                intent.setAction("com.mitano.bida.cliu.wallpaperstore.wxapi.WXPayReceiveBroadCast");
                sendBroadcast(intent);
            }
            // Responses of other types leave the activity open.
            finish();
        }
	}
}
