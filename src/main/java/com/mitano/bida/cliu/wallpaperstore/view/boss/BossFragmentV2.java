/*
 * Shows the sales summary as a list with a single row. onCreateView inflates the shared list
 * layout, binds the header labels, makes the header's right button re-run the request, builds a
 * BossModel with this fragment as its callback and requests data. handleMessage wraps the returned
 * BossEntityV2 in a one-item list and either creates the adapter or swaps the list through
 * updateList. Pull down, pull up, the right button and refreshData all send the same form of user
 * id and stored hashed password; onRefreshPage differs only in passing false as the second
 * doRequest flag.
 */
package com.mitano.bida.cliu.wallpaperstore.view.boss;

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
import com.mitano.bida.cliu.wallpaperstore.adapter.BossListAdapterV2;
import com.mitano.bida.cliu.wallpaperstore.entity.BossEntityV2;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.BossModel;
import com.mitano.bida.cliu.wallpaperstore.view.BaseListViewFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BossFragmentV2 extends BaseListViewFragment<BossEntityV2> implements Handler.Callback {

	private BossModel bossModel;
	private BossEntityV2 bossEntity;
	private BossListAdapterV2 bossAdapter;

	private TextView tv_daily_sales_amount;
	private TextView tv_receive_amount;
	private TextView tv_daily_sales_count;
	private TextView tv_order_count;
	private TextView tv_orders_percent;
	private TextView tv_returns_count;
	private TextView tv_returns_amount;
	private TextView tv_sales_pm;
	private TextView tv_sales_pm_percent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.common_list_view, null);
		setContentView(rootView);
		initComponents();

		// Created after the views and before refreshData, which does nothing while bossModel is
		// null.
		bossModel = new BossModel(this, getActivity(), getRequestQueue());
		refreshData();
		return rootView;
	}

	private void initComponents() {
		configNavHeaderTitle(rootView, getString(R.string.main_activity_title_boss));

		tv_daily_sales_amount = (TextView) get(R.id.tv_daily_sales_amount);
		tv_receive_amount = (TextView) get(R.id.tv_receive_amount);
		tv_daily_sales_count = (TextView) get(R.id.tv_daily_sales_count);
		tv_order_count = (TextView) get(R.id.tv_order_count);
		tv_orders_percent = (TextView) get(R.id.tv_orders_percent);
		tv_returns_count = (TextView) get(R.id.tv_returns_count);
		tv_returns_amount = (TextView) get(R.id.tv_returns_amount);

		tv_sales_pm = (TextView) get(R.id.tv_sales_pm);
		tv_sales_pm_percent = (TextView) get(R.id.tv_sales_pm_percent);

		// The header's right button is made visible and reused as a refresh trigger, not as a
		// filter.
		ImageButton filterButton = getRightButton(rootView);
		filterButton.setVisibility(View.VISIBLE);
		filterButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 重新刷新Boss后台数据
				refreshData();
			}
		});
	}

	private void initValues() {

	}

	@Override
	public boolean handleMessage(Message msg) {
		bossModel.dismissProgressDialog();
		// arg1 == SUCCEED carries a BossEntityV2 in obj. Any other value carries a String message,
		// and an empty or null message shows no toast.
		if (msg.arg1 == BIDABaseModel.SUCCEED) {
			bossEntity = (BossEntityV2) msg.obj;
			List<BossEntityV2> list = new ArrayList<BossEntityV2>();
			list.add(bossEntity);// 服务端返回的是单个实体，这里转成集合
			// The adapter is created on the first success only. Every later success passes its new
			// one-item list to updateList.
			if (adapter == null) {
				adapter = new BossListAdapterV2(getActivity(), R.drawable.main_trader_logo, list);
				setBaseAdapter(adapter);
			} else {
				updateList(list);
			}
		} else {
			String result = (String) msg.obj;
			if (!TextUtils.isEmpty(result)) {
				showPrompt(getActivity(), TYPE_TOAST, result, null);
			}
		}
		// Returning false lets the Handler's own handleMessage run too.
		return false;
	}

	@Override
	protected void bidaOnClick(View v) {
	}

	@Override
	protected void bidaonItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	/**
	 * Same form as refreshData, but with false as the second doRequest flag.
	 */
	@Override
	public void onRefreshPage() {
		if (bossModel != null) {
			LoginEntity loginEntity = getLoginEntity();
			String userId = loginEntity.getUser().getUserId();
			String password  = getUserInfor("md5_password");
			
			Map<String, String> postParams = new HashMap<String, String>();
			postParams.put("userId", userId);
			postParams.put("password", password);
			bossModel.doRequest(BossModel.ACTION_GAIN_SALES, false, true, postParams, null);
		}
	}

	@Override
	protected void refreshData() {
		if (bossModel != null) {
			LoginEntity loginEntity = getLoginEntity();
			String userId = loginEntity.getUser().getUserId();
			String password  = getUserInfor("md5_password");

			Map<String, String> postParams = new HashMap<String, String>();
			postParams.put("userId", userId);
			postParams.put("password", password);
			bossModel.doRequest(BossModel.ACTION_GAIN_SALES, true, true, postParams, null);
		}
	}

	@Override
	protected void LoadMoreData() {

	}

	@Override
	protected void pullDownRefresh() {
		// 下拉刷新Boss后台数据
		refreshData();
	}

	@Override
	protected void pullUpRefresh() {
		// 上拉刷新Boss后台数据
		isLoadMore = false;
		refreshData();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return false;
	}
}
