/*
 * Collects shipping details for the checked cart items and submits them as an express-delivery
 * order, then either hands off to a payment page or shows a success dialog. onCreateView reads the
 * items, trader and total from the arguments, prefills contact fields from the logged-in user and
 * starts a chain of requests: the fixed customer address when the ship-to may not change, then the
 * carrier list, then a freight quote. Every reply from ShoppingCartModel arrives in handleMessage,
 * keyed by action. The carrier arrays share the index chosedTrackType, and freightEntity and
 * repEntity carry the quote and the submit reply into the payment figures.
 */
package com.mitano.bida.cliu.wallpaperstore.view.shoppingcart;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.bdinterface.IFragmentBackClose;
import com.mitano.bida.cliu.wallpaperstore.entity.CustAddressEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.DialogConfigEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.MainInventoryQueryEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.MainTraderEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.OrderSubmitRepEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.PayURLEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.ShippingFreightEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.ShoppingCartTrackTypeEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.ShoppingCartModel;
import com.mitano.bida.cliu.wallpaperstore.ui.CustomNumberPickerDialog;
import com.mitano.bida.cliu.wallpaperstore.ui.NumberPicker;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;
import com.mitano.bida.cliu.wallpaperstore.view.main.MainQueryOrderFragment;
import com.mitano.bida.cliu.wallpaperstore.view.shoppingcart.address.AddressManageActivity;
import com.mitano.bida.cliu.wallpaperstore.wxapi.PayFragment;
import com.com.alipay.sdk.pay.util.AliPayFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the Handler.Callback for its model, so each request's reply comes back through
 * handleMessage. It is also handed to PayFragment as its IFragmentBackClose, and close() here
 * returns to the cart page.
 */
