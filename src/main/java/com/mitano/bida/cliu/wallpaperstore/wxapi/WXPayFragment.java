/*
 * Sends a WeChat Pay request built from the prepay fields in a WXPayEntity. When the request
 * cannot be sent, it shows an error, resets the shopping cart selection and unwinds the fragment
 * back stack. changeY2F turns a yuan amount into whole fen as a string.
 */
package com.mitano.bida.cliu.wallpaperstore.wxapi;

import android.widget.Toast;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.bdinterface.IFragmentBackClose;
import com.mitano.bida.cliu.wallpaperstore.entity.WXPayEntity;
import com.mitano.bida.cliu.wallpaperstore.model.ShoppingCartModel;
import com.mitano.bida.cliu.wallpaperstore.view.main.MainQueryOrderFragment;
import com.mitano.bida.cliu.wallpaperstore.view.shoppingcart.ShoppingCartExpressDeliveryFragment;
import com.mitano.bida.cliu.wallpaperstore.view.shoppingcart.ShoppingCartFragment;
import com.com.alipay.sdk.pay.util.AliPayFragment;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.math.BigDecimal;

public abstract class WXPayFragment extends AliPayFragment {

    private IWXAPI api;
    public IFragmentBackClose iFragmentBackClose;
    public ShoppingCartModel model;

    /**
     * Optional; when set, it is closed after a failed send.
     */
    public void setiFragmentBackClose(IFragmentBackClose iFragmentBackClose) {
        this.iFragmentBackClose = iFragmentBackClose;
    }

    // Converts yuan to fen, rounded to the nearest whole fen
    public String changeY2F(double total){
        // valueOf goes through the shortest decimal text, so 12.34 becomes 1234.00 rather than a
        // binary-noise value; 0.125 becomes 12.500 and Math.round gives 13.
        String currency = BigDecimal.valueOf(total).multiply(new BigDecimal(100)).toString();
        return String.valueOf(Math.round(Double.parseDouble(currency)));
    }

    public void sendWXReq(WXPayEntity payURLEntity) {
        // A new client is created and the app id registered on every call, before sendReq, using
        // the app id from the same entity.
        IWXAPI api = WXAPIFactory.createWXAPI(getActivity().getApplication(), null);
        WXPayEntity.WXPayParameter data = payURLEntity.getData();
        api.registerApp(data.getAppid());
        PayReq request = new PayReq();
        request.appId = data.getAppid();
        request.partnerId = data.getPartnerid();
        request.prepayId= data.getPrepayid();
        request.nonceStr= data.getNoncestr();
        request.timeStamp= data.getTimestamp();
        request.packageValue = data.getPackages();
        request.sign= data.getSign();
        boolean result = api.sendReq(request);
        // On a true result this method does nothing further.
        if(!result){
            Toast.makeText(getActivity().getApplication(), getString(R.string.order_wxpay_error), Toast.LENGTH_LONG).show();
            // Assumes a ShoppingCartFragment is still on the stack; its checked items are cleared
            // and the page reloaded before navigating back.
            ShoppingCartFragment cartFragment = (ShoppingCartFragment) findFragment(ShoppingCartFragment.class.getName());
            cartFragment.clearCheckedItems();
            cartFragment.onRefreshPage();
            if (iFragmentBackClose != null){
                iFragmentBackClose.close();
            }
            backToFragment(ShoppingCartExpressDeliveryFragment.class.getName());
            backToFragment(MainQueryOrderFragment.class.getName());
            // The progress dialog is dismissed only when a model was supplied.
            if (model != null){
                model.dismissProgressDialog();
            }
        }
    }

}
