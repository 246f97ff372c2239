/*
 * Shows salesman statistics rows for a date range and sales-type filter. queryConditions holds the
 * current filter as JSON and is shared by loadData and the filter callback. On its first call
 * loadData fills the filter with today's date and an empty sales type, then sends it with a
 * "tokens" JSON of userId and md5 password. The right header button opens FilterFragment with the
 * current conditions. Its callback writes the chosen dates and codes back into queryConditions,
 * updates the summary text and reloads. handleMessage copies the returned rows into the adapter.
 */
package com.mitano.bida.cliu.wallpaperstore.view.salesman;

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
import com.mitano.bida.cliu.wallpaperstore.adapter.SalesManStatisticsAdapter;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.SalesManStaticsEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.SalesManStaticsModel;
import com.mitano.bida.cliu.wallpaperstore.util.DateUtil;
import com.mitano.bida.cliu.wallpaperstore.util.StringUtil;
import com.mitano.bida.cliu.wallpaperstore.view.BaseListViewFragment;
import com.mitano.bida.cliu.wallpaperstore.view.boss.FilterFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SalesManStaticsFragment extends BaseListViewFragment<SalesManStaticsEntity.Data> implements Handler.Callback {

	/**
	 * salesman statistics model
	 */
	private SalesManStaticsModel salesManStaticsModel;

	private SalesManStaticsEntity salesManStaticsEntity;

	/**
	 * search content
	 */
	private TextView tv_search_content;

	/**
	 * Null until the first loadData. After that it holds startDate, endDate and salesTypeCode, and
	 * every later request and the filter screen reuse it.
	 */
	private JSONObject queryConditions;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.salesman_statics, null);
		setContentView(rootView);
		initComponents();
		salesManStaticsModel = new SalesManStaticsModel(this, getActivity(), getRequestQueue());
		// Must run after initComponents, because loadData writes the default range into
		// tv_search_content, which initComponents assigns.
		loadData(SalesManStaticsModel.ACTION_GAIN_SALES);
		return rootView;
	}

	/**
	 * 初始化UI组件（对一些组件的事件监听）
	 */
	private void initComponents() {
		showLeftButton(rootView);
		ImageButton rightButton = getRightButton(rootView);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// search
				FilterFragment filterFragment = new FilterFragment();
				filterFragment.setOnFilterFinishListener(new FilterFragment.OnFilterFinishListener() {
					@Override
					public void onFilterFinish(Bundle data) {

						// The dates come in a nested Bundle under "type_date", holding the start
						// and end strings.
						Bundle date = data.getParcelable("type_date");
						String start_date = date.getString("type_date_start");
						String end_date = date.getString("type_date_end");

						String[] salesType_codes = data.getStringArray("type_salesType");
						String[] salesType_des = data.getStringArray("type_salesType_DESC");

						tv_search_content = get(R.id.tv_search_content);

						// The summary is "start-end,descriptions". The loop below drops empty
						// pieces and rejoins with commas. For example "a-b,,x" becomes "a-b,x",
						// and "a-b," becomes "a-b".
						String content = StringUtil.formatDate(start_date) + "-" + StringUtil.formatDate(end_date)
								+ "," + StringUtil.convertArrayToString(salesType_des);

						if (!TextUtils.isEmpty(content)) {
							String[] split = content.split(",");
							StringBuilder sb = new StringBuilder();
							for (int i = 0; i < split.length; i++) {
								if (!TextUtils.isEmpty(split[i])) {
									sb.append(split[i]).append(",");
								}
							}
							if (sb.length() > 0) {
								content = sb.substring(0, sb.length() - 1);
							}
						}
						tv_search_content.setText(content);

						// Overwritten in place, so later refreshes and the next opening of the
						// filter reuse these choices.
						try {
							queryConditions.put("startDate", start_date);
							queryConditions.put("endDate", end_date);
							queryConditions.put("salesTypeCode", StringUtil.convertArrayToString(salesType_codes));

							loadData(SalesManStaticsModel.ACTION_GAIN_SALES);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				// The current conditions go to the filter as a JSON string, so it can open with
				// the values already in force.
				Bundle bundle = FilterFragment.getSalesmanStatisticsBundle();
				bundle.putString("queryConditions", queryConditions.toString());
				startFragment(filterFragment, bundle);
			}
		});
		configNavHeaderTitle(rootView, getString(R.string.main_activity_title_salesman_statics));

		tv_search_content = get(R.id.tv_search_content);
	}

	@Override
	public boolean handleMessage(Message msg) {

		// Closed before branching, so the progress dialog goes away on success and failure alike.
		salesManStaticsModel.dismissProgressDialog();

		if(msg.arg1 == BIDABaseModel.SUCCEED) {
			salesManStaticsEntity = (SalesManStaticsEntity) msg.obj;
			List<SalesManStaticsEntity.Data> datas = salesManStaticsEntity.getData();
			// A new list is filled from the entity's rows, so the adapter receives this list
			// rather than the entity's own.
			List<SalesManStaticsEntity.Data> data = new ArrayList<SalesManStaticsEntity.Data>();
			data.addAll(datas);
			if (adapter == null) {
				adapter = new SalesManStatisticsAdapter(this.getActivity(), R.drawable.main_trader_logo, data);
				setBaseAdapter(adapter);
			} else {
				updateList(data);
			}
		} else {
			String info = (String)msg.obj;
			if(!TextUtils.isEmpty(info)) {
				showPrompt(getActivity(), TYPE_TOAST, info, null);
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
		loadData(SalesManStaticsModel.ACTION_GAIN_SALES);
	}

	/**
	 * loadWhat is passed straight to doRequest; every caller here passes ACTION_GAIN_SALES.
	 */
	private void loadData(int loadWhat) {

		LoginEntity loginEntity = getLoginEntity();
		String userId = loginEntity.getUser().getUserId();
		String password = getUserInfor("md5_password");

		// add params
		JSONObject params = new JSONObject();
		try {
			params.put("userId", userId);
			params.put("password", password);

			if (queryConditions == null) {
				queryConditions = new JSONObject();
				// Two formats of the same day: the shown text uses yyyy.MM.dd, while the request
				// conditions use yyyy-MM-dd.
				String now = DateUtil.format(new Date(), "yyyy.MM.dd");
				String now_local = DateUtil.format(new Date(), "yyyy-MM-dd");

				queryConditions.put("startDate", now_local);
				queryConditions.put("endDate", now_local);
				queryConditions.put("salesTypeCode", "");
				tv_search_content.setText(now + "-" + now);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The request sends two fields, each a JSON string: "tokens" with the credentials and
		// "queryConditions" with the filter.
		Map<String, String> userParams = new HashMap<String, String>();
		userParams.put("tokens", params.toString());
		userParams.put("queryConditions", queryConditions.toString());

		salesManStaticsModel.doRequest(loadWhat, true, true, userParams, null);
	}

	@Override
	protected void refreshData() {
		// 加载数据
		loadData(SalesManStaticsModel.ACTION_GAIN_SALES);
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
		loadData(SalesManStaticsModel.ACTION_GAIN_SALES);
	}

	@Override
	protected void pullUpRefresh() {
		// Pull-up does not page; it clears isLoadMore and reloads with the current conditions.
		isLoadMore = false;
		loadData(SalesManStaticsModel.ACTION_GAIN_SALES);
	}
}
