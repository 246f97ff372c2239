/*
 * Lists visit records ten per page through VisitModel's ACTION_QUERY_VISIT request, starting with
 * today's visits. The filter button opens VisitFilterFragment, whose result replaces
 * queryConditions, updates the summary line and reloads page 1; the same queryConditions is passed
 * back to the filter screen next time. Pull-down, refreshData and onRefreshPage reset page to 1,
 * and pull-up asks for the next page. Every reply lands in handleMessage, which builds the adapter
 * on the first reply and passes later ones to updateList. Tapping a row opens its detail, and the
 * add button opens a new visit form.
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
import com.mitano.bida.cliu.wallpaperstore.adapter.VisitListAdapter;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileVisitEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileVisitListEntity;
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

/**
 * 客户资料查询界面
 */
public class VisitList extends BaseListViewFragment<CustomerProfileVisitEntity>
		implements Handler.Callback {
	private TextView tv_search_content;// 默认显示当天时间
	private CustomerProfileVisitListEntity cutomerProfileVisitListEntity;// 底层listview的实体
	/**
	 * Page last requested; fetchData stores its argument here, and a failed load-more steps it
	 * back.
	 */
	private int page = 1;
	private CustomerProfileEntity customerProfileEntity;
	private VisitModel visitModel;
	/**
	 * Filter sent with every query; null until the first fetchData fills it with today's dates,
	 * which happens in onCreateView before the filter button can be tapped.
	 */
	private JSONObject queryConditions;
	private ImageButton iv_add_visit;

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.visit_list, null);
		setContentView(rootView);
		this.initComponents();
		visitModel = new VisitModel(this, getActivity(), getRequestQueue());
		// Dropping the old adapter makes the first reply build a fresh one through setBaseAdapter
		// instead of going to updateList.
		if(adapter!=null)
		  adapter=null;
		// Runs after initComponents because fetchData writes to tv_search_content on its first
		// call.
		fetchData(VisitModel.ACTION_QUERY_VISIT, 1);
		return rootView;
	}

	private void initComponents() {
		showLeftButton(rootView);
		ImageButton filterButton = getRightButton(rootView);
		filterButton.setVisibility(View.VISIBLE);
		System.out.println("filterbutton id is===="+filterButton.getId());
		filterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VisitFilterFragment fragment = new VisitFilterFragment();
				fragment.setOnFilterFinishListener(new VisitFilterFragment.OnFilterFinishListener() {
					@Override
					public void onFilterFinish(Bundle bundle) {
						customerProfileEntity = (CustomerProfileEntity) bundle.getSerializable("customer_profile_entity");

						// 带去查询拜访记录
						Bundle typeDate = (Bundle) bundle.getParcelable("type_date");
						// Dates are kept raw for the request and passed through
						// StringUtil.formatDate only for display.
						String typeDateStart = typeDate.getString("type_date_start");
						String typeDateEnd = typeDate.getString("type_date_end");

						// 业务员
						String salesManId = bundle.getString("type_saleman");
						String salesManName = bundle.getString("type_salesman_DESC");

						// 客户
						String customerId = bundle.getString("type_customer");
						String customerName = bundle.getString("type_customer_DESC");

						// 设置查询内容
						String content =
								StringUtil.formatDate(typeDateStart)
										+ "-"   
										+ StringUtil.formatDate(typeDateEnd)
										+ ","
										+ salesManName
										+ ","
										+ customerName;
						// Empty parts are dropped and the trailing comma is cut. With dates S and
						// E, no salesman and customer C, "S-E,,C" splits into "S-E", "" and "C"
						// and becomes "S-E,C". With both names empty, split drops the trailing
						// empties and only "S-E" remains.
						if (!TextUtils.isEmpty(content)) {
							String[] strArrays = content.split(",");
							StringBuilder sb = new StringBuilder();
							for (int i = 0; i < strArrays.length; i++) {
								if (!TextUtils.isEmpty(strArrays[i])) {
									sb.append(strArrays[i]).append(",");
								}
							}
							if (sb.length() > 0) {
								content = sb.substring(0, sb.length() - 1);
							}
						}
						tv_search_content.setText(content);
						queryConditions = new JSONObject();

						try {
							queryConditions.put("startDate", typeDateStart);
							queryConditions.put("endDate", typeDateEnd);
							queryConditions.put("salesmanId", salesManId);
							queryConditions.put("customerId", customerId);
							// Goes to page 1 but keeps the current adapter, so this reply reaches
							// updateList.
							fetchData(VisitModel.ACTION_QUERY_VISIT, 1);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
				Bundle bundle = new Bundle();
				bundle.putSerializable("customer_profile_entity",customerProfileEntity);
				// Passes the current filter as JSON text to the filter screen.
				bundle.putString("queryConditions", queryConditions.toString());
				startFragment(fragment, bundle);
			}
		});
		configNavHeaderTitle(rootView, "客户资料查询界面");
		tv_search_content = (TextView) this
				.get(R.id.tv_search_content);
		iv_add_visit=(ImageButton) get(R.id.iv_add_visit);
		iv_add_visit.setOnClickListener(this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Every message is taken as a query reply; msg.what is not checked.
		visitModel.dismissProgressDialog();
		if (msg.arg1 == BIDABaseModel.SUCCEED) {
			cutomerProfileVisitListEntity = (CustomerProfileVisitListEntity) msg.obj;
			List<CustomerProfileVisitEntity> list = new ArrayList<CustomerProfileVisitEntity>();
			list.addAll(cutomerProfileVisitListEntity.getData());
			// The first reply creates the adapter with the logo drawable; any later reply,
			// including a page-1 reload, goes to updateList.
			if (adapter == null) {
				adapter = new VisitListAdapter(getActivity(),
						R.drawable.main_trader_logo, list);
                setBaseAdapter(adapter);
			} else {
				// An empty page on a later load is reported as reaching the end of the data.
				if(list.size()==0){
					showPrompt(getActivity(), TYPE_TOAST, "已获取到所有数据！", null);
				}
				updateList(list);
			}
		} else {
			String message = (String) msg.obj;
			if (!TextUtils.isEmpty(message))
				showPrompt(getActivity(), TYPE_TOAST, message, null);
			// A failed pull-up asks for the same page again next time.
			if (isLoadMore) {
				page--;
				isLoadMore = false;
			}
		}
		return false;
	}

	@Override
	protected void bidaOnClick(View v) {
		switch (v.getId()) {
        case R.id.iv_add_visit://添加拜访
        	VisitAddFragment fragment=new VisitAddFragment();
        	startFragment(fragment, null);
        	break;
		}
	}

	@Override
	protected void bidaonItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Row positions are shifted by one before reading the adapter, so list position 1 maps to
		// item 0.
		CustomerProfileVisitEntity customerProfileVisitEntity = adapter
				.getItem(position - 1);
		Bundle bundle = new Bundle();
		bundle.putSerializable("customer_profile_visit_entity",
				customerProfileVisitEntity);
		VisitDetailFragment detailFragment=new VisitDetailFragment();
		startFragment(detailFragment,bundle);
	}
	@Override
	public void onRefreshPage() {
		//重新获取拜访记录
		page=1;
		fetchData(VisitModel.ACTION_QUERY_VISIT,page);
	}
	/**
	 * @param requestId
	 *            网络请求的ID
	 * @param page
	 *            请求的页数
	 */
	private void fetchData(int requestId, int page) {
		// Storing page here keeps the field in step with callers that pass 1 directly, such as the
		// filter result.
		this.page = page;
		LoginEntity loginEntity = getLoginEntity();
		String userId = loginEntity.getUser().getUserId();
		String password = getUserInfor("md5_password");
		JSONObject tokens = new JSONObject();
		// 分页信息
		JSONObject jobj2 = new JSONObject();
		try {
			tokens.put("userId", userId);
			tokens.put("password", password);
			jobj2.put("pageNumber", page);
			// The page size goes as the string "10", while pageNumber is sent as a number.
			jobj2.put("pageSize", "10");
			// 第一次进入，设置查询时间为当天时间
			if (queryConditions == null) {
				queryConditions = new JSONObject();
				// Today's date is formatted twice: with dots for the summary line and with dashes
				// for the request.
				String useDate = DateUtil
						.format(new Date(), "yyyy.MM.dd");
				String currentDate = DateUtil.format(new Date(),
						"yyyy-MM-dd");
				queryConditions.put("startDate", currentDate);
				queryConditions.put("endDate", currentDate);
				queryConditions.put("salesmanId", "");
				queryConditions.put("customerId", "");
				tv_search_content.setText(useDate + "-" + useDate);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("tokens", tokens.toString());
		params.put("queryConditions", queryConditions.toString());
		params.put("pageInfo", jobj2.toString());
		visitModel.doRequest(requestId, true, true, params, null);
	}

	@Override
	protected void refreshData() {
		page = 1;
		fetchData(VisitModel.ACTION_QUERY_VISIT, page);
	}

	/**
	 * Left empty; the next page is loaded by pullUpRefresh instead.
	 */
	@Override
	protected void LoadMoreData() {

	}

	@Override
	protected void pullDownRefresh() {
		page = 1;
		fetchData(VisitModel.ACTION_QUERY_VISIT, page);
	}

	@Override
	protected void pullUpRefresh() {
		// Advances before fetching; handleMessage steps page back if the load fails while
		// isLoadMore is set.
		page++;
		fetchData(VisitModel.ACTION_QUERY_VISIT, page);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Returning false leaves long presses unconsumed.
		return false;
	}

}
