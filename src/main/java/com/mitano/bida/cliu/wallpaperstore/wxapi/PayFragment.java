/*
 * Shows a bottom-dialog styled chooser for WeChat Pay or Alipay, computes a fee-inclusive total
 * from a rate, and asks the server for payment parameters through ShoppingCartModel. Order data
 * comes from the fragment arguments in initData. A submit click builds token and data JSON, and
 * the model's reply reaches handleMessage, which starts the Alipay flow via pay() or sends a
 * WeChat request via sendWXReq. The WeChat outcome arrives later as a broadcast from
 * WXPayEntryActivity, caught by the inner receiver, which closes the progress dialog and calls
 * back(). selectdState is shared by the click handlers, initPayParameter and the submit path, and
 * it decides which request is sent.
 */
package com.mitano.bida.cliu.wallpaperstore.wxapi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.MainQueryOrderEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.MainTraderEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.OrderSubmitRepEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.PayURLEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.PaymentEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.WXPayEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.ShoppingCartModel;
import com.mitano.bida.cliu.wallpaperstore.view.main.MainQueryOrderFragment;
import com.mitano.bida.cliu.wallpaperstore.view.shoppingcart.ShoppingCartExpressDeliveryFragmentNew;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayFragment extends WXPayFragment implements Handler.Callback {

    /**
     * 被选中的支付方式，微信支付
     */
    public static final int wxPaySelected = 1;

    /**
     * 被选中的支付方式，支付宝支付
     */
    public static final int aliPaySelected = 2;

    /**
     * Amount before the service fee, read from the "total" argument; every fee calculation
     * multiplies it by a rate.
     */
    private double total = 0;

    private String body; //商品或支付单简要描述
    private String orderNos; //商户系统内部的订单号
    private String subject; //商品的标题/交易标题/订单标题/订单关键字等。
    /**
     * PayDebt or PayOrder selects the label text in setAmountExtra; the value is also appended to
     * the attach and extraParam strings.
     */
    private String payType;
    /**
     * Order amount sent as orderAmt for Alipay and, through changeY2F, as amount for WeChat;
     * unlike the totalFee values it has no fee added.
     */
    private Double payOrder;

    /**
     * 选择支付完成按钮
     */
    private Button pay;

    /**
     * 微信支付选择框
     */
    private ImageView cb_wx_pay;

    /**
     * 支付宝选择框
     */
    private ImageView cb_ali_pay;

    /**
     * 取消支付按钮
     */
    private ImageButton btn_nav_header_right;

    /**
     * 选择微信的layout
     */
    private RelativeLayout rl_wx;

    /**
     * 选择支付宝的layout
     */
    private RelativeLayout rl_ali;

    /**
     * 手续费提示TextView
     */
    private TextView tv_amount_extra;

    /**
     * 被选中的支付方式
     */
    public int selectdState = 0;

    private MainQueryOrderFragment mainQueryOrderFragment;

    /**
     * Non-null exactly while the WeChat result receiver is registered; handleMessage checks it to
     * avoid registering twice, and onReceive clears it after unregistering.
     */
    private WXPayReceiveBroadCast wxPayReceiveBroadCaste;

    private Activity mActivity;

    private ShoppingCartExpressDeliveryFragmentNew shoppingCartExpressDeliveryFragmentNew;

    private MainTraderEntity.TraderInfo traderInfo;
    /**
     * Server-supplied rates and app ids; when null, every fee falls back to the rate 0.006 and
     * initPayParameter leaves both rows visible with no method preselected.
     */
    private PaymentEntity.PayParameter payParameter;

    /**
     * 按下返回键时返回
     */
    private View.OnKeyListener backlistener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            // Acts on key press, whereas the listener installed in getFocus acts on key release.
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                back();
                return true;
            }
            return false;
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    public Activity getMyActivity(){
        return mActivity;
    }
    public void setMainQueryOrderFragment(MainQueryOrderFragment mainQueryOrderFragment) {
        this.mainQueryOrderFragment = mainQueryOrderFragment;
    }

    @Override
    protected void bidaOnClick(final View v) {
        // Tapping a row first clears both marks and the state through setAllClickable, so only the
        // tapped method ends up marked and selected.
        switch (v.getId()) {
            case R.id.rl_wx: {
                // Example with the 0.006 fallback and total 100: total*rate is 0.6, keep2Point's
                // result is added to 100, and the label shows that sum with two decimals.
                double wxRate = 0.006;
                if(payParameter != null){
                    wxRate = Double.parseDouble(payParameter.getWxpayChargeRate());
                }
                setAmountExtra(wxRate);
                setAllClickable();
                selectdState = wxPaySelected;
                cb_wx_pay.setVisibility(View.VISIBLE);

                break;
            }
            case R.id.rl_ali: {
                double aliRate = 0.006;
                if(payParameter != null){
                    aliRate = Double.parseDouble(payParameter.getAlipayChargeRate());
                }
                setAmountExtra(aliRate);
                setAllClickable();
                selectdState = aliPaySelected;
                cb_ali_pay.setVisibility(View.VISIBLE);
                break;
            }

            case R.id.btn_shopping_cart_express_devilery_submit_order: {
                // Disabled to block a second submit while a request is running; it is enabled
                // again by the early returns in getPayUrl and getWxpayUrl, by handleMessage, or
                // just below when no method is chosen.
                v.setEnabled(false);
                if (selectdState == wxPaySelected) {
                    getWxpayUrl();
                } else if (selectdState == aliPaySelected) {
                    getPayUrl(String.valueOf(total), payType);
                } else {
                    Toast.makeText(getActivity(), "请选择支付方式", Toast.LENGTH_LONG).show();
                    v.setEnabled(true);
                }
                break;
            }
            case R.id.btn_nav_header_right: {
                back();
                break;
            }
        }
    }

    @Override
    protected void bidaonItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    protected void refreshData() {

    }

    @Override
    protected void LoadMoreData() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The ContextThemeWrapper applies MyDialogStyleBottom to this layout only. findView must
        // run before initEvent and initData, because both touch the views and initPayParameter may
        // hide rows or mark a method.
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.MyDialogStyleBottom);
        rootView = inflater.cloneInContext(contextThemeWrapper).inflate(R.layout.activity_pay_type, container, false);
        findView(rootView);
        initEvent();
        initData();
        initRightButton();
        return rootView;
    }

    /**
     * 设置所有的按钮都不选
     */
    private void setAllClickable() {
        // INVISIBLE rather than GONE keeps the rows' layout unchanged while the marks are cleared.
        cb_wx_pay.setVisibility(View.INVISIBLE);
        cb_ali_pay.setVisibility(View.INVISIBLE);
        selectdState = 0;
    }

    private void findView(View rootView) {
        pay = ((Button) rootView.findViewById(R.id.btn_shopping_cart_express_devilery_submit_order)); // 提交按钮
        cb_wx_pay = (ImageView) rootView.findViewById(R.id.radio_wx_pay);
        cb_ali_pay = (ImageView) rootView.findViewById(R.id.radio_ailpay);

        rl_ali = (RelativeLayout) rootView.findViewById(R.id.rl_ali);
        rl_wx = (RelativeLayout) rootView.findViewById(R.id.rl_wx);
        tv_amount_extra = (TextView) rootView.findViewById(R.id.tv_amount_extra);
        btn_nav_header_right = (ImageButton) rootView.findViewById(R.id.btn_nav_header_right);
        configNavHeaderTitle(rootView, getString(R.string.pay_way));

    }

    public void initEvent() {
        pay.setOnClickListener(this);
        cb_wx_pay.setOnClickListener(this);
        cb_ali_pay.setOnClickListener(this);
        rl_ali.setOnClickListener(this);
        rl_wx.setOnClickListener(this);
        btn_nav_header_right.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        getFocus();
    }

    /**
     * 获取焦点并设置返回按钮
     */
    private void getFocus() {
        // The root view must be focusable and focused to receive key events; this is repeated on
        // every onResume.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only on release means one back press calls back() once.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    back();
                    return true;
                }
                return false;
            }
        });
    }

    public void initData() {
        Bundle bundle = getArguments();
        // getArguments must not be null here or this call throws; a missing numeric key reads as
        // 0.0.
        total = bundle.getDouble("total");
        // The superclass keeps its own String copy of the amount.
        super.total = String.valueOf(total);
        payType = bundle.getString("paytype");
        payOrder = bundle.getDouble("PayOrder");

        OrderSubmitRepEntity orderSubmitRepEntity = (OrderSubmitRepEntity) bundle.getSerializable("ORDERSUBMIT");
        if (orderSubmitRepEntity != null) {
            subject = orderSubmitRepEntity.getSubject();
            orderNos = orderSubmitRepEntity.getOrderNos();
            body = orderSubmitRepEntity.getBody();
        }

        // If both order objects are present, these query-order values win because they are
        // assigned last.
        MainQueryOrderEntity.QueryOrderInfo queryOrderInfo = (MainQueryOrderEntity.QueryOrderInfo) bundle.getSerializable(MainQueryOrderEntity.class.getSimpleName());
        if (queryOrderInfo != null) {
            subject = queryOrderInfo.getSubject();
            orderNos = queryOrderInfo.getOrderId();
            body = queryOrderInfo.getBody();
        }

        traderInfo = (MainTraderEntity.TraderInfo) bundle.getSerializable("trader_info");
        payParameter = (PaymentEntity.PayParameter)bundle.getSerializable("PayParameter");
        // payType must already be set, because setAmountExtra dereferences it; the model is
        // created afterwards, and initPayParameter does not use it.
        initPayParameter();
        model = new ShoppingCartModel(this, getActivity(), getRequestQueue());
    }



    public void initRightButton() {
        // The header's right button gets the cancel icon and the same click handler, which routes
        // to back().
        ImageButton rightButton = getRightButton(rootView);
        rightButton.setImageResource(R.drawable.cancel_pay);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);

    }

    /**
     * Every finish status, success or not, closes the chooser through back().
     */
    @Override
    public void handlePayFinish(String status) {
         /*支付完成返回*/
        back();
    }

    @Override
    public void onRefreshPage() {

    }

    /**
     * 设置微信和支付宝的总金额
     *
     * @param i 手续费费率
     */
    public void setAmountExtra(double i) {
        // payType must be non-null; any value other than PayDebt or PayOrder leaves the format
        // empty, so the label is cleared.
        String result = "";
        if (payType.equals("PayDebt")) {
            result = "充值总金额%s元(包含手续费%s元)";
        } else if (payType.equals("PayOrder")) {
            result = "支付总金额%s元(包含手续费%s元)";
        }
        // The fee is total*rate passed through keep2Point and then added to total; the sum is
        // formatted with the pattern 0.00, while the fee is inserted through %s as a raw double.
        double tempCount = keep2Point(total * i);
        double res = total + tempCount;
        DecimalFormat df = new DecimalFormat("0.00");// 格式化小数
        String p = df.format(res);
        tv_amount_extra.setText(String.format(result, p, tempCount));
    }

    /**
     * 获取支付宝支付信息
     *
     * @param amount
     * @param payType
     */
    private void getPayUrl(String amount, String payType) {
        // Cleared so that pay() can only see data from this attempt's reply.
        onlinePayInfo = null;
        // All four values are required; if any is missing, the submit button is enabled again and
        // nothing is sent.
        if(traderInfo == null || body == null || orderNos == null || subject == null){
            pay.setEnabled(true);
            return;
        }
        // getLoginEntity must return a logged-in user, since its user id is read without a null
        // check.
        LoginEntity loginEntity = getLoginEntity();
        String uid = loginEntity.getUser().getUserId();
        String psw = getUserInfor("md5_password");
        JSONObject token = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            token.put("userId", uid);
            token.put("password", psw);
            token.put("traderId", traderInfo.getTraderId());
            data.put("subject", subject);
            data.put("outTraderNo", orderNos);
            data.put("orderAmt", payOrder);
            double rate = 0.006;
            if(payParameter != null){
                rate = Double.parseDouble(payParameter.getAlipayChargeRate());
            }
            // totalFee uses the same formula as the label in setAmountExtra, so the charged sum
            // matches the total shown.
            data.put("totalFee", total + keep2Point(total * rate));
            data.put("body", body);
            data.put("extraParam", traderInfo.getTraderId() + "-" + uid + "-" + payType);
        } catch (JSONException e) {
            // A failed put is only logged, and the request is still sent with the fields added so
            // far.
            e.printStackTrace();
        }

        Map<String, String> map = new HashMap<>();
        map.put("token", token.toString());
        map.put("data", data.toString());
        // The reply is handled in handleMessage under ACTION_GET_PAYURL.
        model.doRequest(ShoppingCartModel.ACTION_GET_PAYURL, true, true, map, null);
    }

    public void getWxpayUrl() {
        // Only traderInfo is checked here; a null subject, body or orderNos makes JSONObject.put
        // drop that key.
        if(traderInfo == null){
            pay.setEnabled(true);
            return;
        }
        JSONObject token = new JSONObject();
        JSONObject data = new JSONObject();
        LoginEntity loginEntity = getLoginEntity();
        String uid = loginEntity.getUser().getUserId();
        String psw = getUserInfor("md5_password");
        try {
            token.put("userId", uid);
            token.put("password", psw);
            token.put("traderId", traderInfo.getTraderId());
            double rate = 0.006;
            if(payParameter != null){
                rate = Double.parseDouble(payParameter.getWxpayChargeRate());
            }
            // Both amounts go through changeY2F and must parse as int; a NumberFormatException
            // escapes, since only JSONException is caught.
            data.put("amount", Integer.parseInt(changeY2F(payOrder))); //商品总额
            data.put("attach", traderInfo.getTraderId() + "-" + uid + "-" + payType);
            data.put("body", subject);
            data.put("detail", body);
            data.put("outTradeNo", orderNos);
            data.put("spbillCreateIp", NetWorkUtils.getLocalIpAddress(getActivity()));
            // Example with total 100 and rate 0.006: keep2Point receives 0.6, its result is added
            // to 100, and that sum goes to changeY2F.
            data.put("totalFee", Integer.parseInt(changeY2F(total + keep2Point(total * rate)))); //商品总额(包含费率)

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> map = new HashMap<>();
        map.put("token", token.toString());
        map.put("data", data.toString());
        model.doRequest(ShoppingCartModel.ACTION_WXPAYURL, true, true, map, null);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case ShoppingCartModel.ACTION_GET_PAYURL: { /*获取阿里支付方式*/
                // Re-enabled first, so every outcome, failures included, lets the user submit
                // again.
                pay.setEnabled(true);
                model.dismissProgressDialog();
                int status = msg.arg1;
                if (status == BIDABaseModel.SUCCEED) {
                    PayURLEntity payURLEntity = (PayURLEntity) msg.obj;
                    // A reply whose code equals the string 140000 only shows its message, and
                    // break leaves without starting payment.
                    if("140000".equals(payURLEntity.getCode())){
                        Toast.makeText(getActivity(), payURLEntity.getMsgstr(), Toast.LENGTH_LONG).show();
                        break;
                    }
                    onlinePayInfo = payURLEntity.getData();
                    // pay() depends on onlinePayInfo, which was just set from this reply.
                    pay();
                } else {
                    String errStr = (String)msg.obj;
                    if(!TextUtils.isEmpty(errStr))showPrompt(getActivity(),TYPE_TOAST,errStr,null);
                }
                break;
            }
            case ShoppingCartModel.ACTION_WXPAYURL: { /*获取微信支付方式*/
                pay.setEnabled(true);
                int status = msg.arg1;
                // On success the progress dialog stays up; WXPayReceiveBroadCast dismisses it when
                // the payment result arrives.
                if (status == BIDABaseModel.SUCCEED) {
                    WXPayEntity payURLEntity = (WXPayEntity) msg.obj;
                    if("140000".equals(payURLEntity.getCode())){
                        model.dismissProgressDialog();
                        Toast.makeText(getActivity(), payURLEntity.getMsgstr(), Toast.LENGTH_LONG).show();
                    }else{
                        // The action string must match the one WXPayEntryActivity broadcasts; the
                        // receiver is registered before sendWXReq, so it is in place before any
                        // result can arrive.
                        if (wxPayReceiveBroadCaste == null) {
                            wxPayReceiveBroadCaste = new WXPayReceiveBroadCast();
                            IntentFilter intentFilter = new IntentFilter();
                            intentFilter.addAction("com.mitano.bida.cliu.wallpaperstore.wxapi.WXPayReceiveBroadCast");
                            getActivity().registerReceiver(wxPayReceiveBroadCaste, intentFilter);
                        }
                        sendWXReq(payURLEntity);
                    }
                } else {
                    model.dismissProgressDialog();
                    String errStr = (String)msg.obj;
                    if(!TextUtils.isEmpty(errStr))showPrompt(getActivity(),TYPE_TOAST,errStr,null);
                }
                break;
            }
        }
        // Returning false lets the Handler also run its own handleMessage after this callback.
        return false;
    }

    public void initPayParameter(){
        if(payParameter == null) return;
        // Stored under WxpayAppId, which WXPayEntryActivity reads to create its WeChat API.
        saveUserInfor("WxpayAppId",payParameter.getWxpayAppId());

        // An empty WeChat app id hides the WeChat row; otherwise WeChat is preselected and its fee
        // is shown.
        String wxAppId = payParameter.getWxpayAppId();
        if(wxAppId == null || "".equals(wxAppId))
        {
            rl_wx.setVisibility(View.GONE);
        }else{
            selectdState = wxPaySelected;
            cb_ali_pay.setVisibility(View.GONE);
            cb_wx_pay.setVisibility(View.VISIBLE);
            setAmountExtra(Double.parseDouble(payParameter.getWxpayChargeRate()));
        }

        String aliPID = payParameter.getAlipayPID();
        if(aliPID == null || "".equals(aliPID))
        {
            rl_ali.setVisibility(View.GONE);
        }else {
            // Alipay is preselected only when WeChat is unavailable, so WeChat wins when both ids
            // exist; when both are empty, both rows are hidden and selectdState stays 0.
            if(wxAppId == null || "".equals(wxAppId)) {
                selectdState = aliPaySelected;
                cb_ali_pay.setVisibility(View.VISIBLE);
                cb_wx_pay.setVisibility(View.GONE);
                setAmountExtra(Double.parseDouble(payParameter.getAlipayChargeRate()));
            }
        }
    }

    public void setShoppingCartExpressDeliveryFragmentNew(ShoppingCartExpressDeliveryFragmentNew shoppingCartExpressDeliveryFragmentNew) {
        this.shoppingCartExpressDeliveryFragmentNew = shoppingCartExpressDeliveryFragmentNew;
    }

    /**
     * In the shopping-cart flow this returns to the order check step; otherwise the view is hidden
     * and the query-order page, if one was set, is refreshed.
     */
    public void back(){
        if(shoppingCartExpressDeliveryFragmentNew != null){
            shoppingCartExpressDeliveryFragmentNew.toOrderCheck();
        }else{
            rootView.setVisibility(View.GONE);
            if(mainQueryOrderFragment != null)mainQueryOrderFragment.onRefreshPage();
        }
    }

    /**
     * Inner class, so it can reach the enclosing fragment's receiver field, model and back().
     */
    public class WXPayReceiveBroadCast extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // The null check makes any later delivery a no-op; the field is cleared only after
            // unregistering, because unregisterReceiver needs the registered instance.
            if(wxPayReceiveBroadCaste != null) {
                if(model != null) model.dismissProgressDialog();

                back();
                // getActivity must still return the host here, or this call throws.
                getActivity().unregisterReceiver(wxPayReceiveBroadCaste);
                wxPayReceiveBroadCaste = null;
            }
        }
    }
}
