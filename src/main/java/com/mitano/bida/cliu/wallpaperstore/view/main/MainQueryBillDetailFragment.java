/*
 * Shows the line items of one bill for a trader. onCreateView reads the trader and the chosen bill
 * from the arguments, shows the bill's serial number and requests the details at once. Pulls in
 * either direction repeat the same request. loadData sends the user, trader and customer as JSON
 * tokens with the serial number as the only query condition. handleMessage then fills the list
 * with the returned rows.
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
import com.mitano.bida.cliu.wallpaperstore.adapter.MainQueryBillDetailAdapter;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.MainQueryBillDetailEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.MainQueryBillEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.MainTraderEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.MainQueryBillModel;
import com.mitano.bida.cliu.wallpaperstore.ui.pullrefresh.PullToRefreshBase;
import com.mitano.bida.cliu.wallpaperstore.ui.pullrefresh.PullToRefreshListView;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainQueryBillDetailFragment extends BaseFragment implements Handler.Callback{

	private PullToRefreshListView mPullRefreshScrollView;
	private ListView pullDownListview;
	private MainTraderEntity.TraderInfo traderInfo;
	private MainQueryBillModel model;
	private MainQueryBillDetailAdapter adapter;
	private TextView bill_detail_id;
	private View emptyView;
	private String billId;
	private MainQueryBillEntity.QueryBill orderBill;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.main_query_bill_detail, null);
		emptyView = inflater.inflate(R.layout.empty_list_layout, null);
		Bundle bundle = getArguments();		
		if (bundle != null) {
			traderInfo = (MainTraderEntity.TraderInfo) bundle.getSerializable("trader_info");
			// The bill is stored under the simple class name of MainQueryBillEntity, the key the
			// opening screen must use.
			orderBill = (MainQueryBillEntity.QueryBill) bundle.getSerializable(MainQueryBillEntity.class.getSimpleName());
		} else {
			showPrompt(getActivity(), TYPE_TOAST, getString(R.string.main_trader_detail_prompt_error_null_data), null);
			getActivity().onBackPressed();
			return rootView;
		}
		// initComponent runs after the arguments are read because it takes billId from orderBill.
		initComponent();
		model = new MainQueryBillModel(this, getActivity(), getRequestQueue());
		loadData(MainQueryBillModel.ACTION_QUERY_BILL_DETAIL);
		return rootView;
	}


	private void initComponent() {
		
		showLeftButton(rootView);
		configNavHeaderTitle(rootView, getString(R.string.bill_detail_title));
		bill_detail_id = (TextView) get(R.id.bill_detail_id);
		// Without a bill, billId stays null and the header text is left as the layout defines it.
		if (orderBill != null){
		
			
			billId = orderBill.getSerialNumber();
			bill_detail_id.setText(billId);
		}
		mPullRefreshScrollView = (PullToRefreshListView) get(R.id.main_query_bill_detail_list);
		pullDownListview = mPullRefreshScrollView.getRefreshableView();			
		pullDownListview.setCacheColorHint(0);
		pullDownListview.setOnItemClickListener(this);
		mPullRefreshScrollView.setEmptyView(emptyView);

		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (adapter == null) {
					mPullRefreshScrollView.onRefreshComplete();
				}else {
					
					loadData(MainQueryBillModel.ACTION_QUERY_BILL_DETAIL);
				}
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (adapter == null) {
					mPullRefreshScrollView.onRefreshComplete();
				}else {
					
					loadData(MainQueryBillModel.ACTION_QUERY_BILL_DETAIL);
				}
				
			}
		});


		// Starts empty and is filled through updateData in handleMessage; because it exists, pulls
		// send requests instead of just ending.
		adapter = new MainQueryBillDetailAdapter(getActivity(), Collections.emptyList());
		pullDownListview.setAdapter(adapter);
	}

	@Override
	protected void bidaOnClick(View v) {
		switch(v.getId()){
		default:break;
		}
		
	}


	private boolean valudate() {
		

		
		return true;
	}
	/**
	 * Tapping a line item does nothing on this screen.
	 */
	@Override
	protected void bidaonItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}


	/**
	 * Called only after onCreateView has read the arguments and created the model, and it uses
	 * both traderInfo and model.
	 */
	private void loadData(int requestId){

		LoginEntity loginEntity = getLoginEntity();
		String userId = loginEntity.getUser().getUserId();
		String password = this.getUserInfor("md5_password");
		JSONObject tokens = new JSONObject();
		JSONObject queryConditions = new JSONObject();
		try {
			tokens.put("userId", userId);
			// customerId is sent for every role here.
			tokens.put("password", password);tokens.put("traderId", traderInfo.getTraderId());
			tokens.put("customerId", traderInfo.getCustomerId());
			// With a null billId, org.json's put removes the key, so the conditions become an
			// empty object.
			queryConditions.put("serialNumber", billId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("tokens", tokens.toString());
		params.put("queryConditions", queryConditions.toString());
		// Every call, pulls included, shows the progress dialog; handleMessage dismisses it.
		model.doRequest(requestId, true, true, params, null);
	}


	@Override
	protected void refreshData() {
	}


	@Override
	public void onRefreshPage() {

	}
	/**
	 * arg1 == SUCCEED means success with a MainQueryBillDetailEntity in obj, whose rows replace the
	 * list. Otherwise obj holds an error text, which is shown only if non-empty.
	 */
	@Override
	public boolean handleMessage(Message msg) {

		switch (msg.what) {


		case MainQueryBillModel.ACTION_QUERY_BILL_DETAIL:

			// The dialog and the pull indicator are reset before the outcome is checked, so both
			// end on success and on failure.
			model.dismissProgressDialog();
			mPullRefreshScrollView.onRefreshComplete();
			if(msg.arg1 == BIDABaseModel.SUCCEED){

				MainQueryBillDetailEntity mqb = (MainQueryBillDetailEntity) msg.obj;
				adapter.updateData(mqb.getRows());
			}else{

				String message = (String) msg.obj;
				if(!TextUtils.isEmpty(message)){

					showPrompt(getActivity(), TYPE_TOAST, message , null);
				}
			}

			break;
		default:
			break;
		}
		return false;
	}
	
	@Override
	protected void LoadMoreData() {
		
	}
}
