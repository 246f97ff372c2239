/*
 * Shows a paged list of visit records fetched through VisitModel. It starts with today's date
 * range and narrows by the criteria that VisitFilterFragment hands back. loadData builds a tokens
 * object from the logged-in user and the stored md5 password, plus a data object from the shared
 * queryConditions with pageNum and pageSize, and passes both to visitModel.doRequest. The reply
 * comes back through handleMessage, which builds the adapter on the first success and otherwise
 * sends rows to updateList. The page field tracks the last requested page: the refresh paths reset
 * it to 1 and pull-up increments it.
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
import com.mitano.bida.cliu.wallpaperstore.adapter.VisitListAdapterV5;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileVisitEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileVisitListEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.DialogConfigEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.VisitModel;
import com.mitano.bida.cliu.wallpaperstore.util.DateUtil;
import com.mitano.bida.cliu.wallpaperstore.util.StringUtil;
import com.mitano.bida.cliu.wallpaperstore.view.BaseListViewFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VisitListV5 extends BaseListViewFragment<CustomerProfileVisitEntity> implements Handler.Callback {

	private VisitModel visitModel;

	private CustomerProfileVisitListEntity cutomerProfileVisitListEntity;

	private TextView tv_search_content;

	private Button btn_nav_header_right2;

	/**
	 * Sent as the data parameter. The first loadData creates it with today's dates, the filter
	 * callback replaces it, and every later call reuses it with pageNum and pageSize overwritten.
	 */
	private JSONObject queryConditions;

	/**
	 * Page of the most recent request; loadData stores its argument here, and handleMessage steps
	 * it back after a failed load-more.
	 */
	private int page = 1;

	/**
	 * Customer chosen in the filter screen, handed back to that screen when it is reopened so the
	 * choice carries over.
	 */
	private CustomerProfileEntity customerProfileEntity;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.visit_listv5, null);
		setContentView(rootView);
		// initComponents must run before loadData, which writes the default date range into
		// tv_search_content. visitModel must exist before loadData calls doRequest on it.
		initComponents();
		visitModel = new VisitModel(this, getActivity(), getRequestQueue());
		// Clearing any earlier adapter makes handleMessage build a new one for the first result
		// instead of updating an old list.
		if (adapter != null) {
			adapter = null;
		}
		loadData(VisitModel.ACTION_QUERY_VISIT, 1);
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		String isFirst = getUserInfor("visit_list_first");
		
		String info = "谢谢大家一直以来对晨星的支持，现推出晨星业务员管理系统，并提供两个月的全国免费公测时间，欢迎大家多提反馈意见。";
		
		// An empty stored flag means the notice has not been shown yet. Saving "none" afterwards
		// makes later resumes skip it.
		if (TextUtils.isEmpty(isFirst)) {
			DialogConfigEntity entity = new DialogConfigEntity();
			entity.setOkDialogMessage(info);
			showPrompt(getActivity(), TYPE_OK_DIALOG, info, entity);
			saveUserInfor("visit_list_first", "none");
		}
		
	}

	private void initComponents() {
		showLeftButton(rootView);

		ImageButton filterbutton = getRightButton(rootView);
		filterbutton.setVisibility(View.VISIBLE);
		System.out.println("filterbutton id is====" + filterbutton.getId());
		filterbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				VisitFilterFragment filterfragmentv5 = new VisitFilterFragment();
				filterfragmentv5.setOnFilterFinishListener(new VisitFilterFragment.OnFilterFinishListener() {
					@Override
					public void onFilterFinish(Bundle bundle) {
						// Rebuilds both the header summary and queryConditions from the filter
						// result, then reloads from page 1.
						customerProfileEntity = (CustomerProfileEntity) bundle.getSerializable("customer_profile_entity");

						// 时间
						Bundle typedateBundle = (Bundle) bundle.getParcelable("type_date");
						String startdate = typedateBundle.getString("type_date_start");
						String enddate = typedateBundle.getString("type_date_end");

						// 业务员
						String saleman_id = bundle.getString("type_saleman");
						String saleman_desc = bundle.getString("type_salesman_DESC");

						String customer_id = bundle.getString("type_customer");
						String customer_desc = bundle.getString("type_customer_DESC");

						String province_id = bundle.getString("type_province_id");
						String province_desc = bundle.getString("type_province_DESC");
						int provinceIndex = bundle.getInt("type_province_INDEX");

						String city_id = bundle.getString("type_city_id");
						String city_desc = bundle.getString("type_city_DESC");
						int cityIndex = bundle.getInt("type_city_INDEX");
						String Title = StringUtil.formatDate(startdate) + "-" + StringUtil.formatDate(enddate) + "," + saleman_desc + "," + customer_desc + "," + province_desc + "," + city_desc;
						// Empty parts leave blank segments between commas, so the loop keeps only
						// non-empty segments and drops the final comma; for example "S-E,,N,,"
						// becomes "S-E,N".
						if (!TextUtils.isEmpty(Title)) {
							String[] tmp = Title.split(",");
							StringBuilder sb = new StringBuilder();
							for (int i = 0; i < tmp.length; i++) {
								if (!TextUtils.isEmpty(tmp[i])) {
									sb.append(tmp[i] + ",");
								}
							}
							if (sb.length() > 0) {
								Title = sb.substring(0, sb.length() - 1);
							}
						}
						tv_search_content.setText(Title);
						queryConditions = new JSONObject();

						try {
							queryConditions.put("startDate", startdate);
							queryConditions.put("endDate", enddate);
							queryConditions.put("bizManId", saleman_id);
							queryConditions.put("customerName", customer_desc);

							// customerId is sent only for a real choice, and an empty id or -1
							// leaves it out; customerName is always sent.
							if (!TextUtils.isEmpty(customer_id) && !"-1".equals(customer_id)) {

								queryConditions.put("customerId", customer_id);
							}
							queryConditions.put("province", province_id);
							queryConditions.put("city", city_id);

							// The list indexes are kept in the query, so the filter screen gets
							// them back through the queryConditions argument when it opens again.
							queryConditions.put("type_province_INDEX", provinceIndex);
							queryConditions.put("type_city_INDEX", cityIndex);

							loadData(VisitModel.ACTION_QUERY_VISIT, 1);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
				Bundle bundle = new Bundle();
				bundle.putSerializable("customer_profile_entity", customerProfileEntity);
				// queryConditions is non-null here because onCreateView has already run loadData,
				// which creates it when missing.
				bundle.putString("queryConditions", queryConditions.toString());
				startFragment(filterfragmentv5, bundle);

			}
		});

		configNavHeaderTitle(rootView, "拜访记录");

		tv_search_content = (TextView) get(R.id.tv_search_content);

		// This second header button opens VisitAddFragment through bidaOnClick.
		btn_nav_header_right2 = (Button) get(R.id.btn_nav_header_right2);
		btn_nav_header_right2.setVisibility(View.VISIBLE);
		btn_nav_header_right2.setOnClickListener(this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		visitModel.dismissProgressDialog();
		// arg1 == SUCCEED carries the list entity in obj. Any other value carries a message string.
		if (msg.arg1 == BIDABaseModel.SUCCEED) {
			cutomerProfileVisitListEntity = (CustomerProfileVisitListEntity) msg.obj;
			List<CustomerProfileVisitEntity> datas = new ArrayList<CustomerProfileVisitEntity>();
			datas.addAll(cutomerProfileVisitListEntity.getData());// 添加数据
			// The first success creates the adapter. Later successes go to updateList, and an
			// empty page first shows an all-data-loaded toast.
			if (adapter == null) {
				adapter = new VisitListAdapterV5(getActivity(), R.drawable.main_trader_logo, datas);
				setBaseAdapter(adapter);
			} else {
				if (datas.size() == 0) {
					showPrompt(getActivity(), TYPE_TOAST, "已获取到所有数据！", null);
				}
				updateList(datas);
			}

		} else {
			String message = (String) msg.obj;
			if (!TextUtils.isEmpty(message)) {
				showPrompt(getActivity(), TYPE_TOAST, message, null);
			}
			// A failed pull-up asks for the same page again next time.
			if (isLoadMore) {
				page--;
				isLoadMore = false;
			}
			if (mPullRefreshScrollView != null) {
				mPullRefreshScrollView.onRefreshComplete();
			}
		}
		return false;
	}

	@Override
	protected void bidaOnClick(View v) {

		switch (v.getId()) {
		case R.id.btn_nav_header_right2:
			startFragment(new VisitAddFragment(), null);
			break;
		}
	}

	@Override
	protected void bidaonItemClick(AdapterView<?> adapterview, View view, int postion, long id) {

		// List positions are one ahead of adapter indexes, so position 1 opens item 0.
		CustomerProfileVisitEntity item = adapter.getItem(postion - 1);
		Bundle bundle = new Bundle();
		bundle.putSerializable("customer_profile_visit_entity", item);
		VisitDetailFragment visitFragmentv5 = new VisitDetailFragment();
		startFragment(visitFragmentv5, bundle);
	}

	@Override
	public void onRefreshPage() {
		// Every refresh path sets page to 1 and reloads from the first page with the current
		// conditions.
		page = 1;
		loadData(VisitModel.ACTION_QUERY_VISIT, page);
	}

	private void loadData(int request, int page) {
		// Storing the page here lets pullUpRefresh step forward from the last requested page.
		this.page = page;
		LoginEntity loginEntity = getLoginEntity();
		String userId = loginEntity.getUser().getUserId();
		String md5_password = getUserInfor("md5_password");
		JSONObject token = new JSONObject();
		JSONObject data = new JSONObject();

		try {
			token.put("userId", userId);
			token.put("password", md5_password);
			// 初始化查询条件
			if (queryConditions == null) {
				queryConditions = new JSONObject();
				// Only the first call sets defaults. Both ends are today, sent as yyyy-MM-dd,
				// while the header shows yyyy.MM.dd.
				String dateandtime = DateUtil.format(new Date(), "yyyy.MM.dd");
				String date = DateUtil.format(new Date(), "yyyy-MM-dd");
				queryConditions.put("startDate", date);
				queryConditions.put("endDate", date);
				tv_search_content.setText(dateandtime + "-" + dateandtime);
			}
			// 在这里动态的请求第几页
			queryConditions.put("pageNum", page);
			// These keys are written into the shared object on every call, so a filter result also
			// carries the current page; pageSize goes out as the string "10".
			queryConditions.put("pageSize", "10");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("tokens", token.toString());
		params.put("data", queryConditions.toString());
		// This fragment was given to VisitModel as its Handler.Callback, so the result arrives in
		// handleMessage.
		visitModel.doRequest(request, true, true, params, null);

	}

	@Override
	protected void refreshData() {
		page = 1;
		loadData(VisitModel.ACTION_QUERY_VISIT, page);

	}

	@Override
	protected void LoadMoreData() {

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return false;
	}

	@Override
	protected void pullDownRefresh() {
		page = 1;
		loadData(VisitModel.ACTION_QUERY_VISIT, page);
	}

	@Override
	protected void pullUpRefresh() {
		// Moves to the next page. If that request fails while isLoadMore is set, handleMessage
		// steps page back so the same page is asked for again.
		page++;
		loadData(VisitModel.ACTION_QUERY_VISIT, page);
	}
}
