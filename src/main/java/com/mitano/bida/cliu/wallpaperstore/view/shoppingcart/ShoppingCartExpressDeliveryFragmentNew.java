/*
 * Runs the checkout step for express delivery of the chosen cart lines. On creation it reads the
 * trader, the chosen inventory lines, the goods total and a price-visibility flag from its
 * arguments, then asks for the customer address and the track types. Replies come back through
 * handleMessage, which fills the address and contact fields, picks a default track type and asks
 * for freight once both the address text and the track-type text are non-empty. A freight reply
 * shows the amount and enables the submit button. A successful submit leads either to a payment
 * lookup and PayFragment or to a success dialog that returns to the cart.
 */
package com.mitano.bida.cliu.wallpaperstore.view.shoppingcart;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.entity.Address;
import com.mitano.bida.cliu.wallpaperstore.entity.AddressEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.CustAddressEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.DialogConfigEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.MainInventoryQueryEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.MainTraderEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.OrderSubmitRepEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.PaymentEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.ShippingFreightEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.ShoppingCartTrackTypeEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.ShoppingCartModel;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;
import com.mitano.bida.cliu.wallpaperstore.view.main.MainQueryOrderFragment;
import com.mitano.bida.cliu.wallpaperstore.view.shoppingcart.address.AddessListActivity;
import com.mitano.bida.cliu.wallpaperstore.wxapi.PayFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：快递信息提交
 */
public class ShoppingCartExpressDeliveryFragmentNew extends BaseFragment implements Handler.Callback {
    /**
     * Row that opens the track-type picker; its result comes back under RESULT_100.
     */
    private RelativeLayout rlLogisticsWay;
    private TextView logisticsWayValue;

    /**
     * Shows the goods total, or a no-permission text when showPrice is false.
     */
    private TextView goodsPrice;
    /**
     * Its text is the ship-to address sent in both the freight and the submit requests, and
     * checkData and checkSubmtOrderData test whether it is empty.
     */
    private TextView shoppingPositionAddress;
    /**
     * Shows freighPriceData after each successful freight reply.
     */
    private TextView freighPrice;
    /**
     * Row that opens the address list; addressEnabled disables it when the customer address is
     * locked.
     */
    private RelativeLayout rlShoppingPosition;

    private TextView consignee;//收货人
    /**
     * Free text sent as the order remark; the order can be submitted with it empty.
     */
    private TextView remark;

    private TextView relationPhone;//手机号
    private TextView fixationPhone;//固定电话

    /**
     * Only initFreighPrice turns it blue and enables it, so a freight reply must arrive before it
     * can be pressed.
     */
    private Button submitOrder;

    /**
     * Sends every request with this fragment as the callback, so each reply reaches handleMessage
     * under its action constant.
     */
    private ShoppingCartModel model;

    /**
     * Set either to the first row of the track-type reply or to the picker's choice; submitOrder
     * sends its code as the freight value.
     */
    private ShoppingCartTrackTypeEntity.TrackType trackType;//物流方式
    private MainTraderEntity.TraderInfo traderInfo;
    /**
     * Each entry becomes one JSON object in the freight payload and one in the submit payload.
     */
    private ArrayList<MainInventoryQueryEntity.InventoryQueryInfo> checkedOrders;
    /**
     * Kept as a string; toPay parses it with Double.parseDouble, so it must hold a number when
     * payment is reached.
     */
    private String totalPrice;
    /**
     * Rows from the track-type reply, passed to the picker as its list.
     */
    private ArrayList<ShoppingCartTrackTypeEntity.TrackType> trackTypes;
    private boolean showPrice;//价格权限 true:显示 false:不显示

    /**
     * Stays 0.0 until a freight reply arrives; it is sent as freight2 and added to the goods total
     * in toPay.
     */
    private double freighPriceData;//运费
    /**
     * Last chosen or default address, passed back to the address list so the list can show the
     * current choice.
     */
    private Address address;

