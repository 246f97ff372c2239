/*
 * Shows the tracking of one shipment for an order as a pull-to-refresh list of steps, with the
 * order's id, contact, address, phone and current state above it. onCreateView reads the trader
 * and order from the arguments. initComponent binds the views, copies the waybill fields and
 * installs an empty adapter, and then the model is built and loadData sends the first query. Each
 * reply reaches handleMessage, which ends any refresh, sets the state text and colour and hands
 * the steps to the adapter. Pulling in either direction repeats the same query.
 */
package com.mitano.bida.cliu.wallpaperstore.view.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.adapter.MainQueryOrderTrackAdapter;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.MainQueryOrderEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.MainQueryOrderTrackEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.MainTraderEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.MainQueryOrderModel;
import com.mitano.bida.cliu.wallpaperstore.ui.pullrefresh.PullToRefreshBase;
import com.mitano.bida.cliu.wallpaperstore.ui.pullrefresh.PullToRefreshListView;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainQueryOrderTrackFragment3 extends BaseFragment implements Handler.Callback {

	private TextView tvOrderId;

	private TextView tvContants;

	private TextView tvPhone;

	private TextView tvaddress;

	private TextView tvState;

	/**
	 * The pull-to-refresh list of tracking steps; pullDownListview is the ListView inside it.
	 */
	private PullToRefreshListView mPullRefreshScrollView;

	/**
	 * Inflated in onCreateView before the arguments are checked, then handed to the list as its
	 * empty view in initComponent.
	 */
	private View emptyView;

	private ListView pullDownListview;

	private MainTraderEntity.TraderInfo traderInfo;

	private MainQueryOrderEntity.QueryOrderInfo orderInfo;

	/**
	 * Null until the end of initComponent; the pull handlers test it to decide whether to reload.
	 */
	private MainQueryOrderTrackAdapter adapter;

	private MainQueryOrderModel model;

	/**
	 * Copied from the order in initComponent. They stay null without an order, and JSONObject.put
	 * then leaves them out of the query.
	 */
	private String wayBillCode, wayBillNo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.main_query_order_track, null);
		emptyView = inflater.inflate(R.layout.empty_list_layout, null);
		
		Bundle bundle = getArguments();
		// Without arguments the user is told, the screen is popped, and the method returns before
		// binding views, building the model or querying.
		if (null != bundle) {
			traderInfo = (MainTraderEntity.TraderInfo) bundle.getSerializable("trader_info");
			orderInfo = (MainQueryOrderEntity.QueryOrderInfo) bundle.getSerializable(MainQueryOrderEntity.class
					.getSimpleName());
		} else {
			showPrompt(getActivity(), TYPE_TOAST, getString(R.string.main_trader_detail_prompt_error_null_data), null);
			getActivity().onBackPressed();
			return rootView;
		}
		
		// initComponent sets the waybill fields and the adapter, and the model must exist, before
		// loadData sends the request.
		initComponent();
		model = new MainQueryOrderModel(this, getActivity(), getRequestQueue());
		loadData(MainQueryOrderModel.ACTION_QUERY_ORDER_TRACK);
		return rootView;
	}

	private void initComponent() {
		showLeftButton(rootView);
		configNavHeaderTitle(rootView, getString(R.string.order_track_title));
		
		mPullRefreshScrollView = (PullToRefreshListView) get(R.id.main_query_order_track_list);
		tvOrderId = (TextView) get(R.id.order_track_id);
		tvContants = (TextView) get(R.id.order_track_contacts);
		tvPhone = (TextView) get(R.id.order_track_phone);
		tvaddress = (TextView) get(R.id.order_track_address);
		tvState = (TextView) get(R.id.order_track_status);
		
		// Without an order, the text views keep their layout defaults and both waybill fields stay
		// null.
		if (null != orderInfo) {
			tvOrderId.setText(orderInfo.getOrderId());
			tvContants.setText(orderInfo.getContact());
			tvaddress.setText(orderInfo.getAddress());
			tvPhone.setText(orderInfo.getTel());

			wayBillCode = orderInfo.getWaybillCode();
			wayBillNo = orderInfo.getWaybillNo();
		}

		pullDownListview = mPullRefreshScrollView.getRefreshableView();
		// A fully transparent cache colour hint, so the list does not paint a solid colour behind
		// its rows while scrolling.
		pullDownListview.setCacheColorHint(0x00000000);
		mPullRefreshScrollView.setEmptyView(emptyView);
		
		// Both pull handlers end the refresh animation at once only while adapter is null. The
		// adapter is assigned at the end of this method, so once this method returns, a pull reloads
		// the tracking and its reply ends the refresh.
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (adapter == null) {
					mPullRefreshScrollView.onRefreshComplete();
				} else {
					loadData(MainQueryOrderModel.ACTION_QUERY_ORDER_TRACK);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (adapter == null) {
					mPullRefreshScrollView.onRefreshComplete();
				} else {
					loadData(MainQueryOrderModel.ACTION_QUERY_ORDER_TRACK);
				}
			}
		});
		// Starts empty; handleMessage passes in the steps from each successful reply through
		// updateData.
		adapter = new MainQueryOrderTrackAdapter(getActivity(), Collections.emptyList());
		pullDownListview.setAdapter(adapter);
	}


	@Override
	protected void bidaOnClick(View view) {
		switch (view.getId()) {

		}
	}

	/**
	 * Builds tokens (user, trader and customer) and queryConditions (the waybill) as JSON strings
	 * and sends them with requestCode, which returns as msg.what. Called once from onCreateView
	 * and again on each pull once the adapter exists.
	 */
	private void loadData(int requestCode) {
		LoginEntity loginEntity = getLoginEntity();
		String userId = loginEntity.getUser().getUserId();
		String password = getUserInfor("md5_password");

		JSONObject tokens;
		JSONObject queryConditions;
		tokens = new JSONObject();
		queryConditions = new JSONObject();
		// If a put throws, the request still goes out with the keys added before the failure.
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
	 * Maps the reply's state to a label and recolours tvState: 0 yellow, 1 red, 3 green, while 2
	 * and 4 keep the current colour. Any other value, such as 7, gives an empty label.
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
			// Called for every reply, success or failure, so a pull's refresh animation stops
			// either way.
			mPullRefreshScrollView.onRefreshComplete();
			// When arg1 is SUCCEED, obj is the parsed entity; otherwise obj is an error string, shown
			// only when non-empty.
			if (msg.arg1 == BIDABaseModel.SUCCEED) {
				MainQueryOrderTrackEntity mqb = (MainQueryOrderTrackEntity)msg.obj;
				// A state outside 0 to 4 leaves the status text empty.
				tvState.setText(getStatus(mqb.getState()));
				adapter.updateData(mqb.getData());
			} else {
				String errMsg = (String) msg.obj;
				if (!TextUtils.isEmpty(errMsg)) {
					showPrompt(getActivity(), TYPE_TOAST, errMsg, null);
				}
			}
			break;
		}
		// Returning false lets the Handler run its own handleMessage after this callback.
		return false;
	}

}
