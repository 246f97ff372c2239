/*
 * Shows the tracking of one shipment for an order: the order's id, contact, address, phone,
 * carrier phone and freight come from the fragment arguments, and the tracking itself is fetched
 * from the server as HTML and rendered in a WebView. onCreateView reads the trader and order from
 * the arguments. initComponent then binds the views and copies the two waybill fields. Only after
 * that are the model built and loadData called, because the request is built from those fields.
 * The reply is handled in handleMessage, matched by the request code passed to doRequest.
 */
package com.mitano.bida.cliu.wallpaperstore.view.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.MainQueryOrderEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.MainQueryOrderTrackEntity2;
import com.mitano.bida.cliu.wallpaperstore.entity.MainTraderEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.MainQueryOrderModel;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainQueryOrderTrackFragment2 extends BaseFragment implements Handler.Callback {

	private TextView tvOrderId;

	private TextView tvContants;

	private TextView tvPhone;

	private TextView tvaddress;

	private TextView tvState;

	private TextView freightPhone;

	private TextView freightWay;

	private WebView wv_track_content;

	private MainTraderEntity.TraderInfo traderInfo;

	private MainQueryOrderEntity.QueryOrderInfo orderInfo;

	private MainQueryOrderModel model;

	/**
	 * Copied from the order in initComponent and sent as the query conditions. They stay null when
	 * no order is passed, and JSONObject.put with a null value then leaves those keys out of the
	 * query.
	 */
	private String wayBillCode, wayBillNo;

	/**
	 * Used both as the WebView's default text encoding and as the encoding passed along with the
	 * loaded HTML.
	 */
	private static final String ENCODING = "utf-8";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.main_query_order_track2, null);

		Bundle bundle = getArguments();
		// Without arguments there is nothing to query, so the user is told, the screen is popped,
		// and the method returns before any view is bound or any request is sent.
		if (null != bundle) {
			traderInfo = (MainTraderEntity.TraderInfo) bundle.getSerializable("trader_info");
			orderInfo = (MainQueryOrderEntity.QueryOrderInfo) bundle.getSerializable(MainQueryOrderEntity.class
					.getSimpleName());
		} else {
			showPrompt(getActivity(), TYPE_TOAST, getString(R.string.main_trader_detail_prompt_error_null_data), null);
			getActivity().onBackPressed();
			return rootView;
		}

		// initComponent must run before loadData because it sets the waybill fields the query is
		// built from, and the model must exist before loadData calls doRequest.
		initComponent();
		model = new MainQueryOrderModel(this, getActivity(), getRequestQueue());
		loadData(MainQueryOrderModel.ACTION_QUERY_ORDER_TRACK);
		return rootView;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initComponent() {
		showLeftButton(rootView);
		configNavHeaderTitle(rootView, getString(R.string.order_track_title));

		tvOrderId = (TextView) get(R.id.order_track_id);
		tvContants = (TextView) get(R.id.order_track_contacts);
		tvPhone = (TextView) get(R.id.order_track_phone);
		tvaddress = (TextView) get(R.id.order_track_address);
		tvState = (TextView) get(R.id.order_track_status);
		freightPhone = (TextView) get(R.id.order_track_freight_phone);
		freightWay = (TextView) get(R.id.order_track_freight_way);

		wv_track_content = (WebView) get(R.id.wv_track_content);
		//开启JavaScript支持
		wv_track_content.getSettings().setJavaScriptEnabled(true);
		//设置字符编码
		wv_track_content.getSettings().setDefaultTextEncodingName(ENCODING);

		// When the order is missing, the text views keep their layout defaults and both waybill
		// fields stay null.
		if (null != orderInfo) {
			tvOrderId.setText(orderInfo.getOrderId());
			tvContants.setText(orderInfo.getContact());
			tvaddress.setText(orderInfo.getAddress());
			tvPhone.setText(orderInfo.getTel());

			wayBillCode = orderInfo.getWaybillCode();
			wayBillNo = orderInfo.getWaybillNo();

			freightPhone.setText(orderInfo.getCarrierTelephone());
			freightWay.setText(orderInfo.getFreight());
		}
	}

	@Override
	protected void bidaOnClick(View view) {
		switch (view.getId()) {

		}
	}

	/**
	 * Builds two JSON objects and sends them as string form parameters: tokens identifies the user
	 * and the trader/customer pair, and queryConditions names the waybill. The same requestCode
	 * comes back as msg.what in handleMessage.
	 */
	private void loadData(int requestCode) {
		LoginEntity loginEntity = getLoginEntity();
		String userId = loginEntity.getUser().getUserId();
		String password = getUserInfor("md5_password");

		JSONObject tokens;
		JSONObject queryConditions;
		tokens = new JSONObject();
		queryConditions = new JSONObject();
		// If a put throws, the request still goes out with whatever keys were added before the
		// failure.
		try {
			tokens.put("userId", userId);
			tokens.put("password", password);
			tokens.put("traderId", traderInfo.getTraderId());
			tokens.put("customerId", traderInfo.getCustomerId());

			queryConditions.put("wayBillCode", wayBillCode);
			queryConditions.put("wayBillNo", wayBillNo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("tokens", tokens.toString());
		params.put("queryConditions", queryConditions.toString());
		model.doRequest(requestCode, true, true, params, null);
	}

	@Override
	public void onRefreshPage() {
	}

	@Override
	protected void bidaonItemClick(AdapterView<?> parent, View view,
			int position, long id) {
	}

	@Override
	protected void refreshData() {
	}

	@Override
	protected void LoadMoreData() {
	}

	/**
	 * Maps an order state to its label and recolours tvState: 0 yellow, 1 red, 3 green, while 2
	 * and 4 keep the current colour. Any other value, such as 5, returns the empty string and
	 * changes no colour.
	 */
	private String getStatus(int statu) {
		String str = "";
		if (statu == 0) {
			tvState.setTextColor(getResources().getColor(R.color.yellow));
			str = getString(R.string.order_statu_0);
		} else if (1 == statu) {
			tvState.setTextColor(getResources().getColor(R.color.red));
			str = getString(R.string.order_statu_1);
		} else if (2 == statu) {
			str = getString(R.string.order_statu_2);
		} else if (3 == statu) {
			tvState.setTextColor(getResources().getColor(R.color.green));
			str = getString(R.string.order_statu_3);
		} else if (4 == statu) {
			str = getString(R.string.order_statu_4);
		}
		return str;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MainQueryOrderModel.ACTION_QUERY_ORDER_TRACK:
			model.dismissProgressDialog();
			// When arg1 is SUCCEED, obj holds the parsed tracking entity. Otherwise obj is an error
			// message, which is shown only when it is non-empty.
			if (msg.arg1 == BIDABaseModel.SUCCEED) {
				MainQueryOrderTrackEntity2 mqb = (MainQueryOrderTrackEntity2)msg.obj;

				String html = mqb.getDataHtml();
				// The HTML is loaded as text/html in ENCODING, with no base URL and no history
				// URL.
				wv_track_content.loadDataWithBaseURL(null, html, "text/html", ENCODING, null);
				//设置字符编码
				wv_track_content.getSettings().setDefaultTextEncodingName(ENCODING);
			} else {
				String errMsg = (String) msg.obj;
				if (!TextUtils.isEmpty(errMsg)) {
					showPrompt(getActivity(), TYPE_TOAST, errMsg, null);
				}
			}
			break;
		}
		// Returning false lets the Handler go on to its own handleMessage after this callback.
		return false;
	}

}