public class ShoppingCartExpressDeliveryFragment extends AliPayFragment implements
		Handler.Callback,IFragmentBackClose {
	private Button btn_shopping_cart_express_devilery_submit_order;
	private EditText et_shopping_cart_express_devilery_contact;
	private EditText et_shopping_cart_express_devilery_ads;
	private EditText et_shopping_cart_express_devilery_mobile_phone;
	private EditText et_shopping_cart_express_devilery_landline_phone;
	private EditText et_shopping_cart_express_devilery_ps;
	private Button btn_shopping_cart_express_devilery_way;

	/**
	 * Created in onCreateView with this fragment as the callback, so every doRequest reply lands
	 * in handleMessage.
	 */
	private ShoppingCartModel model;
	private MainTraderEntity.TraderInfo traderInfo;
	private ArrayList<MainInventoryQueryEntity.InventoryQueryInfo> items;
	/**
	 * Stays 0 unless online pay is not "N" and prices are shown. In that case it is parsed from
	 * the order_total_price argument.
	 */
	private double order_total_price;
	/**
	 * Reply to the order submit. The payment helpers read it, and it is passed to PayFragment as
	 * ORDERSUBMIT.
	 */
	private OrderSubmitRepEntity repEntity;

	/**
	 * Parallel arrays built from the carrier-list reply, both read at index chosedTrackType. The
	 * names fill the button and the freight request, and the codes go into the submitted order.
	 */
	private String[] trackTypeArray;
	private String[] trackTypeCodeArray;
	/**
	 * Reset to 0 on each carrier-list reply and changed only by the picker's confirm button, which
	 * limits it to the picker's range of 0 to length-1.
	 */
	private int chosedTrackType;

	private ShoppingCartTrackTypeEntity trackTypeEngity;
	private List<ShoppingCartTrackTypeEntity.TrackType> trackTypes;

	private TextView tv_total_price;
	private TextView tv_total_price_title;
	/**
	 * Read from the showPrice argument. Together with a CanOnlinePay other than "N", it gates the
	 * total display, the freight quote and the payment hand-off.
	 */
	private boolean showPrice;

	private TextView tv_shiping_price;
	private TextView tv_shiping_price_title;
	/**
	 * Null until a freight quote succeeds. Its value is then added to the payable amount and sent
	 * as freight2 with the order, and a later failed quote leaves the last successful one in
	 * place.
	 */
	private ShippingFreightEntity freightEntity;
	/**
	 * Set to false, with errorMsg holding the server message, when a freight quote fails.
	 */
	private boolean canSubmit = true;
	private String errorMsg = "";

	/**
	 * Holds the address text from the latest change the watcher saw.
	 */
	private String editString;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.shopping_cart_express_delivery,
				null);
		// Expects order (the item list), trader_info, order_total_price and showPrice. A missing
		// bundle ends the page.
		Bundle data = getArguments();
		if (data != null) {
			items = (ArrayList<MainInventoryQueryEntity.InventoryQueryInfo>) data
					.getSerializable("order");
			traderInfo = (MainTraderEntity.TraderInfo) data
					.getSerializable("trader_info");
			String total = data.getString("order_total_price");
			showPrice = data.getBoolean("showPrice");
			// The total is parsed only when online pay is not "N" and prices are shown. Otherwise
			// it stays 0, and the payment figures start from that.
			if (!"N".equals(traderInfo.getCanOnlinePay()) && showPrice) {
				order_total_price = Double.parseDouble(total);
			}
		} else {
			// Without arguments the page shows a data-error toast, goes back and returns the bare
			// layout, wiring no views and making no requests.
			this.showPrompt(getActivity(), TYPE_TOAST,
					getString(R.string.data_error), null);
			getActivity().onBackPressed();
			return rootView;
		}

		// The views are looked up before any request is made, so the reply handlers can write into
		// them.
		initComponents();
		model = new ShoppingCartModel(this, getActivity(), getRequestQueue());
		if (traderInfo != null) {
			LoginEntity loginEntity = getLoginEntity();
			String loginId = loginEntity.getUser().getUserId();
			String password = getUserInfor("md5_password");

			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", loginId);
			params.put("password", password);
			params.put("traderId", traderInfo.getTraderId());
			// Only the exact value "N" locks the address. Any other value, null included, leaves
			// it editable and skips the customer-address lookup.
			if ("N".equals(traderInfo.getAllowShipToChange())) {
				// The field is disabled because its text comes from the customer record. The
				// customerId added below is sent only on this path.
				et_shopping_cart_express_devilery_ads.setEnabled(false);
				params.put("customerId", traderInfo.getCustomerId());
				// When the ship-to address cannot change, the whole map goes under the single key
				// token in Map.toString form. The customer's address is fetched first, and its
				// reply then requests the carrier list.
				Map<String, String> params2 = new HashMap<String, String>();
				params2.put("token", params.toString());
				model.doRequest(ShoppingCartModel.ACTION_FINDCUSTADDRESS, true,
						true, params2, null);

			} else {
				// The carrier list's reply also requests freight once a carrier is chosen.
				model.doRequest(ShoppingCartModel.ACTION_TRACK_TYPE, false,
						false, params, null);

				// trackTypeArray is still null here unless the carrier-list reply has already
				// arrived, and callFreight sends nothing until it is set.
				if (!"N".equals(traderInfo.getCanOnlinePay()) && showPrice) {
					callFreight();
				} else {
					// Freight is never quoted when online pay is "N" or prices are hidden, so its
					// row is hidden.
					tv_shiping_price_title.setVisibility(View.GONE);
					tv_shiping_price.setVisibility(View.GONE);
				}
			}
		}

		return rootView;

	}

	/**
	 * Looks up the form views and prefills contact, mobile, landline and, when editable, the
	 * address from the logged-in user. It shows the total when priced and attaches the debounced
	 * address watcher.
	 */
	private void initComponents() {
		showLeftButton(rootView);
		configNavHeaderTitle(rootView,
				getString(R.string.shopping_cart_express_title));

		et_shopping_cart_express_devilery_contact = (EditText) get
				(R.id.et_shopping_cart_express_devilery_contact);
		et_shopping_cart_express_devilery_ads = (EditText) get
				(R.id.et_shopping_cart_express_devilery_ads);
		et_shopping_cart_express_devilery_mobile_phone = (EditText) get
				(R.id.et_shopping_cart_express_devilery_mobile_phone);
		et_shopping_cart_express_devilery_landline_phone = (EditText) get
				(R.id.et_shopping_cart_express_devilery_landline_phone);
		btn_shopping_cart_express_devilery_way = (Button) get
				(R.id.btn_shopping_cart_express_devilery_way);
		et_shopping_cart_express_devilery_ps = (EditText) get
				(R.id.et_shopping_cart_express_devilery_ps);
		btn_shopping_cart_express_devilery_submit_order = (Button) get
				(R.id.btn_shopping_cart_express_devilery_submit_order);
		// bidaOnClick handles these three ids: the carrier picker, submit, and the address field,
		// which opens address management.
		btn_shopping_cart_express_devilery_way.setOnClickListener(this);
		btn_shopping_cart_express_devilery_submit_order.setOnClickListener(this);
		et_shopping_cart_express_devilery_ads.setOnClickListener(this);

		LoginEntity loginEntity = getLoginEntity();
		String concact = loginEntity.getUser().getRealName();
		String mobile = loginEntity.getUser().getUserMobile();
		String ads = loginEntity.getUser().getCompanyAddress();
		String phone = loginEntity.getUser().getUserPhone();

		et_shopping_cart_express_devilery_contact.setText(concact);
		et_shopping_cart_express_devilery_mobile_phone.setText(mobile);

		// The address is prefilled from the company address only when it may be changed. Otherwise
		// it is filled from the customer-address reply.
		if (!"N".equals(traderInfo.getAllowShipToChange())) {
			// Set before the watcher below is attached, so this prefill schedules no freight
			// quote. The customer-address reply does schedule one, since it sets the text after
			// the watcher exists.
			et_shopping_cart_express_devilery_ads.setText(ads);
		}

		et_shopping_cart_express_devilery_landline_phone.setText(phone);

		tv_total_price = (TextView) get(R.id.tv_total_price);
		tv_total_price_title = (TextView) get(R.id.tv_total_price_title);
		tv_shiping_price = (TextView) get(R.id.tv_shiping_price);
		tv_shiping_price_title = (TextView) get(R.id.tv_shiping_price_title);

		if (!"N".equals(traderInfo.getCanOnlinePay()) && showPrice) {
			tv_total_price_title.setVisibility(View.VISIBLE);
			tv_total_price.setVisibility(View.VISIBLE);
			// Shown as the raw double followed by 元, so a total of 125.5 reads 125.5元.
			tv_total_price.setText(order_total_price + "元");
		}

		// Debounces address edits: each change cancels the pending delayRun and posts it again
		// 1000 ms later. Typing several characters within a second therefore triggers a single
		// freight quote after the last one.
		et_shopping_cart_express_devilery_ads
				.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						if (delayRun != null) {
							handler.removeCallbacks(delayRun);
						}
						editString = s.toString();
						handler.postDelayed(delayRun, 1000);
					}
				});
	}

	/**
	 * Checks contact, address, mobile and carrier in that order and stops at the first failure
	 * with one toast; landline and remark are optional. It also runs inside callFreight, so an
	 * automatic quote with an empty field shows the same toast.
	 */
	private boolean isValid() {
		String error_null = getString(R.string.error_null);

		String conactString = et_shopping_cart_express_devilery_contact
				.getText().toString();
		if (TextUtils.isEmpty(conactString)) {
			String conact = getString(R.string.shopping_cart_express_devilery_contact);
			// The label loses its last two characters before it is formatted into error_null, so a
			// five-character label contributes only its first three.
			conact = conact.substring(0, conact.length() - 2);
			String error = String.format(error_null, conact);
			this.showPrompt(getActivity(), TYPE_TOAST, error,
					null);
			return false;
		}

		String adsString = et_shopping_cart_express_devilery_ads.getText()
				.toString();
		if (TextUtils.isEmpty(adsString)) {
			String ads = getString(R.string.shopping_cart_express_devilery_ads);
			ads = ads.substring(0, ads.length() - 2);
			String error = String.format(error_null, ads);
			// With a locked address the user cannot type one, so the message instead asks them to
			// have customer service set the customer contact address.
			if ("N".equals(traderInfo.getAllowShipToChange())) {
				error = "客户联系地址为空，请联系客服设置联系地址";
			}

			this.showPrompt(getActivity(), TYPE_TOAST, error,
					null);
			return false;
		}

		String mobileString = et_shopping_cart_express_devilery_mobile_phone
				.getText().toString();
		if (TextUtils.isEmpty(mobileString)) {
			String mobile = getString(R.string.shopping_cart_express_devilery_mobile_phone);
			mobile = mobile.substring(0, mobile.length() - 2);
			String error = String.format(error_null, mobile);
			this.showPrompt(getActivity(), TYPE_TOAST, error,
					null);
			return false;
		}

		String wayString = btn_shopping_cart_express_devilery_way.getText()
				.toString();
		String hint = getString(R.string.shopping_cart_express_devilery_hint_way);
		// The button shows the hint until a carrier is set, so hint text counts as no carrier
		// chosen.
		if (TextUtils.isEmpty(wayString) || wayString.equals(hint)) {
			String way = getString(R.string.shopping_cart_express_devilery_way);
			way = way.substring(0, way.length() - 2);
			String error = String.format(error_null, way);
			this.showPrompt(getActivity(), TYPE_TOAST, error,
					null);
			return false;
		}
		
		return true;
	}

	private void toOrderCheck() {
		// 下订单成功后，清空购物车，然后 跳转到 客户定制订单列表界面
		ShoppingCartFragment shoppingCartFragment = (ShoppingCartFragment) findFragment(ShoppingCartFragment.class
				.getName());

		// The ShoppingCartFragment must still be in the stack, because its checked items are
		// cleared and its page refreshed before the icon dialog appears.
		shoppingCartFragment.clearCheckedItems();

		shoppingCartFragment.onRefreshPage();

		DialogConfigEntity entity = new DialogConfigEntity();
		String message = String
				.format(getString(R.string.shopping_cart_express_devilery_prompt_success_submit_order));
		entity.setCanceDialogWithIconImgId(R.drawable.dialog_success);
		entity.setCanceDialogWithIconMessage(message);
		entity.setCanceDialogWithIconPostiveButtonName(getString(R.string.shopping_cart_express_devilery_btn_check_order));
		entity.setCanceDialogWithIconNagativeButtonName(getString(R.string.btn_ok));
		// Both buttons first pop back to the cart. The positive one then opens the order query
		// page with the same trader_info.
		entity.setCanceDialogWithIconPromptListener(new BaseActivity.PromptListener() {
			@Override
			public void postiveOnclick() {
				backToFragment(ShoppingCartFragment.class.getName());

				MainQueryOrderFragment queryOrderFragment = new MainQueryOrderFragment();
				Bundle data = new Bundle();
				data.putSerializable("trader_info", traderInfo);
				startFragment(queryOrderFragment, data);
			}

			@Override
			public void NagativeOnClick() {
				backToFragment(ShoppingCartFragment.class.getName());
			}
		});
		this.showPrompt(getActivity(), TYPE_CANCEL_DIALOG_WITH_ICON,
				message, entity);

	}
	/**
	 * Same as toOrderCheck(), but it uses a titled dialog (TYPE_CANCEL_DIALOG) and is reached when payment
	 * finishes, with the pay type as the title.
	 */
	private void toOrderCheck(String title) {
		// 下订单成功后，清空购物车，然后 跳转到 客户定制订单列表界面
		ShoppingCartFragment shoppingCartFragment = (ShoppingCartFragment) findFragment(ShoppingCartFragment.class
				.getName());
		
		shoppingCartFragment.clearCheckedItems();
		
		shoppingCartFragment.onRefreshPage();
		
		DialogConfigEntity entity = new DialogConfigEntity();
		entity.setCancelDialogTitle(title);
		String message = String
				.format(getString(R.string.shopping_cart_express_devilery_prompt_success_submit_order));
		entity.setCanceDialogMessage(message);
		entity.setCanceDialogPostiveButtonName(getString(R.string.shopping_cart_express_devilery_btn_check_order));
		entity.setCanceDialogNagativeButtonName(getString(R.string.btn_ok));
		entity.setCanceDialogPromptListener(new BaseActivity.PromptListener() {
			@Override
			public void postiveOnclick() {
				backToFragment(ShoppingCartFragment.class.getName());
				
				MainQueryOrderFragment queryOrderFragment = new MainQueryOrderFragment();
				Bundle data = new Bundle();
				data.putSerializable("trader_info", traderInfo);
				startFragment(queryOrderFragment, data);
			}
			
			@Override
			public void NagativeOnClick() {
				backToFragment(ShoppingCartFragment.class.getName());
			}
		});
		this.showPrompt(getActivity(), TYPE_CANCEL_DIALOG,
				message, entity);
		
	}
	/**
	 * The fee is 0.6% of the debt amount, passed through keep2Point, so a debt of 500 gives 3.0.
	 */
	private double getPayDetFee(){
		return keep2Point(getPayDet()*0.006);
	}
	
	/**
	 * In debt mode the amount is the account balance negated, so a balance of -200 yields 200.
	 * Otherwise it is the order payment from getPayOrder. It reads repEntity, so it needs a submit
	 * reply first.
	 */
	private double getPayDet(){
		double amt = 0;
		if(repEntity.isNeedPayDebt()){
			double accountAmount = repEntity.getAccountInfo().getAccountAmount();
			amt = -accountAmount;
		}else{
			amt = this.getPayOrder();
		}
		return amt;
	}
	/**
	 * Debt plus its 0.6% fee: 200 + 1.2 = 201.2, then passed through keep2Point.
	 */
	private double getPayDetTotal(){
		double total = getPayDet()+ getPayDetFee();
		return keep2Point(total);
	}
	/**
	 * The same 0.6% rate, applied to the order total plus freight.
	 */
	private double getPayOrderFee(){
		return keep2Point(getPayOrder()*0.006);
	}
	
	/**
	 * The order total plus the quoted freight, or the total alone before any quote succeeds. A
	 * total of 100 with freight of 12 gives 112.
	 */
	private double getPayOrder(){
		if(freightEntity != null){
			return order_total_price + freightEntity.getData();
		}else{
			return order_total_price;
		}
	}
	
	/**
	 * 112 + 0.672 = 112.672, then passed through keep2Point.
	 */
	private double getPayOrderTotal(){
		double total = getPayOrder()+ getPayOrderFee();
		return keep2Point(total);
	}
	
	/**
	 * Asks whether to top up online. Confirming opens PayFragment in PayDebt mode with totalAmt,
	 * and declining shows the plain success dialog.
	 */
	private void payDebt(final Double totalAmt){
		
		double fee = this.getPayDetFee();
		double payTotal = getPayOrder() + getPayDet();
		
		DialogConfigEntity entity = new DialogConfigEntity();
		// The fee shown is 0.6% of the order payment plus the debt: 112 and 200 give 312, and a
		// fee of 1.872 before keep2Point.
		String message = "您是否进行在线充值(手续费:"+keep2Point(0.006*payTotal)+"元)" ;
		entity.setCanceDialogMessage(message);
		entity.setCanceDialogPromptListener(new BaseActivity.PromptListener() {
			@Override
			public void postiveOnclick() {
				// payType is an inherited field. It is set before the bundle is built so that
				// paytype carries this mode.
				payType = PayDebt;

				// PayFragment gets this fragment as its back-close target, so it can return to the
				// cart through close() here.
				PayFragment fragment = new PayFragment();
				fragment.setiFragmentBackClose(ShoppingCartExpressDeliveryFragment.this);
				Bundle data = new Bundle();
				data.putDouble("total", totalAmt);
				data.putSerializable("trader_info", traderInfo);
				data.putSerializable("ORDERSUBMIT", repEntity);
				data.putString("paytype", payType);
				data.putDouble("PayOrder", getPayOrder());
				startFragment(fragment, data);
			}
			
			@Override
			public void NagativeOnClick() {
				toOrderCheck();
			}
		});
		this.showPrompt(getActivity(), TYPE_CANCEL_DIALOG,
				message, entity);
	}
	
	/**
	 * The values payType takes here. They are sent to PayFragment and into the pay URL's
	 * extraParam.
	 */
	private static final String PayDebt = "PayDebt";
	private static final String PayOrder = "PayOrder";
	
	/**
	 * Clears the inherited onlinePayInfo, then requests a pay URL for the submitted order; the
	 * ACTION_GET_PAYURL reply stores the result and calls pay(). Nothing is sent without both
	 * traderInfo and repEntity.
	 */
	private void getPayUrl(String total_fee,String pay_type){
		onlinePayInfo = null;
		if (traderInfo != null && repEntity != null) {
			LoginEntity loginEntity = getLoginEntity();
			String loginId = loginEntity.getUser().getUserId();
			String password = getUserInfor("md5_password");
			JSONObject tokens = new JSONObject();
			JSONObject params = new JSONObject();
			try {
				tokens.put("userId", loginId);
				tokens.put("password", password);
				tokens.put("traderId", traderInfo.getTraderId());
				params.put("subject", repEntity.getSubject());
				params.put("orderId", repEntity.getOrderNos());
				params.put("amount", total_fee);
				params.put("body", repEntity.getBody());
				// Joins trader id, user id and pay type with hyphens, for example T1-U9-PayOrder.
				params.put("extraParam",traderInfo.getTraderId()+"-"+loginId+"-"+pay_type);
			} catch (JSONException e) {
				// A JSON error is only printed, and the request still goes out with whatever keys
				// were already set.
				e.printStackTrace();
			}

			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("token", tokens.toString());
			paramsMap.put("data", params.toString());

			model.doRequest(ShoppingCartModel.ACTION_GET_PAYURL, true, true, paramsMap,
					null);
		}
	}
	
	/**
	 * Works like payDebt but for the order amount. The fee shown comes from getPayOrderFee, and
	 * totalAmt is a string parsed to a double only when the user confirms.
	 */
	private void payOrder(final String totalAmt){
		double fee = this.getPayOrderFee();
		
		DialogConfigEntity entity = new DialogConfigEntity();
		String message = "您是否进行在线充值(手续费:"+fee+"元)" ;
		entity.setCanceDialogMessage(message);
		entity.setCanceDialogPromptListener(new BaseActivity.PromptListener() {
			@Override
			public void postiveOnclick() {
				payType = PayOrder;
				
				PayFragment fragment = new PayFragment();
				fragment.setiFragmentBackClose(ShoppingCartExpressDeliveryFragment.this);
				Bundle data = new Bundle();
				data.putDouble("total",Double.parseDouble(totalAmt));
				data.putSerializable("trader_info", traderInfo);
				data.putSerializable("ORDERSUBMIT", repEntity);
				data.putString("paytype", payType);
				data.putDouble("PayOrder", getPayOrder());
				startFragment(fragment, data);
			}
			
			@Override
			public void NagativeOnClick() {
				toOrderCheck();
			}
		});
		this.showPrompt(getActivity(), TYPE_CANCEL_DIALOG,
				message, entity);
	}

	/**
	 * Dispatches model replies on msg.what. arg1 is compared with BIDABaseModel.SUCCEED, and obj
	 * holds the reply entity on success or an error string on failure. The method always returns
	 * false.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case ShoppingCartModel.ACTION_TRACK_TYPE:
			int success = msg.arg1;
			if (success == BIDABaseModel.SUCCEED) {
				// Ends the wait of the address request on the locked-address path; freight has its own answer.
				model.dismissProgressDialog();
				// Rebuilds both carrier arrays in list order and selects the first carrier, so an
				// earlier choice is not kept across reloads.
				trackTypeEngity = (ShoppingCartTrackTypeEntity) msg.obj;
				trackTypes = trackTypeEngity.getRows();
				trackTypeArray = new String[trackTypes.size()];
				trackTypeCodeArray = new String[trackTypes.size()];
				for (int i = 0; i < trackTypes.size(); i++) {
					ShoppingCartTrackTypeEntity.TrackType obj = trackTypes
							.get(i);
					trackTypeArray[i] = obj.getName();
					trackTypeCodeArray[i] = obj.getCode();
				}
				chosedTrackType = 0;
				btn_shopping_cart_express_devilery_way
						.setText(trackTypeArray[chosedTrackType]);

				// The first carrier is quoted at once when online pay and prices apply.
				if (!"N".equals(traderInfo.getCanOnlinePay()) && showPrice) {
					callFreight();
				} else {
					tv_shiping_price_title.setVisibility(View.GONE);
					tv_shiping_price.setVisibility(View.GONE);
				}
			} else {
				model.dismissProgressDialog();
				String message = (String) msg.obj;
				if (!TextUtils.isEmpty(message)) {
					this.showPrompt(getActivity(), TYPE_TOAST,
							message, null);
				}
			}
			break;
			
		case ShoppingCartModel.ACTION_SUBMIT_ORDERS:
			model.dismissProgressDialog();
			int result = msg.arg1;
			if (result == BIDABaseModel.SUCCEED) {
				// Stored before branching so the payment helpers and PayFragment see this order's
				// reply.
				repEntity = (OrderSubmitRepEntity) msg.obj;
				if(repEntity != null){
					
					// Goes to payment only when all four hold: online pay reported as the string
					// "true", an account that is not enough, a negative available amount, and
					// prices shown. Every other case ends at the success dialog.
					if("true".equals(repEntity.getCanOnlinePay())&&!repEntity.getAccountInfo().isIsEnough()&&(Double.parseDouble(repEntity.getAvailableAmount()))<0&& showPrice){
						double toatl;
						if(repEntity.isIsNeedPayDebt()){
							//缺款
							toatl = -repEntity.getAccountInfo().getAccountAmount();
							payType = PayDebt;
						}else{
							//授信额度可用金额无
							toatl = Double.parseDouble(repEntity.getTotalAmt());
							payType = PayOrder;
						}
						// PayFragment receives the same keys as in payDebt and payOrder. PayOrder
						// holds getPayOrder in both modes.
						PayFragment fragment = new PayFragment();
						fragment.setiFragmentBackClose(ShoppingCartExpressDeliveryFragment.this);
						Bundle data = new Bundle();
						data.putDouble("total", toatl);
						data.putSerializable("trader_info", traderInfo);
						data.putSerializable("ORDERSUBMIT", repEntity);
						data.putString("paytype", payType);
						data.putDouble("PayOrder", getPayOrder());
						startFragment(fragment, data);
						
					}else{
						toOrderCheck();
					}
				}else{
					toOrderCheck();
				}
				
			} else {
				// A failure is shown in an OK dialog rather than a toast, and an empty message
				// shows nothing.
				String message = (String) msg.obj;
				if (!TextUtils.isEmpty(message)) {
					DialogConfigEntity entity = new DialogConfigEntity();
					entity.setOkDialogMessage(message);
					this.showPrompt(getActivity(), TYPE_OK_DIALOG,
							message, entity);
				}
			}
			break;
		case ShoppingCartModel.ACTION_GET_PAYURL:
			model.dismissProgressDialog();
			result = msg.arg1;
			if (result == BIDABaseModel.SUCCEED) {
				PayURLEntity payURLEntity = (PayURLEntity) msg.obj;
				// pay() runs only after onlinePayInfo has been set from this reply.
				onlinePayInfo = payURLEntity.getData();
				pay();
			} else {
				String message = (String) msg.obj;
				if (!TextUtils.isEmpty(message)) {
					this.showPrompt(getActivity(), TYPE_TOAST,
							message, null);
				}
			}
			
			break;
			
		case ShoppingCartModel.ACTION_CALL_FREIGHT:
			model.dismissProgressDialog();
			success = msg.arg1;
			if (success == BIDABaseModel.SUCCEED) {
				// Kept for the payment figures and freight2. Only this branch makes the submit
				// button usable again.
				freightEntity = (ShippingFreightEntity) msg.obj;
				tv_shiping_price_title.setVisibility(View.VISIBLE);
				tv_shiping_price.setVisibility(View.VISIBLE);
				tv_shiping_price.setText(freightEntity.getData() + "元");
				btn_shopping_cart_express_devilery_submit_order.setEnabled(true);
				btn_shopping_cart_express_devilery_submit_order.setBackgroundColor(getActivity().getApplicationContext().getResources().getColor(R.color.blue));
			} else {
				String message = (String) msg.obj;
				// The button stays disabled from callFreight, and canSubmit and errorMsg record
				// why.
				errorMsg = message;
				canSubmit = false;
				if (!TextUtils.isEmpty(message)) {
					this.showPrompt(getActivity(), TYPE_TOAST,
							message, null);
				}
			}
			break;
		case ShoppingCartModel.ACTION_FINDCUSTADDRESS:
			success = msg.arg1;
			if (success == BIDABaseModel.SUCCEED) {
				CustAddressEntity custAddressEntity = (CustAddressEntity) msg.obj;
				// Setting the text fires the address watcher, which schedules another freight
				// quote one second later.
				et_shopping_cart_express_devilery_ads.setText(custAddressEntity
						.getData().getCustomerAddress());

				LoginEntity loginEntity = getLoginEntity();
				String loginId = loginEntity.getUser().getUserId();
				String password = getUserInfor("md5_password");

				// The carrier-list request uses this flat map, not the token-wrapped one used for
				// the address lookup.
				Map<String, String> params = new HashMap<String, String>();
				params.put("userId", loginId);
				params.put("password", password);
				params.put("traderId", traderInfo.getTraderId());
				model.doRequest(ShoppingCartModel.ACTION_TRACK_TYPE, false,
						false, params, null);

			} else {
				// A failure ends the wait here because no carrier request follows, which leaves
				// the carrier list unloaded and the picker doing nothing.
				model.dismissProgressDialog();
				String message = (String) msg.obj;
				if (!TextUtils.isEmpty(message)) {
					this.showPrompt(getActivity(), TYPE_TOAST,
							message, null);
				}
			}
			break;
		}
		return false;
	}

	/**
	 * Does nothing until the carrier list has loaded.
	 */
	private void showTrackTypeDialog() {
		if (trackTypeArray != null) {
			DialogConfigEntity entity = new DialogConfigEntity();
			final CustomNumberPickerDialog dialog = new CustomNumberPickerDialog(
					getActivity());
			final NumberPicker picker = dialog.getPicker();
			picker.setDisplayedValues(trackTypeArray);
			// The range is 0 to length-1 with no wrap, starting at the current choice, so three
			// carriers give values 0 to 2.
			picker.setMaxValue(trackTypeArray.length - 1);
			picker.setMinValue(0);
			picker.setWrapSelectorWheel(false);
			picker.setValue(chosedTrackType);

			dialog.getPostiveButton().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Only the confirm button stores the picked index. Each confirmation
							// re-quotes freight for the new carrier when online pay and prices
							// apply.
							chosedTrackType = picker.getValue();
							btn_shopping_cart_express_devilery_way
									.setText(trackTypeArray[chosedTrackType]);
							dialog.dismiss();
							if (!"N".equals(traderInfo.getCanOnlinePay()) && showPrice) {
								callFreight();
							} else {
								tv_shiping_price_title.setVisibility(View.GONE);
								tv_shiping_price.setVisibility(View.GONE);
							}
						}
					});
			entity.setCustomDialog(dialog);
			this.showPrompt(getActivity(), TYPE_CUSTOM_DIALOG, null,
					entity);
		}
	}

	/**
	 * Routes the three clickable views: submit sends the order, the address field opens address
	 * management, and the carrier button opens the picker.
	 */
	@Override
	protected void bidaOnClick(View v) {
		switch (v.getId()) {
		case R.id.btn_shopping_cart_express_devilery_submit_order:
			// Submitting needs the trader and a valid form, and if either is missing nothing is
			// sent.
			if (traderInfo != null && isValid()) {
				LoginEntity loginEntity = getLoginEntity();
				String loginId = loginEntity.getUser().getUserId();
				String password = getUserInfor("md5_password");
				JSONObject tokens = new JSONObject();
				JSONArray orders = new JSONArray();
				try {
					tokens.put("userId", loginId);
					tokens.put("password", password);
					tokens.put("traderId", traderInfo.getTraderId());
					tokens.put("customerId", traderInfo.getCustomerId());
					
					// Each item is sent with its quantity from getNoBuyed, along with its price
					// and warehouse fields.
					for (MainInventoryQueryEntity.InventoryQueryInfo item : items) {
						JSONObject param = new JSONObject();
						param.put("pn", item.getPn());
						param.put("pname", item.getPname());
						param.put("unit", item.getUnit());
						param.put("spec", item.getSpec());
						param.put("bn", item.getBn());
						param.put("number", item.getNoBuyed());
						param.put("price", item.getPrice());
						param.put("totalprice", item.getTotalprice());
						param.put("warehouseId", item.getWarehouseId());
						orders.put(param);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				Map<String, String> params = new HashMap<String, String>();
				params.put("tokens", tokens.toString());
				params.put("orders", orders.toString());
				params.put("contact",
						et_shopping_cart_express_devilery_contact.getText()
								.toString());
				params.put("address", 
						et_shopping_cart_express_devilery_ads.getText()
						.toString());
				// Mobile and landline are joined with a comma, so a mobile of 555 with an empty
				// landline sends "555,".
				params.put(
						"tel",
						et_shopping_cart_express_devilery_mobile_phone.getText()
								.toString()
								+ ","
								+ et_shopping_cart_express_devilery_landline_phone
										.getText().toString());
				params.put("remark", et_shopping_cart_express_devilery_ps
						.getText().toString());
				params.put("platform", "Android");
				// The carrier is sent by code here, while callFreight sends it by name.
				params.put("freight", trackTypeCodeArray[chosedTrackType]);
				// freight2 is left out when no quote has succeeded.
				if (freightEntity != null) {
					params.put("freight2", "" + freightEntity.getData());
				}
				model.doRequest(ShoppingCartModel.ACTION_SUBMIT_ORDERS, true, true, params, null);
			}
			
			break;
		case R.id.et_shopping_cart_express_devilery_ads:
			// Opens address management with startActivity, so no result comes back to this
			// fragment from it.
			Intent intent = new Intent();
			intent.setClass(getActivity(), AddressManageActivity.class);
			getActivity().startActivity(intent);
			break;

		case R.id.btn_shopping_cart_express_devilery_way:
			showTrackTypeDialog();
			break;
		}
	}

	// Recalculates the freight once the address has stopped changing, where online pay and prices apply
	private Runnable delayRun = new Runnable() {
		@Override
		public void run() {
			if (!"N".equals(traderInfo.getCanOnlinePay()) && showPrice) {
				callFreight();
			}
		}
	};
	/**
	 * Built with the no-argument constructor, so delayRun runs on the looper of the thread that
	 * creates the fragment.
	 */
	private Handler handler = new Handler();

	/**
	 * Requests a freight quote for the current address, the chosen carrier's name and the item
	 * quantities. The reply arrives as ACTION_CALL_FREIGHT.
	 */
	private void callFreight() {
		// Nothing is asked before the carrier list has loaded (its answer asks then). isValid runs
		// next, so no quote is requested while a field is empty or no carrier is chosen.
		if (traderInfo != null && trackTypeArray != null && isValid()) {
			// The submit button stays disabled and grey until the freight reply reports a
			// successful quote. If the quote fails, it stays disabled until a later quote
			// succeeds.
			btn_shopping_cart_express_devilery_submit_order.setEnabled(false);
			btn_shopping_cart_express_devilery_submit_order.setBackgroundColor(getActivity().getApplicationContext().getResources().getColor(R.color.button_gray));
			LoginEntity loginEntity = getLoginEntity();
			String loginId = loginEntity.getUser().getUserId();
			String password = getUserInfor("md5_password");
			JSONObject tokens = new JSONObject();
			JSONObject data = new JSONObject();
			try {
				tokens.put("userId", loginId);
				tokens.put("password", password);
				tokens.put("traderId", traderInfo.getTraderId());
				// The quote uses the address text as it stands at this moment, which is why
				// address edits trigger a new quote.
				data.put("shipToAddress", et_shopping_cart_express_devilery_ads.getText().toString());
				data.put("traderId", traderInfo.getTraderId());

				JSONObject carrier = new JSONObject();
				carrier.put("name", trackTypeArray[chosedTrackType]);
				data.put("carrier", carrier);

				JSONObject customer = new JSONObject();
				customer.put("customerId", traderInfo.getCustomerId());
				data.put("customer", customer);

				JSONArray inventoryList = new JSONArray();
				// Only the part number and quantity of each item are sent for the quote.
				for (MainInventoryQueryEntity.InventoryQueryInfo item : items) {
					JSONObject param = new JSONObject();
					param.put("pn", item.getPn());
					param.put("number", item.getNoBuyed());
					inventoryList.put(param);
				}
				data.put("inventoryList", inventoryList);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			Map<String, String> params = new HashMap<String, String>();
			params.put("token", tokens.toString());
			params.put("data", data.toString());
			model.doRequest(ShoppingCartModel.ACTION_CALL_FREIGHT, false, false, params,
					null);
		}
	}

	/**
	 * Item clicks, page refresh, data refresh and load-more do nothing on this page.
	 */
	@Override
	protected void bidaonItemClick(AdapterView<?> parent, View view,
			int position, long id) {

	}

	@Override
	public void onRefreshPage() {

	}

	@Override
	protected void refreshData() {

	}

	@Override
	protected void LoadMoreData() {

	}

	/**
	 * Called with the pay type once payment finishes, and ends in the titled success dialog.
	 */
	@Override
	public void handlePayFinish(String type) {
		toOrderCheck(type);
	}



	/**
	 * The back-close callback given to PayFragment. It pops to the cart page without showing the
	 * success dialog.
	 */
	@Override
	public void close() {
		backToFragment(ShoppingCartFragment.class.getName());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A freight request still waiting on the address is dropped with the page.
		handler.removeCallbacks(delayRun);
	}
}
