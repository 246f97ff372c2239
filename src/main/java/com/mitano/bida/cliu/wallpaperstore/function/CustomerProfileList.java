/*
 * Shows a paged list of customer profiles fetched from the server, with a filter screen that
 * narrows the list by sales type and a button that opens the add-customer screen. Every load goes
 * through loadData, which packs login tokens and the shared queryConditions JSON into a request on
 * CustomerProfileModel. The model answers through handleMessage, which builds the adapter on the
 * first success and passes later pages to updateList. The page counter and queryConditions are
 * shared by all refresh paths, and the filter callback replaces queryConditions before reloading
 * from page 1. Tapping a row opens a detail screen that carries the tapped profile.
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
import android.widget.ImageButton;
import android.widget.TextView;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.adapter.CustomerProfileListAdapter;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileListEntity;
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

public class CustomerProfileList extends
		BaseListViewFragment<CustomerProfileEntity> implements Handler.Callback {

	private CustomerProfileModel customerProfileModel;

	private TextView tv_search_content;

	private CustomerProfileListEntity cutomerProfileListEntity;

	private ImageButton iv_add_customer;

	/**
	 * Current page number. loadData overwrites it with the page it requests, so the first load
	 * sets it to 1.
	 */
	private int page = 0;

	/**
	 * Created lazily by loadData and replaced whole by the filter callback. loadData writes
	 * pageNum and pageSize into whichever object is current, so those keys also reach the filter
	 * screen when it opens.
	 */
	private JSONObject queryConditions;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.customer_profile_list, null);
		setContentView(rootView);
		// Runs before loadData because loadData writes to tv_search_content when no conditions
		// exist yet.
		initComponents();
		// The model takes this fragment as its Handler.Callback, so replies arrive in
		// handleMessage. It must exist before loadData calls doRequest.
		customerProfileModel = new CustomerProfileModel(this, getActivity(),
				getRequestQueue());
		loadData(CustomerProfileModel.ACTION_QUERY_CUSTOMER_INFO, 1);
		return rootView;
	}

	private void initComponents() {

		showLeftButton(rootView);

		ImageButton filterButton = getRightButton(rootView);
		filterButton.setVisibility(View.VISIBLE);
		System.out.println("filterbutton id is====" + filterButton.getId());
		filterButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CustomerProfileFilterFragment customerProfileFilterFragment = new CustomerProfileFilterFragment();
				customerProfileFilterFragment
						.setOnFilterFinishListener(new CustomerProfileFilterFragment.OnFilterFinishListener() {

							@Override
							public void onFilterFinish(Bundle result) {
								String type_salesType = result
										.getString("type_salesType");
								String type_salesType_DESC = result
										.getString("type_salesType_DESC");
								String filterTitle = type_salesType_DESC;
								// Drops empty entries from the comma-separated description so the
								// header shows no stray commas, for example "A,,B" becomes "A,B".
								if (!TextUtils.isEmpty(filterTitle)) {
									String[] fs = filterTitle.split(",");
									StringBuilder sb = new StringBuilder();
									for (int i = 0; i < fs.length; i++) {
										if (!TextUtils.isEmpty(fs[i])) {
											sb.append(fs[i]).append(",");
										}
									}
									if (sb.length() > 0) {
										filterTitle = sb.substring(0,
												sb.length() - 1);
									}
								}
								tv_search_content.setText(filterTitle);

								// A fresh object replaces the old conditions, so earlier filters
								// are dropped. customerName and contact go out empty, and loadData
								// adds the paging keys.
								queryConditions = new JSONObject();
								try {
									queryConditions.put("salesType",
											type_salesType);
									queryConditions.put("customerName", "");
									queryConditions.put("contact", "");

									loadData(CustomerProfileModel.ACTION_QUERY_CUSTOMER_INFO, 1);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});

				Bundle bundle = new Bundle();
				// Passes the current conditions to the filter screen as a JSON string, including
				// the paging keys. The object is non-null here because onCreateView already ran
				// loadData.
				bundle.putString("queryConditions",
						queryConditions.toString());

				startFragment(customerProfileFilterFragment, bundle);

			}
		});

		configNavHeaderTitle(rootView, "客户资料查询界面");

		tv_search_content = (TextView) get(R.id.tv_search_content);

		iv_add_customer = (ImageButton) get(R.id.iv_add_customer);
		// bidaOnClick handles this view's id by opening the add-customer screen.
		iv_add_customer.setOnClickListener(this);
	}

	@Override
	public boolean handleMessage(Message object) {
		// Closes the progress dialog on every reply, whether it succeeded or failed.
		customerProfileModel.dismissProgressDialog();
		// arg1 == SUCCEED means success, with a CustomerProfileListEntity in obj. Any other value
		// carries an optional String message.
		if (object.arg1 == BIDABaseModel.SUCCEED) {
			cutomerProfileListEntity = (CustomerProfileListEntity) object.obj;
			// Copies the entity's rows into a new list before the adapter or updateList receives
			// them.
			List<CustomerProfileEntity> l = new ArrayList<CustomerProfileEntity>();
			l.addAll(cutomerProfileListEntity.getData());
			if (adapter == null) {
				adapter = new CustomerProfileListAdapter(getActivity(),
						R.drawable.main_trader_logo, l);
				setBaseAdapter(adapter);
			} else {
				// If an adapter already exists and the page comes back empty, an all-data-loaded
				// toast appears, and updateList still runs with the empty list.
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
		// Returning false lets the Handler's own handleMessage run after this callback, as
		// Handler.Callback defines.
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
		// Lowers the click position by one before the lookup, so position 1 maps to adapter item
		// 0.
		CustomerProfileEntity customerProfileEntity = adapter
				.getItem(position - 1);
		Bundle bundle = new Bundle();
		bundle.putSerializable("customer_profile_entity", customerProfileEntity);
		CustomerProfileDetailFragment customerProfileDetailFragment = new CustomerProfileDetailFragment();
		startFragment(customerProfileDetailFragment, bundle);
	}

	@Override
	public void onRefreshPage() {
		page = 1;
		loadData(CustomerProfileModel.ACTION_QUERY_CUSTOMER_INFO, page);
	}

	/**
	 * Sets page to the requested value. It then sends userId and the value stored under
	 * md5_password as "tokens", and the conditions plus pageNum and pageSize as "data". pageSize
	 * is the string "10".
	 */
	private void loadData(int flag, int page) {
		this.page = page;
		LoginEntity entity = getLoginEntity();
		String uid = entity.getUser().getUserId();
		String password = this.getUserInfor("md5_password");
		JSONObject tokens = new JSONObject();
		try {
			tokens.put("userId", uid);
			tokens.put("password", password);

			if (queryConditions == null) {
				queryConditions = new JSONObject();
				tv_search_content.setText("");
			}
			queryConditions.put("pageNum", page);
			queryConditions.put("pageSize", "10");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("tokens", tokens.toString());
		params.put("data", queryConditions.toString());

		customerProfileModel.doRequest(flag, true, true, params, null);
	}

	@Override
	protected void refreshData() {
		page = 1;
		loadData(CustomerProfileModel.ACTION_QUERY_CUSTOMER_INFO, page);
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
		loadData(CustomerProfileModel.ACTION_QUERY_CUSTOMER_INFO, page);
	}

	@Override
	protected void pullUpRefresh() {
		// Asks for the next page, so from page 2 this requests 3. If that reply fails during a
		// pull-up, handleMessage lowers page back to 2.
		page++;
		loadData(CustomerProfileModel.ACTION_QUERY_CUSTOMER_INFO, page);
	}
}
