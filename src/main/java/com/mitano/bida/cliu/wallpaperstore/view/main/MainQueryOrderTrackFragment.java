/*
 * Shows the logistics track of one order passed in by the caller. The header shows the order's id,
 * contact, phone and address. The waybill code and number go into the tracking request. The
 * request is sent once on creation and again on each pull. The reply sets the status label,
 * including its colour, and fills the list with tracking rows.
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

public class MainQueryOrderTrackFragment extends BaseFragment implements Handler.Callback {

	private PullToRefreshListView mPullRefreshScrollView;
	private ListView pullDownListview;

	private MainQueryOrderTrackAdapter adapter;
	private MainQueryOrderModel model;

	private View emptyView;
	private MainQueryOrderEntity.QueryOrderInfo orderInfo;
	// 客户端信息
	private MainTraderEntity.TraderInfo traderInfo;

	/**
	 * Copied from the passed order in initComponent and sent as the query conditions; they stay
	 * null when no order was passed.
	 */
	private String wayBillCode;
	private String wayBillNo;
	private TextView tvOrderId;
	private TextView tvContants;
	private TextView tvPhone;
	private TextView tvaddress;
	private TextView tvState;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.main_query_order_track, null);
		emptyView = inflater.inflate(R.layout.empty_list_layout, null);
		Bundle bundle = getArguments();
		if (bundle != null) {
			traderInfo = (MainTraderEntity.TraderInfo) bundle.getSerializable("trader_info");
			orderInfo = (MainQueryOrderEntity.QueryOrderInfo) bundle.getSerializable(MainQueryOrderEntity.class.getSimpleName());
		} else {
			showPrompt(getActivity(), TYPE_TOAST, getString(R.string.main_trader_detail_prompt_error_null_data), null);
			getActivity().onBackPressed();
			// Returning here skips initComponent and model creation, so no request is sent without
			// arguments.
			return rootView;
		}
		initComponent();
		model = new MainQueryOrderModel(this, getActivity(), getRequestQueue());
		// Tracking loads on creation and on each pull.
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
		// The header fields and waybill values are filled only when the arguments held an order.
		if (orderInfo != null) {
			tvOrderId.setText(orderInfo.getOrderId());
			tvContants.setText(orderInfo.getContact());
			tvaddress.setText(orderInfo.getAddress());
			tvPhone.setText(orderInfo.getTel());
			wayBillCode = orderInfo.getWaybillCode();
			wayBillNo = orderInfo.getWaybillNo();
		}
		pullDownListview = mPullRefreshScrollView.getRefreshableView();
		pullDownListview.setCacheColorHint(0x00000000);

		mPullRefreshScrollView.setEmptyView(emptyView);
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

		// Starts empty; rows come only from the tracking reply in handleMessage.
		adapter = new MainQueryOrderTrackAdapter(getActivity(), Collections.emptyList());
		pullDownListview.setAdapter(adapter);
	}

	@Override
	protected void bidaOnClick(View v) {
		switch (v.getId()) {

		}
	}

	/**
	 * Sends credentials and trader ids plus the waybill code and number as two JSON string
	 * parameters, always with a progress dialog.
	 */
	private void loadData(int requestId) {
		LoginEntity loginEntity = getLoginEntity();
		String userId = loginEntity.getUser().getUserId();
		String password = getUserInfor("md5_password");
		JSONObject tokens = new JSONObject();
		JSONObject queryConditions = new JSONObject();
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
		model.doRequest(requestId, true, true, params, null);
	}

	@Override
	public void onRefreshPage() {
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

	/**
	 * Maps states 0 to 4 to their status strings and returns an empty string for any other state.
	 * It also sets the label colour for states 0, 1 and 3; states 2 and 4 keep the current colour.
	 */
	private String getStatus(int statu) {
		String str = "";
		if (statu == 0) {
			str = getString(R.string.order_statu_0);
			tvState.setTextColor(getResources().getColor(R.color.yellow));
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
		// 物流跟踪
		case MainQueryOrderModel.ACTION_QUERY_ORDER_TRACK:
			// The dialog and the pull indicator are closed before the result is checked, so both
			// end on success and on failure.
			model.dismissProgressDialog();
			mPullRefreshScrollView.onRefreshComplete();
			int suc = msg.arg1;
			if (suc == BIDABaseModel.SUCCEED) {
				MainQueryOrderTrackEntity mqb = (MainQueryOrderTrackEntity) msg.obj;
				// The label text and its colour come from the reply's state, and the rows from its
				// data list.
				tvState.setText(getStatus(mqb.getState()));
				adapter.updateData(mqb.getData());
			} else {
				String message = (String) msg.obj;
				if (!TextUtils.isEmpty(message)) {
					showPrompt(getActivity(), TYPE_TOAST, message, null);
				}
			}
		}
		return false;
	}

}
