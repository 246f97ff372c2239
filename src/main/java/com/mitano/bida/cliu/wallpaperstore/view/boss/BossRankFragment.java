/*
 * Shows a paged sales ranking, filtered by date range, product family, product type and sales
 * type, with a sort key. loadData records the page and posts three JSON strings, tokens,
 * queryConditions and pageInfo, through BossRankModel. The reply reaches handleMessage, which
 * builds the adapter on the first success and hands later results to updateList. queryConditions
 * is shared state: loadData fills it with today's date and empty codes while it is null, and each
 * filter result replaces it and reloads from page 1. page goes up on pull up, goes back to 1 on
 * pull down or refresh, and goes back down by one when a reply fails while isLoadMore is set.
 */
package com.mitano.bida.cliu.wallpaperstore.view.boss;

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
import com.mitano.bida.cliu.wallpaperstore.adapter.BossRankAdapter;
import com.mitano.bida.cliu.wallpaperstore.entity.BossRankEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.BossRankModel;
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

public class BossRankFragment extends BaseListViewFragment<BossRankEntity.Data> implements Handler.Callback {

	private BossRankModel bossRankModel;
	private BossRankEntity bossRankEntity;

	private TextView tv_search_content;

	/**
	 * Page last requested, starting at 1. pullUpRefresh raises it before loading.
	 */
	private int page = 1;
	/**
	 * Filter sent with every request. It is null until the first loadData call fills in defaults,
	 * and each filter result replaces it as a whole.
	 */
	private JSONObject queryConditions;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.boss_rank, null);
		setContentView(rootView);
		initComponents();

		bossRankModel = new BossRankModel(this, getActivity(), getRequestQueue());
		loadData(BossRankModel.ACTION_GAIN_SALES, 1);//第N页，从第1页加载起
		return rootView;
	}

	private void initComponents() {
		showLeftButton(rootView);
		ImageButton btnFilter = getRightButton(rootView);
		btnFilter.setVisibility(View.VISIBLE);
		System.out.println("filterbutton id is====" + btnFilter.getId());
		btnFilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new filter screen is built on each click. Its listener applies the chosen
				// conditions when the screen finishes.
				FilterFragment filterFragment = new FilterFragment();
				filterFragment.setOnFilterFinishListener(new FilterFragment.OnFilterFinishListener() {
					@Override
					public void onFilterFinish(Bundle bundle) {
						/* 筛选条件 */
						Bundle dateBundle = bundle.getParcelable("type_date");
						// The date range arrives as a nested Bundle. The other conditions are
						// plain entries, with each code next to its display name.
						String startDate = dateBundle.getString("type_date_start");
						String endDate = dateBundle.getString("type_date_end");

						String productFamilyCode = bundle.getString("type_productFamily");
						String productFamilyCodeDes = bundle.getString("type_productFamily_DESC");

						String[] productTypeCode = bundle.getStringArray("type_productType");
						String[] productTypeCodeDes = bundle
								.getStringArray("type_productType_DESC");

						String[] salesTypeCode = bundle.getStringArray("type_salesType");
						String[] salesTypeCodeDes = bundle.getStringArray("type_salesType_DESC");

						String sort = bundle.getString("type_sort");

						/* 设置筛选条件描述 */
						String dateStr = StringUtil.formatDate(startDate) + "-"
								+ StringUtil.formatDate(endDate);
						// Date range, family name, type names and sales type names are joined with
						// commas. Empty parts are then dropped, so the text range,,A splits into
						// range, an empty part and A, and is rebuilt as range,A.
						String descStr = dateStr + "," + productFamilyCodeDes + ","
								+ StringUtil.convertArrayToString(productTypeCodeDes) + ","
								+ StringUtil.convertArrayToString(salesTypeCodeDes);

						if (!TextUtils.isEmpty(descStr)) {
							String[] array = descStr.split(",");
							StringBuilder sb = new StringBuilder();
							for (int i = 0; i < array.length; i++) {
								if (!TextUtils.isEmpty(array[i]))
									sb.append(array[i]).append(",");
							}
							// Removes the comma added after the last kept part. It is skipped when
							// every part was empty.
							if (sb.length() > 0) {
								descStr = sb.substring(0, sb.length() - 1);
							}
						}
						tv_search_content.setText(descStr);

						// A fresh object replaces the old conditions, so no earlier choice carries
						// over. Type and sales type codes are flattened into one string each.
						queryConditions = new JSONObject();
						try {
							queryConditions.put("startDate", startDate);
							queryConditions.put("endDate", endDate);
							queryConditions.put("productFamilyCode", productFamilyCode);
							queryConditions.put("productTypeCode",
									StringUtil.convertArrayToString(productTypeCode));
							queryConditions.put("salesTypeCode",
									StringUtil.convertArrayToString(salesTypeCode));
							queryConditions.put("sort", sort);
							// Reloads from page 1, and only if every put above succeeded.
							loadData(BossRankModel.ACTION_GAIN_SALES, 1);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				Bundle bundle = FilterFragment.getCustomerRankBundle();
				// The current conditions go to the filter screen as JSON text. They are non-null
				// here because loadData already filled them in onCreateView.
				bundle.putString("queryConditions", queryConditions.toString());
				startFragment(filterFragment, bundle);
			}
		});

		configNavHeaderTitle(rootView, getString(R.string.main_activity_title_boss_rank));
		tv_search_content = (TextView) get(R.id.tv_search_content);
	}

	@Override
	public boolean handleMessage(Message msg) {
		bossRankModel.dismissProgressDialog();
		// arg1 == SUCCEED carries a BossRankEntity in obj. Any other value carries a String message, and
		// an empty or null message shows no prompt.
		if (msg.arg1 == BIDABaseModel.SUCCEED) {
			bossRankEntity = (BossRankEntity) msg.obj;
			List<BossRankEntity.Data> list = new ArrayList<BossRankEntity.Data>();
			// Items from the reply are copied into a new list before it is handed to the adapter.
			list.addAll(bossRankEntity.getData());
			if (adapter == null) {
				adapter = new BossRankAdapter(getActivity(), R.drawable.main_trader_logo, list);
				setBaseAdapter(adapter);
			} else {
				// On any reply after the adapter exists, including a reload of page 1, an empty
				// result shows this toast. updateList still runs with the empty list.
				if (list.size() == 0) {
					showPrompt(getActivity(), TYPE_TOAST, "已获取到所有数据！", null);
				}
				updateList(list);
			}
		} else {
			String result = (String) msg.obj;
			if (!TextUtils.isEmpty(result)) {
				showPrompt(getActivity(), TYPE_TOAST, result, null);
			}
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
	}

	@Override
	protected void bidaonItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onRefreshPage() {
		// Reloads from page 1 with the current conditions, as the first load and a pull down do.
		if (bossRankModel != null) {
			loadData(BossRankModel.ACTION_GAIN_SALES, 1);
		}
	}

	/**
	 * Stores the page argument in the field first, so the field always matches the last page asked
	 * for. Page 3, for example, posts pageNumber 3 with pageSize "10".
	 */
	private void loadData(int requestId, int page) {
		this.page = page;
		LoginEntity loginEntity = getLoginEntity();
		String userId = loginEntity.getUser().getUserId();
		String password  = getUserInfor("md5_password");

		JSONObject tokens = new JSONObject();
		JSONObject pageInfo = new JSONObject();

		try {
			tokens.put("userId", userId);
			tokens.put("password", password);

			pageInfo.put("pageNumber", page);
			pageInfo.put("pageSize", "10"); // 默认每页10笔

			// Defaults apply only while no filter exists. Both ends are today: yyyy-MM-dd for the
			// server and yyyy.MM.dd for the label.
			if (queryConditions == null) {
				// 初次默认当天
				queryConditions = new JSONObject();
				String dateStr = DateUtil.format(new Date(), "yyyy.MM.dd");
				String date = DateUtil.format(new Date(), "yyyy-MM-dd");
				queryConditions.put("startDate", date);
				queryConditions.put("endDate", date);
				queryConditions.put("productFamilyCode", "");
				queryConditions.put("productTypeCode", "");
				queryConditions.put("salesTypeCode", "");
				queryConditions.put("sort", "amount");// 初次默认销售额
				tv_search_content.setText(dateStr + "-" + dateStr);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, String> postParams = new HashMap<String, String>();
		postParams.put("tokens", tokens.toString());
		postParams.put("queryConditions", queryConditions.toString());
		postParams.put("pageInfo", pageInfo.toString());
		// Every ranking request passes true for both doRequest flags.
		bossRankModel.doRequest(requestId, true, true, postParams, null);
	}

	@Override
	protected void refreshData() {
		// Same as onRefreshPage: page 1 of the paged form built by loadData.
		if (bossRankModel != null) {
			loadData(BossRankModel.ACTION_GAIN_SALES, 1);
		}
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
		// Sets the field to 1 here; loadData would set it to 1 anyway.
		page = 1;
		loadData(BossRankModel.ACTION_GAIN_SALES, page);
	}

	@Override
	protected void pullUpRefresh() {
		// Moves ahead before loading. If the reply fails while isLoadMore is set, handleMessage
		// steps it back.
		page++;
		loadData(BossRankModel.ACTION_GAIN_SALES, page);
	}
}