    /**
     * Stored on a successful submit; toPay and toOrderCheck both read it, so neither may run
     * before that reply.
     */
    private OrderSubmitRepEntity orderSubmitRep;

    /**
     * Customer address from the find-address reply; addressEnabled puts its text in the address
     * field.
     */
    private CustAddressEntity.CustAddress custAddress;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.shopping_cart_express_delivery_new, null);
        // Passing this fragment as the callback is what routes the replies to handleMessage.
        model = new ShoppingCartModel(this, getActivity(), getRequestQueue());
        // The order matters: views must be found before initEvent sets listeners on them, and
        // initData must run before initTotalPrice and initAllowShipToChange, which read showPrice,
        // totalPrice and traderInfo.
        initView();
        initComponents();
        initEvent();
        initData();
        initTotalPrice();//商品总价
        initAllowShipToChange();
        return rootView;
    }

    /**
     * Arguments must be set before the view is created, because getArguments is read without a
     * null check.
     */
    public void initData() {
        Bundle bundle = getArguments();
        traderInfo = (MainTraderEntity.TraderInfo) bundle.getSerializable("trader_info");
        checkedOrders = (ArrayList<MainInventoryQueryEntity.InventoryQueryInfo>) bundle.getSerializable("order");
        totalPrice = bundle.getString("order_total_price");
        showPrice = bundle.getBoolean("showPrice");
    }

    public void initView() {
        rlLogisticsWay = (RelativeLayout) rootView.findViewById(R.id.rl_logistics_way);
        logisticsWayValue = (TextView) rootView.findViewById(R.id.tv_logistics_way_value);
        goodsPrice = (TextView) rootView.findViewById(R.id.tv_goods_price);
        shoppingPositionAddress = (TextView) rootView.findViewById(R.id.tv_shopping_position_address);//收货地址
        freighPrice = (TextView) rootView.findViewById(R.id.tv_freigh_price);
        rlShoppingPosition = (RelativeLayout) rootView.findViewById(R.id.rl_shopping_position);//收货地址
        consignee = (TextView) rootView.findViewById(R.id.tv_consignee);
        relationPhone = (TextView) rootView.findViewById(R.id.tv_relation_phone);
        fixationPhone = (TextView) rootView.findViewById(R.id.tv_fixation_phone);
        remark = (TextView) rootView.findViewById(R.id.tv_remark);
        // Keeps the remark field editable whatever the layout sets.
        remark.setEnabled(true);
        submitOrder = (Button) rootView.findViewById(R.id.btn_order_submit);
    }

    public void initEvent() {
        // All three listeners are this fragment, and bidaOnClick tells them apart by view id.
        rlLogisticsWay.setOnClickListener(this);
        rlShoppingPosition.setOnClickListener(this);
        submitOrder.setOnClickListener(this);
    }

    @Override
    protected void bidaOnClick(View v) {
        // Only the three ids registered in initEvent are handled; any other view id is ignored.
        switch (v.getId()) {
            case R.id.rl_shopping_position://收货地址
                shoppingPosition();
                break;
            case R.id.rl_logistics_way://物流方式
                logistics(v);
                break;
            case R.id.btn_order_submit:
                submitOrder();
                break;
        }
    }

    @Override
    protected void bidaonItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * 查询客户地址和物流方式
     */
    public void initAllowShipToChange() {
        // Sends both queries in turn without waiting on either. callFreight checks both fields, so
        // freight is asked for only by whichever of the two replies completes the address and the
        // track type.
        findCustAddress();
        findTrackType();
    }

    /**
     * 查询客户地址
     */
    public void findCustAddress() {
        // With no login entity the request is skipped silently, and the address field stays as the
        // layout left it.
        LoginEntity loginEntity = getLoginEntity();
        if (loginEntity != null) {
            String userId = loginEntity.getUser().getUserId();
            String password = getUserInfor("md5_password");
            Map<String, String> params = new HashMap<String, String>();
            params.put("userId", userId);
            params.put("password", password);
            // traderInfo must be non-null here; it comes from the "trader_info" argument.
            params.put("traderId", traderInfo.getTraderId());
            params.put("customerId", traderInfo.getCustomerId());
            Map<String, String> tokens = new HashMap<>();
            tokens.put("token", params.toString());
            // The params map is sent as a single "token" value in its Map string form.
            model.doRequest(ShoppingCartModel.ACTION_FINDCUSTADDRESS, true, true, tokens, null);
        }
    }

    /**
     * 查询物流方式
     */
    public void findTrackType() {
        // As in findCustAddress, nothing is sent when no user is logged in.
        LoginEntity loginEntity = getLoginEntity();
        if (loginEntity != null) {
            String userId = loginEntity.getUser().getUserId();
            String password = getUserInfor("md5_password");
            Map<String, String> params = new HashMap<String, String>();
            params.put("userId", userId);
            params.put("password", password);
            params.put("traderId", traderInfo.getTraderId());
            // The reply fills trackTypes, which logistics later hands to the picker.
            model.doRequest(ShoppingCartModel.ACTION_TRACK_TYPE, true, true, params, null);
        }
    }

    @Override
    protected void refreshData() {

    }

    @Override
    protected void LoadMoreData() {

    }

    @Override
    public void onRefreshPage() {

    }

    private void initComponents() {
        // Adds the back button and sets the header title from a string resource.
        showLeftButton(rootView);
        configNavHeaderTitle(rootView, this.getString(R.string.shopping_cart_express_title));
    }

    /**
     * Opens the track-type picker; onActivityResult reads the choice back under RESULT_100 and
     * then asks for freight again.
     */
    public void logistics(View view) {
        Intent intent = new Intent();
        intent.putExtra("trader_info", traderInfo);
        intent.setClass(getActivity(), LogisticsWayActivity.class);
        // trackTypes stays null until the track-type reply arrives, so the picker may open with no
        // list. The current choice is passed only when one exists, so the picker can show it.
        intent.putParcelableArrayListExtra("trackTypes", trackTypes);
        if (trackType != null) {
            intent.putExtra("TrackType", trackType);
        }
        startActivityForResult(intent, RESULT_100);
    }

    /**
     * 初始化物流方式
     */
    public void initogisticsWay() {
        // The label set here is what checkData and checkSubmtOrderData test and what callFreight
        // sends as the carrier name, so a null trackType leaves the label unchanged.
        if (trackType != null) {
            logisticsWayValue.setText(trackType.getName());
        }
    }

    public void initTotalPrice() {
        // For example, showPrice true and totalPrice "120.50" give "¥120.50"; a null totalPrice
        // leaves the layout's text. When showPrice is false the total is hidden behind a fixed
        // text.
        if (showPrice) {
            if (totalPrice != null) {
                goodsPrice.setText("¥" + totalPrice);
            }
        } else {
            goodsPrice.setText("¥未授权");
        }
    }

    /**
     * 运费计算
     */
    private void callFreight() {
        // Runs only when checkData passes. For example, if the track-type reply arrives first, the
        // address is still empty and nothing is sent; the later address reply then finds both
        // filled and sends the request.
        if (checkData()) {
            LoginEntity loginEntity = getLoginEntity();
            if (loginEntity != null) {
                String userId = loginEntity.getUser().getUserId();
                String password = getUserInfor("md5_password");
                // Unlike findCustAddress, the token here is a JSON object serialised to a string
                // rather than a Map's string form.
                JSONObject tokens = new JSONObject();
                JSONObject data = new JSONObject();
                try {
                    tokens.put("userId", userId);
                    tokens.put("password", password);
                    tokens.put("traderId", traderInfo.getTraderId());

                    data.put("shipToAddress", shoppingPositionAddress.getText().toString());
                    data.put("traderId", traderInfo.getTraderId());
                    JSONObject carrier = new JSONObject();
                    carrier.put("name", logisticsWayValue.getText().toString());
                    data.put("carrier", carrier);

                    JSONObject customer = new JSONObject();
                    customer.put("customerId", traderInfo.getCustomerId());
                    data.put("customer", customer);
                    JSONArray inventoryList = new JSONArray();
                    // Freight is priced per line from part number, quantity bought, standard price
                    // and price.
                    for (MainInventoryQueryEntity.InventoryQueryInfo inventoryQueryInfo : checkedOrders) {
                        JSONObject order = new JSONObject();
                        order.put("pn", inventoryQueryInfo.getPn());
                        order.put("number", inventoryQueryInfo.getNoBuyed());
                        order.put("standardPrice", inventoryQueryInfo.getStandardPrice());
                        order.put("price", inventoryQueryInfo.getPrice());
                        inventoryList.put(order);
                    }
                    data.put("inventoryList", inventoryList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", tokens.toString());
                params.put("data", data.toString());
                model.doRequest(ShoppingCartModel.ACTION_CALL_FREIGHT, false, false, params, null);
            }
        }
    }

    /**
     * 提交订单
     */
    public void submitOrder() {
        // Nothing happens without a trader; each failed field check shows its own toast.
        if (traderInfo != null) {
            if (checkSubmtOrderData()) {//验证数据
                LoginEntity loginEntity = getLoginEntity();
                if (loginEntity != null) {
                    String userId = loginEntity.getUser().getUserId();
                    String password = getUserInfor("md5_password");
                    JSONObject tokens = new JSONObject();
                    JSONArray orders = new JSONArray();
                    try {
                        tokens.put("userId", userId);
                        tokens.put("password", password);
                        tokens.put("traderId", traderInfo.getTraderId());
                        tokens.put("customerId", traderInfo.getCustomerId());
                        // Each chosen line is copied with its warehouse, batch and equivalent-part
                        // fields so the server can place the order line by line.
                        for (MainInventoryQueryEntity.InventoryQueryInfo inventoryQueryInfo : checkedOrders) {
                            JSONObject order = new JSONObject();
                            order.put("pn", inventoryQueryInfo.getPn());
                            order.put("pname", inventoryQueryInfo.getPname());
                            order.put("unit", inventoryQueryInfo.getUnit());
                            order.put("spec", inventoryQueryInfo.getSpec());
                            order.put("bn", inventoryQueryInfo.getBn());
                            order.put("number", inventoryQueryInfo.getNoBuyed());
                            order.put("price", inventoryQueryInfo.getPrice());
                            // totalprice is parsed to a double, so a non-numeric value throws
                            // NumberFormatException here.
                            order.put("totalprice", Double.parseDouble(inventoryQueryInfo.getTotalprice()));
                            order.put("warehouseId", inventoryQueryInfo.getWarehouseId());
                            order.put("fcWarehouseId", inventoryQueryInfo.getFcWarehouseId());
                            order.put("assignedBn", inventoryQueryInfo.getAssignedBn());
                            order.put("equalPn", inventoryQueryInfo.getEqualPn());
                            order.put("equalWarehouseId", inventoryQueryInfo.getEqualWarehouseId());
                            orders.put(order);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Map<String, String> params = new HashMap<String, String>();
                    // This request uses the key "tokens", while the other requests in this file
                    // use "token".
                    params.put("tokens", tokens.toString());
                    params.put("orders", orders.toString());
                    params.put("contact", consignee.getText().toString());
                    params.put("address", shoppingPositionAddress.getText().toString());
                    // Mobile and fixed phone are joined with a comma; a mobile "A" with an empty
                    // fixed phone gives "A,".
                    params.put("tel", relationPhone.getText().toString() + "," + fixationPhone.getText().toString());
                    params.put("remark", remark.getText().toString());
                    params.put("platform", "Android");
                    // freight carries the track-type code and freight2 the computed amount, which
                    // is 0.0 when no freight reply has arrived.
                    params.put("freight", trackType.getCode());
                    params.put("freight2", String.valueOf(freighPriceData));
                    model.doRequest(ShoppingCartModel.ACTION_SUBMIT_ORDERS, true, true, params, null);
                }
            }
        }
    }


    /**
     * Requested only when the customer address may be changed; see the ACTION_FINDCUSTADDRESS
     * branch of handleMessage.
     */
    public void getUserDefaultContact() {
        LoginEntity loginEntity = getLoginEntity();
        if (loginEntity != null) {
            String userId = loginEntity.getUser().getUserId();
            String password = getUserInfor("md5_password");
            Map<String, String> params = new HashMap<String, String>();
            params.put("userId", userId);
            params.put("password", password);
            Map<String, String> tokens = new HashMap<>();
            tokens.put("token", params.toString());
            // The reply fills the contact fields from the returned default address and then
            // requests freight.
            model.doRequest(ShoppingCartModel.ACTION_USERDEFAULTCONTACT, false, false, tokens, null);
        }
    }

    /**
     * Checks silently with no toast, because callFreight calls it after every reply and every
     * picker result.
     */
    public boolean checkData() {
        boolean canQuery = false;
        String shoppingAddress = shoppingPositionAddress.getText().toString();
        if (shoppingAddress != null && !"".equals(shoppingAddress)) {
            String trackTypeCode = logisticsWayValue.getText().toString();
            if (trackTypeCode != null && !"".equals(trackTypeCode)) {
                canQuery = true;
            }
        }
        return canQuery;
    }

    /**
     * Checks in a fixed order (address, track type, contact, mobile) and stops at the first empty
     * one with a toast; the fixed phone and remark may be empty.
     */
    public boolean checkSubmtOrderData() {
        boolean canQuery = false;
        String shoppingAddress = shoppingPositionAddress.getText().toString();
        if (TextUtils.isEmpty(shoppingAddress)) {
            showPrompt(getActivity(), TYPE_TOAST, "收货地址不能为空", null);
            return canQuery;
        }
        String trackTypeCode = logisticsWayValue.getText().toString();
        if (TextUtils.isEmpty(trackTypeCode)) {
            showPrompt(getActivity(), TYPE_TOAST, "货运方式不能为空", null);
            return canQuery;
        }
        String contacts = consignee.getText().toString();
        if (TextUtils.isEmpty(contacts)) {
            showPrompt(getActivity(), TYPE_TOAST, "联系人不能为空", null);
            return canQuery;
        }
        String relactionPhone = relationPhone.getText().toString();
        if (TextUtils.isEmpty(relactionPhone)) {
            showPrompt(getActivity(), TYPE_TOAST, "手机号不能为空", null);
            return canQuery;
        }
        return true;
    }

    /**
     * Passes the current address and a title to the address list; the result comes back under
     * RESULT_120.
     */
    public void shoppingPosition() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), AddessListActivity.class);
        intent.putExtra("address", address);
        intent.putExtra("title", "选择收货地址");
        startActivityForResult(intent, RESULT_120);
    }

    /**
     * The parts are joined with no separator: province "A", city "B", county "C" and detail "D"
     * give "ABCD". A null address changes nothing.
     */
    public void setDefaultContact(Address address) {
        if (address != null) {
            shoppingPositionAddress.setText(address.getProvinceName() + address.getCityName() + address.getCountyName() + address.getDetailAddress());
            consignee.setText(address.getContact());
            relationPhone.setText(address.getMobile());
            fixationPhone.setText(address.getPhone());
        }
    }

    /**
     * 用登录用户的信息填充联系人
     */
    public void setUserContact() {
        // Fills the contact fields from the logged-in user, then adds hints and enables the fields
        // so the user can edit them; it runs only on the locked-address path.
        LoginEntity loginEntity = getLoginEntity();
        if (loginEntity != null) {
            String contact = loginEntity.getUser().getRealName();
            String mobilePhone = loginEntity.getUser().getUserMobile();
            String tel = loginEntity.getUser().getUserPhone();
            consignee.setText(contact);
            relationPhone.setText(mobilePhone);
            fixationPhone.setText(tel);
            consignee.setHint("请输入收货人");
            relationPhone.setHint("请输入联系电话");
            fixationPhone.setHint("请输入固定电话");
            consignee.setEnabled(true);
            relationPhone.setEnabled(true);
            fixationPhone.setEnabled(true);
        }
    }

    /**
     * A null data intent, as when the picker closes without a result, keeps the current state.
     * Both branches store the choice, update the view and ask for freight again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RESULT_100:
                if (data != null) {
                    trackType = data.getParcelableExtra("TrackType");
                    initogisticsWay();
                    callFreight();
                }
                break;
            case RESULT_120:
                if (data != null) {
                    address = data.getParcelableExtra("address");
                    setDefaultContact(address);
                    callFreight();
                }
                break;
        }
    }

    /**
     * Locks the address: the field and its row are disabled, the field's icons are removed and the
     * customer's fixed address is shown. Contacts then come from the login user, and freight is
     * requested.
     */
    public void addressEnabled() {
        shoppingPositionAddress.setEnabled(false);
        rlShoppingPosition.setEnabled(false);
        shoppingPositionAddress.setCompoundDrawables(null, null, null, null);
        shoppingPositionAddress.setText(custAddress.getCustomerAddress());
        setUserContact();
        callFreight();
    }

    /**
     * msg.what names the action and arg1 holds the success flag. On success obj holds the reply
     * entity, and on failure showError reads obj as a message string. Each branch closes the
     * progress dialog first.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case ShoppingCartModel.ACTION_TRACK_TYPE://物流方式
                int successTrackType = msg.arg1;
                model.dismissProgressDialog();
                if (successTrackType == BIDABaseModel.SUCCEED) {
                    ShoppingCartTrackTypeEntity trackTypeEngity = (ShoppingCartTrackTypeEntity) msg.obj;
                    trackTypes = (ArrayList<ShoppingCartTrackTypeEntity.TrackType>) trackTypeEngity.getRows();
                    // A null or empty list leaves trackType and its label unchanged, so freight is
                    // not requested from here.
                    if (trackTypes != null && trackTypes.size() >= 1) {
                        trackType = trackTypes.get(0);//默认选第一个物流方式
                        initogisticsWay();
                        callFreight();
                    }
                } else {
                    showError(msg);
                }
                break;
            case ShoppingCartModel.ACTION_CALL_FREIGHT://运费
                int calcFrightType = msg.arg1;
                model.dismissProgressDialog();
                if (calcFrightType == BIDABaseModel.SUCCEED) {
                    ShippingFreightEntity freightEntity = (ShippingFreightEntity) msg.obj;
                    // Stores the amount, and initFreighPrice then shows it and enables submit.
                    freighPriceData = freightEntity.getData();//运费
                    initFreighPrice();
                } else {
                    showError(msg);
                }
                break;
            case ShoppingCartModel.ACTION_SUBMIT_ORDERS://提交订单
                int submtOrderType = msg.arg1;
                model.dismissProgressDialog();
                if (submtOrderType == BIDABaseModel.SUCCEED) {
                    // The payment lookup runs only when online pay is the string "true", the
                    // account balance is not enough and prices are visible; for example, with
                    // online pay "true" and a sufficient balance, the flow goes straight to the
                    // success dialog.
                    orderSubmitRep = (OrderSubmitRepEntity) msg.obj;
                    //判断是否弹出充值框，根据拿到的数据判断。
                    if ("true".equals(orderSubmitRep.getCanOnlinePay()) && !orderSubmitRep.getAccountInfo().isIsEnough() && showPrice) {
                        //查询支付方式
                        findPayments();
                    } else {
                        toOrderCheck();
                    }
                } else {
                    showError(msg);
                }
                break;
            case ShoppingCartModel.ACTION_PAYMENTS://搜索支付方式
                // A failed query shows its error; then it, a null entity or null data goes straight
                // to the success dialog, as the order is placed.
                model.dismissProgressDialog();
                if (msg.arg1 != BIDABaseModel.SUCCEED) {
                    showError(msg);
                }
                // On failure the entity is treated as null, so the flow still ends at the success
                // dialog.
                PaymentEntity payURLEntity = msg.arg1 == BIDABaseModel.SUCCEED ? (PaymentEntity) msg.obj : null;
                if (payURLEntity != null) {
                    PaymentEntity.PayParameter payParameter = payURLEntity.getData();
                    if (payParameter != null) {
                        // The WeChat app id is saved before it is checked, so an empty value is
                        // saved as well.
                        saveUserInfor("WxpayAppId", payParameter.getWxpayAppId());
                        // Counts the payment parameters that are null or empty. Only when both are
                        // missing (count 2) does the flow skip payment; with one present it opens
                        // PayFragment.
                        int nullPayNum = 0;
                        String alipayPID = payParameter.getAlipayPID();
                        if (alipayPID == null || "".equals(alipayPID)) {
                            nullPayNum++;
                        }
                        String wxpayAppId = payParameter.getWxpayAppId();
                        if (wxpayAppId == null || "".equals(wxpayAppId)) {
                            nullPayNum++;
                        }
                        if (nullPayNum == 2) {
                            //支付参数为空，跳转到订单确认界面
                            toOrderCheck();
                        } else {
                            toPay(orderSubmitRep, payParameter);
                        }
                    } else {
                        toOrderCheck();
                    }
                } else {
                    toOrderCheck();
                }
                break;
            case ShoppingCartModel.ACTION_USERDEFAULTCONTACT://获取默认收货地址
                int defaultAdd = msg.arg1;
                model.dismissProgressDialog();
                if (defaultAdd == BIDABaseModel.SUCCEED) {
                    AddressEntity freightEntity = (AddressEntity) msg.obj;
                    // A null address leaves the fields and freight as they are.
                    address = freightEntity.getData();
                    if (address != null) {
                        setDefaultContact(address);
                        callFreight();
                    }
                } else {
                    showError(msg);
                }
                break;
            case ShoppingCartModel.ACTION_FINDCUSTADDRESS://查询客户地址
                int custType = msg.arg1;
                model.dismissProgressDialog();
                if (custType == BIDABaseModel.SUCCEED) {
                    CustAddressEntity custAddressEntity = (CustAddressEntity) msg.obj;
                    custAddress = custAddressEntity.getData();
                    if (custAddress != null) {
                        // An "N" flag on the trader locks the address whatever the customer entry
                        // says. Otherwise canChangeAddress decides between loading the user's
                        // default contact and locking; a null customer address does neither.
                        if ("N".equals(traderInfo.getAllowShipToChange())) {//不可更改
                            addressEnabled();
                        } else {
                            if (custAddress.isCanChangeAddress()) {//不锁定
                                getUserDefaultContact();
                            } else {//锁定
                                addressEnabled();
                            }
                        }
                    }
                } else {
                    showError(msg);
                }
                break;
        }


        // Returns false for every action, including ones it handled.
        return false;
    }

    /**
     * String.valueOf prints the double as is, so 10 shows as "¥10.0" and 12.5 as "¥12.5"; when
     * showPrice is false the amount is hidden behind a fixed text. Submit is enabled either way.
     */
    public void initFreighPrice() {
        if (showPrice) {
            freighPrice.setText("¥" + String.valueOf(freighPriceData));
        } else {
            freighPrice.setText("¥未授权");
        }
        submitOrder.setBackgroundColor(getResources().getColor(R.color.blue));
        submitOrder.setEnabled(true);
    }

    /**
     * For a debt payment the amount is the negated account amount, so an account amount of -250.0
     * pays 250.0. Otherwise it is the order's totalAmt parsed from its string.
     */
    public void toPay(OrderSubmitRepEntity orderSubmitRep, PaymentEntity.PayParameter payParameter) {
        double toatl;
        String payType;
        if (orderSubmitRep.isIsNeedPayDebt()) {//需要还款
            toatl = -orderSubmitRep.getAccountInfo().getAccountAmount();
            payType = "PayDebt";
        } else {//需要支付订单
            toatl = Double.parseDouble(orderSubmitRep.getTotalAmt());
            payType = "PayOrder";
        }
        PayFragment fragment = new PayFragment();
        // Gives PayFragment a reference back to this fragment.
        fragment.setShoppingCartExpressDeliveryFragmentNew(this);
        Bundle bundle = new Bundle();
        bundle.putDouble("total", toatl);
        bundle.putSerializable("trader_info", traderInfo);
        bundle.putSerializable("ORDERSUBMIT", orderSubmitRep);
        bundle.putString("paytype", payType);
        // Goods total plus freight: totalPrice "100" and freight 12.5 give 112.5.
        bundle.putDouble("PayOrder", Double.parseDouble(totalPrice)+freighPriceData);
        bundle.putSerializable("PayParameter", payParameter);
        startFragment(fragment, bundle);
    }

    /**
     * 进入订单确认界面
     */
    public void toOrderCheck() {
        // The cart fragment must still be on the back stack; its checked items are cleared and its
        // page reloaded before the dialog appears.
        ShoppingCartFragment fragment = (ShoppingCartFragment) findFragment(ShoppingCartFragment.class.getName());
        fragment.clearCheckedItems();
        fragment.onRefreshPage();
        DialogConfigEntity dce = new DialogConfigEntity();
        // A non-null order timeout is added on a new line after the success text; otherwise
        // nothing is added.
        String orderTimeout = orderSubmitRep.getOrderTimeout();
        if (orderTimeout != null) {
            orderTimeout = "\n" + orderTimeout;
        } else {
            orderTimeout = "";
        }
        String successMsg = String.format(getString(R.string.shopping_cart_express_devilery_prompt_success_submit_order) + orderTimeout);

        dce.setCanceDialogWithIconImgId(R.drawable.dialog_success);
        dce.setCanceDialogWithIconMessage(successMsg);
        dce.setCanceDialogWithIconPostiveButtonName(getString(R.string.shopping_cart_express_devilery_btn_check_order));
        dce.setCanceDialogWithIconNagativeButtonName("返回购物车");
        // The positive button returns to the cart and then opens the order query for this trader;
        // the negative button only returns to the cart.
        dce.setCanceDialogWithIconPromptListener(new BaseActivity.PromptListener() {
            @Override
            public void postiveOnclick() {
                backToFragment(ShoppingCartFragment.class.getName());
                MainQueryOrderFragment fragment = new MainQueryOrderFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("trader_info", traderInfo);
                startFragment(fragment, bundle);
            }

            @Override
            public void NagativeOnClick() {
                backToFragment(ShoppingCartFragment.class.getName());
            }
        });
        showPrompt(this.getActivity(), TYPE_CANCEL_DIALOG_WITH_ICON, successMsg, dce);
    }

    /**
     * On failure obj must be a String; a null or empty message shows no toast.
     */
    public void showError(Message msg) {
        String message = (String) msg.obj;
        if (!TextUtils.isEmpty(message)) {
            showPrompt(this.getActivity(), TYPE_TOAST,
                    message, null);
        }
    }

    /**
     * 查询支付方式
     */
    public void findPayments() {
        // The trader id comes from traderInfo, and the reply, handled under ACTION_PAYMENTS,
        // decides between PayFragment and the success dialog.
        JSONObject tokens = new JSONObject();
        JSONObject data = new JSONObject();
        LoginEntity loginEntity = getLoginEntity();
        String userId = loginEntity.getUser().getUserId();
        String password = getUserInfor("md5_password");
        try {
            tokens.put("userId", userId);
            tokens.put("password", password);
            tokens.put("traderId", traderInfo.getTraderId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", tokens.toString());
        // Only called after a successful submit has stored orderSubmitRep, which toPay needs.
        model.doRequest(ShoppingCartModel.ACTION_PAYMENTS, true, true, params, null);
    }
    //屏蔽返回键
    private void getFocus(View view) {
        // The view must be focusable and hold focus for its key listener to receive the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes only the release of the back key; every other key event passes through.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

    }

}
