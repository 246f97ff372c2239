/*
 * Shows a trader's inventory that matches a typed search, with optional quantity and batch
 * filters, and opens a detail screen for a tapped row. onCreateView builds the views, takes the
 * trader from the arguments and creates the model with this fragment as its callback. The search
 * button runs search(), which checks the input and then calls loadData. loadData turns the user,
 * the trader and the filters into two JSON strings and hands them to the model. The reply comes
 * back through handleMessage, which fills the adapter and stores the showDetail and showPrice
 * flags that row taps later read.
 */
package com.mitano.bida.cliu.wallpaperstore.view.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.adapter.MainInventoryQueryListAdapter;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.MainInventoryQueryEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.MainTraderEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.MainInventoryQueryModel;
import com.mitano.bida.cliu.wallpaperstore.ui.pullrefresh.PullToRefreshBase;
import com.mitano.bida.cliu.wallpaperstore.ui.pullrefresh.PullToRefreshListView;
import com.mitano.bida.cliu.wallpaperstore.util.CashierInputFilter;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainInventoryQueryFragment extends BaseFragment implements Handler.Callback{

	
	private PullToRefreshListView mPullRefreshScrollView;
	private ListView pullDownListview;
	private MainTraderEntity.TraderInfo traderInfo;
	private MainInventoryQueryModel model;
	private MainInventoryQueryListAdapter adapter;
	private EditText inventoryQuerySearch;
	private View emptyView;
	/**
	 * Set from the last non-empty query reply; for store clerks it decides whether tapping a row
	 * is allowed, see isPrivilegedOnItemClick.
	 */
	private boolean showDetail;
	/**
	 * Also taken from the last non-empty reply, and passed on to the detail screen as show_price.
	 */
	private boolean showPrice;
	private EditText main_trader_inventory_qty;
	private EditText main_trader_inventory_batchNumber;
	private Button ibtn_inventory_search;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.main_inventory_query, null);
		emptyView = inflater.inflate(R.layout.empty_list_layout, null);
		// initComponents runs before traderInfo is read, so the views and the empty adapter exist
		// even when the arguments are missing.
		initComponents();
		Bundle bundle = getArguments();		
		if (bundle != null) {
			traderInfo = (MainTraderEntity.TraderInfo) bundle.getSerializable("trader_info");
		} else {
			// Without arguments a prompt is shown and the screen backs out, but the model is still
			// created below and traderInfo stays null, so loadData sends nothing.
			showPrompt(getActivity(), TYPE_TOAST, getString(R.string.main_trader_detail_prompt_error_null_data), null);
			getActivity().onBackPressed();
		}
		model = new MainInventoryQueryModel(this, getActivity(), getRequestQueue());

		return rootView;
	}
	
	private void initComponents(){

		showLeftButton(rootView);
		configNavHeaderTitle(rootView, getString(R.string.inventory_query));
		inventoryQuerySearch = (EditText) get(R.id.main_trader_inventory_query_search);
		main_trader_inventory_qty = (EditText) get(R.id.main_trader_inventory_qty);
		CashierInputFilter cashierInputFilter = new CashierInputFilter();
		InputFilter[] filters = { cashierInputFilter };
		main_trader_inventory_qty.setFilters(filters);
		main_trader_inventory_batchNumber = (EditText) get(R.id.main_trader_inventory_batchNumber);
		ibtn_inventory_search = (Button) get(R.id.ibtn_inventory_search);
		ibtn_inventory_search.setOnClickListener(this);
		mPullRefreshScrollView = (PullToRefreshListView) get(R.id.main_trader_inventory_query_list);
		pullDownListview = mPullRefreshScrollView.getRefreshableView();
		pullDownListview.setCacheColorHint(0);
		pullDownListview.setOnItemClickListener(this);
		mPullRefreshScrollView.setEmptyView(emptyView);
		// Both pull directions rerun the inventory query with the current search text and no progress
		// dialog. Unlike the search button, they skip the length and quantity checks in search().
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (adapter == null) {
					mPullRefreshScrollView.onRefreshComplete();
				}else {

					loadData(MainInventoryQueryModel.ACTION_GET_TRADER_INVENTORY_QUERY_LIST, false, inventoryQuerySearch.getText().toString());
				}
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (adapter == null) {
					mPullRefreshScrollView.onRefreshComplete();
				}else {

					loadData(MainInventoryQueryModel.ACTION_GET_TRADER_INVENTORY_QUERY_LIST, false, inventoryQuerySearch.getText().toString());
				}
				
			}
		});

		// Starts with an empty list so the pull listeners find a non-null adapter; rows arrive
		// later through updateData in handleMessage.
		adapter = new MainInventoryQueryListAdapter(getActivity(), R.drawable.main_trader_logo, Collections.emptyList());
		pullDownListview.setAdapter(adapter);
	}
	
	@Override
	protected void bidaOnClick(View v) {
		
		switch(v.getId()){
		
		case R.id.ibtn_inventory_search:
			
			search();
			
			break;
		default:break;
			
		}
	}

	@Override
	protected boolean isPrivilegedOnItemClick(){
		boolean privileged = false;
		// Clerks may open a row only if the last non-empty reply allowed detail; admins and every
		// other role always may.
		int roleId = getRoleId();
		if (ROLE_STORE_CLERK == roleId){
			
			privileged = showDetail;
			
		}else if(ROLE_STORE_ADMIN == roleId){
			
			privileged = true;

		}else{
			
			privileged = true;
			
		}
		return privileged;
	}
	
	@Override
	protected void refreshData() {

		
	}
	
	@Override
	protected void LoadMoreData() {
		
	}
	/**
	 * Only the request id loadData uses is handled. arg1 == SUCCEED means success with a
	 * MainInventoryQueryEntity in obj; otherwise obj holds an error text. Returning false lets the
	 * Handler run its own handleMessage as well.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		
		switch (msg.what) {
		
		
			case MainInventoryQueryModel.ACTION_GET_TRADER_INVENTORY_QUERY_LIST:
	
				model.dismissProgressDialog();
				mPullRefreshScrollView.onRefreshComplete();
				
				if(msg.arg1 == BIDABaseModel.SUCCEED){
					
					MainInventoryQueryEntity miq = (MainInventoryQueryEntity) msg.obj;
					// An empty result empties the list and prompts; the showDetail/showPrice flags
					// stay as they were.
					if (miq.getRows() != null && miq.getRows().size() != 0) {
						
						adapter.updateData(miq.getRows());
						showDetail = miq.isShowDetail();
						showPrice = miq.isShowPrice();
					}else{
						
						adapter.updateData(miq.getRows());
						showPrompt(getActivity(), TYPE_TOAST, getString(R.string.inventory_query_prompt_error_no_data), null);
					}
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
	
	/**
	 * pn is the search text, while qty and batchNumber are read from their fields at call time, so
	 * a pull refresh uses whatever is typed at that moment. Nothing is sent while traderInfo is
	 * null.
	 */
	private void loadData(int requestId, boolean isShowingLoading, String pn) {
		String qty = main_trader_inventory_qty.getText().toString();
		String batchNumber = main_trader_inventory_batchNumber.getText().toString();
		if (traderInfo != null) {

			// Sent as text, so a trader whose isShowQty is true yields the string "true".
			String isShowQty = "" + traderInfo.isShowQty();
			LoginEntity loginEntity = getLoginEntity();
			String userId = loginEntity.getUser().getUserId();
			// The stored hash under the md5_password key goes into tokens together with the user
			// id.
			String password = this.getUserInfor("md5_password");

			JSONObject tokens = new JSONObject();
			JSONObject queryConditions = new JSONObject();
			try {
				tokens.put("userId", userId);
				tokens.put("password", password);
				tokens.put("traderId", traderInfo.getTraderId());
				int roleId = getRoleId();
				// customerId is added only for clerks and admins; other roles send only the user,
				// password and trader.
				if (ROLE_STORE_CLERK == roleId || ROLE_STORE_ADMIN == roleId) {
					tokens.put("customerId", traderInfo.getCustomerId());
				}
				queryConditions.put("pn",pn);
				queryConditions.put("qty",qty);
				queryConditions.put("batchNumber",batchNumber);
				queryConditions.put("isShowQty",isShowQty);
			} catch (JSONException e) {
				// A JSON failure is only printed; the request still goes out with whatever was put
				// before the failure.
				e.printStackTrace();
			}

			Map<String, String> params = new HashMap<String, String>();
			// Both objects travel as serialized JSON strings under the tokens and queryConditions
			// keys; the reply is expected in handleMessage under the same request id.
			params.put("tokens", tokens.toString());
			params.put("queryConditions", queryConditions.toString());
			model.doRequest(requestId, isShowingLoading, true, params, null);
		}
	}

	@Override
	public void onRefreshPage() {

	}
	
	@Override
	protected void bidaonItemClick(AdapterView<?> parent, View view,
			int position, long id) {

		// The adapter index is the list position minus one, so tapping position 1 opens item 0.
		MainInventoryQueryEntity.InventoryQueryInfo inventoryQueryInfo = adapter.getItem(position - 1);
		Bundle bundle = new Bundle();
		bundle.putSerializable(MainInventoryQueryEntity.class.getSimpleName(), inventoryQueryInfo);
		bundle.putSerializable("trader_info", traderInfo);
		// The detail screen gets the price flag from the last non-empty reply, along with the row
		// and the trader.
		bundle.putBoolean("show_price", showPrice);
		startFragment(new MainInventoryQueryDetailFragment(), bundle);
	}

	private void search(){
		
		// Relies on traderInfo having been read from the arguments in onCreateView.
		boolean isShowQty = traderInfo.isShowQty();
		String searchStr = inventoryQuerySearch.getText().toString();
		String no = main_trader_inventory_qty.getText().toString();
		// The search text needs at least two characters: "a" only prompts, while "ab" goes on to
		// the quantity check.
		if(!TextUtils.isEmpty(searchStr) && searchStr.length() > 1){

			// The quantity may be left empty only when the trader shows quantities; otherwise a
			// prompt replaces the request.
			if (TextUtils.isEmpty(no) && !isShowQty) {
				
				showPrompt(getActivity(), TYPE_TOAST, "数量不能为空", null);
				
			} else {
				
				// Passing true shows the model's progress dialog, which pull refreshes do not.
				loadData(MainInventoryQueryModel.ACTION_GET_TRADER_INVENTORY_QUERY_LIST, true, inventoryQuerySearch.getText().toString());
			}			
		}else{
			
			showPrompt(getActivity(), TYPE_TOAST, getString(R.string.inventory_query_prompt_error_length_short), null);
		}
	}
}
