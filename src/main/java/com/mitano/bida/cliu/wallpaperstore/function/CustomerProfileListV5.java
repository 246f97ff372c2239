/*
 * Shows a paged list of customer profiles with a richer filter: creation date, province, city,
 * county, sales type, short name, phone, contact and QQ. The header's second button opens the
 * add-customer screen. Loads go through loadData, which sends login tokens and the shared
 * queryConditions JSON via CustomerProfileModel. Replies come back in handleMessage, which creates
 * the adapter once and then feeds pages to updateList, or on failure rolls back a pull-up page and
 * ends the refresh indicator. The filter callback rebuilds queryConditions and the header text,
 * then reloads from page 1. On resume, a one-time announcement dialog appears the first time the
 * screen is shown.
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.adapter.CustomerProfileListAdapterV5;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileListEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.DialogConfigEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.CustomerProfileModel;
import com.mitano.bida.cliu.wallpaperstore.util.StringUtil;
import com.mitano.bida.cliu.wallpaperstore.view.BaseListViewFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerProfileListV5 extends
		BaseListViewFragment<CustomerProfileEntity> implements Handler.Callback {

	private CustomerProfileModel customerProfileModel;

	private TextView tv_search_content;

	private Button btn_nav_header_right2;

	private CustomerProfileListEntity cutomerProfileListEntity;

	/**
	 * Page last requested. loadData sets it, pull-up raises it, and a failed pull-up lowers it.
	 */
	private int page = 1;

	/**
	 * Shared by loadData, which adds paging keys, and the filter callback, which replaces the
	 * object. Its JSON string is also what the filter screen receives when it opens.
	 */
	private JSONObject queryConditions;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.customer_profile_listv5, null);
		setContentView(rootView);
		initComponents();
		customerProfileModel = new CustomerProfileModel(this, getActivity(),
				getRequestQueue());
		// Runs after initComponents, because loadData clears tv_search_content the first time,
		// when no conditions exist yet.
		loadData(CustomerProfileModel.ACTION_QUERY_CUSTOMER_INFO, 1);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// The dialog appears only while nothing is stored under customer_profile_list. Storing
		// "none" right after it keeps later resumes from showing it again.
		String isFirst = this.getUserInfor("customer_profile_list");
		String info = "谢谢大家一直以来对星辰的支持，现推出星辰业务员管理系统，并提供两个月的全国免费公测时间，欢迎大家多提反馈意见。";
		if (TextUtils.isEmpty(isFirst)) {
			DialogConfigEntity entity = new DialogConfigEntity();
			entity.setOkDialogMessage(info);
			showPrompt(getActivity(), TYPE_OK_DIALOG, info, entity);
			this.saveUserInfor("customer_profile_list", "none");
		}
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

								// Reads each filter value from the result bundle. The creation
								// date comes from a nested bundle stored under type_date.
								String type_short_name = result
										.getString("type_short_name");
								String type_contact_phone = result
										.getString("type_contact_phone");
								String type_contact = result
										.getString("type_contact");
								String type_qq = result.getString("type_qq");

								Bundle type_date_bundle = (Bundle) result
										.getParcelable("type_date");

								String type_date_create = type_date_bundle
										.getString("type_date_create");

								String type_province_id = result
										.getString("type_province_id");
								String type_province_desc = result
										.getString("type_province_DESC");
								int type_province_index = result
										.getInt("type_province_INDEX");

								String type_city_id = result
										.getString("type_city_id");
								String type_city_desc = result
										.getString("type_city_DESC");
								int type_city_index = result
										.getInt("type_city_INDEX");

								String type_county_id = result
										.getString("type_county_id");
								String type_county_desc = result
										.getString("type_county_DESC");
								int type_county_index = result
										.getInt("type_county_INDEX");

								String type_salesType = result
										.getString("type_salesType");
								String type_salesType_DESC = result
										.getString("type_salesType_DESC");

								// Joins the formatted date, place names, sales type and contact
								// fields in a fixed order into one comma-separated header string.
								String filterTitle = StringUtil
										.formatDate(type_date_create)
										+ ","
										+ type_province_desc
										+ ","
										+ type_city_desc
										+ ","
										+ type_county_desc
										+ ","
										+ type_salesType_DESC
										+ ","
										+ type_short_name
										+ ","
										+ type_contact_phone
										+ ","
										+ type_contact
										+ "," + type_qq;

								// Drops empty pieces so that missing fields leave no doubled
								// commas, for example "A,,B" becomes "A,B". If every piece is
								// empty, the header becomes an empty string.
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
									} else {
										filterTitle = "";
									}
								}
								tv_search_content.setText(filterTitle);

								// Starts from a new object, so no earlier filter keys remain.
								// Region filters are sent as ids under province, city and town,
								// while their descriptions only feed the header text.
								queryConditions = new JSONObject();
								try {
									queryConditions.put("shortName",
											type_short_name);
									queryConditions.put("telephone",
											type_contact_phone);
									queryConditions
											.put("contact", type_contact);
									queryConditions.put("qq", type_qq);
									queryConditions.put("createTime",
											type_date_create);
									queryConditions.put("salesType",
											type_salesType);
									queryConditions.put("province",
											type_province_id);
									queryConditions.put("city", type_city_id);
									queryConditions.put("town", type_county_id);

									// The three list indexes are stored beside the query keys.
									// They therefore go to the server and also return to the
									// filter screen inside queryConditions the next time it opens.
									queryConditions.put("type_province_INDEX",
											type_province_index);
									queryConditions.put("type_city_INDEX",
											type_city_index);
									queryConditions.put("type_county_INDEX",
											type_county_index);

									// Reloads from page 1 with the new conditions.
									loadData(CustomerProfileModel.ACTION_QUERY_CUSTOMER_INFO, 1);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});

				Bundle bundle = new Bundle();
				// queryConditions is non-null here, because onCreateView already ran loadData
				// before any click could happen.
				bundle.putString("queryConditions", queryConditions.toString());

				startFragment(customerProfileFilterFragment, bundle);

			}
		});

		configNavHeaderTitle(rootView, "客户资料");

		tv_search_content = (TextView) get(R.id.tv_search_content);

		// Shows the second header button. bidaOnClick maps its id to opening the add-customer
		// screen.
		btn_nav_header_right2 = (Button) get(R.id.btn_nav_header_right2);
		btn_nav_header_right2.setVisibility(View.VISIBLE);
		btn_nav_header_right2.setOnClickListener(this);
	}

	@Override
	public boolean handleMessage(Message object) {
		// Closes the progress dialog before either branch, so it closes after a failure too.
		customerProfileModel.dismissProgressDialog();
		// arg1 == SUCCEED means success, with a CustomerProfileListEntity in obj. Any other value
		// carries an optional String message.
		if (object.arg1 == BIDABaseModel.SUCCEED) {
			cutomerProfileListEntity = (CustomerProfileListEntity) object.obj;
			List<CustomerProfileEntity> l = new ArrayList<CustomerProfileEntity>();
			// Copies the returned rows into a new list. With an existing adapter, an empty page
			// shows the all-data-loaded toast and still goes to updateList.
			l.addAll(cutomerProfileListEntity.getData());
			if (adapter == null) {
				adapter = new CustomerProfileListAdapterV5(getActivity(),
						R.drawable.main_trader_logo, l);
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

			// On failure, tells the pull-to-refresh scroll view, if it exists, that the refresh is
			// finished so its indicator stops.
			if (mPullRefreshScrollView != null)
				mPullRefreshScrollView.onRefreshComplete();
		}
		// Returning false lets the Handler's own handleMessage run as well, as Handler.Callback
		// defines.
		return false;
	}

	@Override
	protected void bidaOnClick(View v) {
		switch (v.getId()) {
		case R.id.btn_nav_header_right2:
			startFragment(new CustomerProfileAddFragment(), null);
			break;
		default:
			break;
		}
	}

	@Override
	protected void bidaonItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Lowers the click position by one, so the row at position 1 opens adapter item 0.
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
	 * Stores the requested page, then sends userId and the value stored under md5_password as
	 * "tokens", and the conditions with pageNum and a pageSize of "10" as "data". Only
	 * JSONException is caught, and it is just printed.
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
		// Pull-down resets to page 1 but keeps the current filter conditions.
		loadData(CustomerProfileModel.ACTION_QUERY_CUSTOMER_INFO, page);
	}

	@Override
	protected void pullUpRefresh() {
		// Requests the next page, for example page 4 after page 3. A failed reply during a pull-up
		// brings page back to 3 in handleMessage.
		page++;
		loadData(CustomerProfileModel.ACTION_QUERY_CUSTOMER_INFO, page);
	}
}
