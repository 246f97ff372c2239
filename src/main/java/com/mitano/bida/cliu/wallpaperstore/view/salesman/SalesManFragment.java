/*
 * Shows the logged-in user's own salesman record as a one-row list. onCreateView builds the
 * header, creates SalesManModel with this fragment as the first argument, then calls refreshData,
 * which sends ACTION_GAIN_SALES with the userId and the stored md5 password. The reply arrives in
 * handleMessage, which wraps the single entity in a list and shows it through the adapter. The
 * header's right button, pull-down and pull-up all re-run refreshData. onRefreshPage sends the
 * same request with the second doRequest flag set to false.
 */
package com.mitano.bida.cliu.wallpaperstore.view.salesman;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.adapter.SalesManListAdapter;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.SalesManEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.SalesManModel;
import com.mitano.bida.cliu.wallpaperstore.view.BaseListViewFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SalesManFragment extends BaseListViewFragment<SalesManEntity> implements Handler.Callback {

	/**
	 * 业务员
	 */
	private SalesManModel salesManModel;

	/**
	 * 业务员
	 */
	private SalesManEntity salesManEntity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.common_list_view, null);
		setContentView(rootView);
		initComponents();
		// The model is created after initComponents but before the first refreshData; refreshData
		// and onRefreshPage skip the request while salesManModel is null, so any earlier call
		// sends nothing.
		salesManModel = new SalesManModel(this, getActivity(), getRequestQueue());
		refreshData();
		return rootView;
	}

	/**
	 * 初始化UI组件（对一些组件的事件监听）
	 */
	private void initComponents() {
		configNavHeaderTitle(rootView, getString(R.string.main_activity_title_salesmane));
		showRightButton(rootView);
		getRightButton(rootView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				refreshData();
			}
		});
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Dismissed before branching, so the progress dialog is closed on success and failure
		// alike.
		salesManModel.dismissProgressDialog();
		// arg1 == SUCCEED means obj holds a SalesManEntity. Any other value means obj holds a message
		// string, which may be empty.
		if(msg.arg1 == BIDABaseModel.SUCCEED) {
			salesManEntity = (SalesManEntity) msg.obj;
			// The reply carries exactly one entity, so the list always holds a single row.
			List<SalesManEntity> datas = new ArrayList<SalesManEntity>();
			datas.add(salesManEntity);
			// The first successful reply creates and installs the adapter; every later one hands
			// the new one-element list to updateList instead.
			if (adapter == null) {
				adapter = new SalesManListAdapter(this.getActivity(), R.drawable.main_trader_logo, datas);
				setBaseAdapter(adapter);
			} else {
				updateList(datas);
			}
		} else {
			String info = (String)msg.obj;
			if(!TextUtils.isEmpty(info)) {
				showPrompt(getActivity(), TYPE_TOAST, info, null);
			}
		}
		// Returning false tells Handler the message was not fully consumed, so its own
		// handleMessage may also run.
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
		if(salesManModel != null) {
			// Assumes a logged-in user: getLoginEntity() and its getUser() are dereferenced
			// without checks.
			LoginEntity loginEntity = getLoginEntity();
			String userId = loginEntity.getUser().getUserId();
			String password = getUserInfor("md5_password");

			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			params.put("password", password);

			// Same parameters as refreshData; only the second argument differs (false here, true
			// there).
			salesManModel.doRequest(SalesManModel.ACTION_GAIN_SALES, false, true, params, null);
		}
	}

	@Override
	protected void LoadMoreData() {

	}

	@Override
	protected void refreshData() {
		if(salesManModel != null) {
			LoginEntity loginEntity = getLoginEntity();
			String userId = loginEntity.getUser().getUserId();
			String password = getUserInfor("md5_password");

			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			params.put("password", password);

			salesManModel.doRequest(SalesManModel.ACTION_GAIN_SALES, true, true, params, null);
		}
	}


	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return false;
	}

	@Override
	protected void pullDownRefresh() {
		refreshData();
	}

	@Override
	protected void pullUpRefresh() {
		// Pull-up does not page; it clears isLoadMore and reloads the same single record.
		isLoadMore = false;
		refreshData();
	}
}
