/*
 * Shows a paged list of sales detail rows for one customer between a start and an end date, all
 * taken from the fragment's arguments. loadData builds the query conditions once from those
 * arguments and sends them, together with login tokens and a page-info object rebuilt on every
 * call, through CustomerProfileModel. Replies arrive in handleMessage, which builds the adapter on
 * the first success and hands later pages to updateList. Pull-down and refresh restart at page 1,
 * and pull-up moves one page forward.
 */
package com.mitano.bida.cliu.wallpaperstore.function;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.adapter.CustomerProfileSaleDetailListAdapter;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileSaleDetailEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileSaleDetailListEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.CustomerProfileModel;
import com.mitano.bida.cliu.wallpaperstore.view.BaseListViewFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerProfileSaleDetailList extends
		BaseListViewFragment<CustomerProfileSaleDetailEntity> implements
		Handler.Callback {

	private CustomerProfileModel customerProfileModel;

	private CustomerProfileSaleDetailListEntity cutomerProfileSaleDetailListEntity;

	private int page = 1;

	private JSONObject queryConditions;

	/**
	 * Customer whose sales are listed, read from the arguments key customer_profile_entity.
	 */
	private CustomerProfileEntity profileEntity;

	private String startDate, endDate;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.customer_profile_sale_detail_list,
				null);
		setContentView(rootView);
		// The arguments are read before loadData runs because loadData builds its conditions from
		// them. They must carry customer_profile_entity, startDate and endDate.
		profileEntity = (CustomerProfileEntity) getArguments().getSerializable(
				"customer_profile_entity");
		startDate = getArguments().getString("startDate");
		endDate = getArguments().getString("endDate");

		initComponents();
		customerProfileModel = new CustomerProfileModel(this, getActivity(),
				getRequestQueue());
		loadData(CustomerProfileModel.ACTION_QUERY_CUS_SALES_DETAIL, 1);
		return rootView;
	}

	private void initComponents() {

		showLeftButton(rootView);

		configNavHeaderTitle(rootView, "客户销量明细");

	}

	@Override
	public boolean handleMessage(Message object) {
		// Closes the progress dialog on every reply, successful or not.
		customerProfileModel.dismissProgressDialog();
		// arg1 == SUCCEED means success, with a CustomerProfileSaleDetailListEntity in obj. Any other
		// value carries an optional String message.
		if (object.arg1 == BIDABaseModel.SUCCEED) {
			cutomerProfileSaleDetailListEntity = (CustomerProfileSaleDetailListEntity) object.obj;
			List<CustomerProfileSaleDetailEntity> l = new ArrayList<CustomerProfileSaleDetailEntity>();
			// Copies the reply's rows into a new list. With an existing adapter, an empty page
			// shows the all-data-loaded toast and still goes to updateList.
			l.addAll(cutomerProfileSaleDetailListEntity.getData());
			if (adapter == null) {
				adapter = new CustomerProfileSaleDetailListAdapter(
						getActivity(), R.drawable.main_trader_logo, l);
				setBaseAdapter(adapter);
			} else {
				if (l.size() == 0) {
					showPrompt(getActivity(), TYPE_TOAST, "已获取到所有数据！", null);
				}
				updateList(l);
			}
		} else {
			String message = (String) object.obj;
			if (!TextUtils.isEmpty(message))
				showPrompt(getActivity(), TYPE_TOAST, message, null);
			// A failed pull-up asks for the same page again next time.
			if (isLoadMore) {
				page--;
				isLoadMore = false;
			}
		}
		// Returning false lets the Handler's own handleMessage also run, per Handler.Callback.
		return false;
	}

	@Override
	protected void bidaOnClick(View v) {
		switch (v.getId()) {
		case R.id.iv_add_customer:
			startFragment(new CustomerProfileAddFragment(), null);
			break;
		default:
			break;
		}
	}

	@Override
	protected void bidaonItemClick(AdapterView<?> parent, View view,
			int position, long id) {
	}

	@Override
	public void onRefreshPage() {
		page = 1;
		loadData(CustomerProfileModel.ACTION_QUERY_CUS_SALES_DETAIL, page);
	}

	/**
	 * Unlike the profile lists, paging goes in a separate pageInfo object under pageNumber, and
	 * the request keys are queryConditions and pageInfo instead of data.
	 */
	private void loadData(int flag, int page) {
		this.page = page;
		LoginEntity entity = getLoginEntity();
		String uid = entity.getUser().getUserId();
		String password = this.getUserInfor("md5_password");
		JSONObject tokens = new JSONObject();
		// Rebuilt on every call, so each request carries only the page just set.
		JSONObject pageInfo = new JSONObject();
		try {
			tokens.put("userId", uid);
			tokens.put("password", password);

			pageInfo.put("pageNumber", page);
			pageInfo.put("pageSize", "10");

			// Built only on the first call and then reused unchanged, so every later page queries
			// the same customer and date range.
			if (queryConditions == null) {
				queryConditions = new JSONObject();
				queryConditions.put("customerId",
						profileEntity.getCustomerId());
				queryConditions.put("startDate", startDate);
				queryConditions.put("endDate", endDate);
			}
		} catch (JSONException e) {
			// A JSONException is only printed, and the request is still sent.
			e.printStackTrace();
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("tokens", tokens.toString());
		params.put("queryConditions", queryConditions.toString());
		params.put("pageInfo", pageInfo.toString());

		customerProfileModel.doRequest(flag, true, true, params, null);
	}

	@Override
	protected void refreshData() {
		page = 1;
		loadData(CustomerProfileModel.ACTION_QUERY_CUS_SALES_DETAIL, page);
	}

	@Override
	protected void LoadMoreData() {

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		return false;
	}

	@Override
	protected void pullDownRefresh() {
		page = 1;
		// Pull-down restarts at page 1 with the same customer and dates.
		loadData(CustomerProfileModel.ACTION_QUERY_CUS_SALES_DETAIL, page);
	}

	@Override
	protected void pullUpRefresh() {
		// Moves to the next page, for example from 1 to 2. A failed pull-up reply drops it back to
		// 1 in handleMessage.
		page++;
		loadData(CustomerProfileModel.ACTION_QUERY_CUS_SALES_DETAIL, page);
	}
}
