/*
 * Lists a trader's policy notices and opens a detail screen for a tapped one. onCreateView takes
 * the trader from the arguments, builds the list, creates the model and starts the first load with
 * a progress dialog. Pulls in either direction reload without the dialog. loadData sends the user
 * and the trader as a JSON tokens string with infoType POLICY, and handleMessage puts the returned
 * rows into the adapter.
 */
package com.mitano.bida.cliu.wallpaperstore.view.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.adapter.MainTraderQueryInofAdapter;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.MainTraderEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.MainTraderQureryInfoEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.MainTraderQueryInfoModel;
import com.mitano.bida.cliu.wallpaperstore.ui.pullrefresh.PullToRefreshBase;
import com.mitano.bida.cliu.wallpaperstore.ui.pullrefresh.PullToRefreshListView;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainNoticeInfoFragment extends BaseFragment implements Handler.Callback{

	private PullToRefreshListView mPullRefreshScrollView;
	private ListView pullDownListview;
	private MainTraderEntity.TraderInfo traderInfo;
	private MainTraderQueryInfoModel mainTraderQueryInfoModel;
	private MainTraderQueryInofAdapter mainTraderQueryInfoAdapter;
	private View emptyView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.main_query_info, null);
		emptyView = inflater.inflate(R.layout.empty_list_layout, null);
		// Without arguments the screen backs out, and the setup and first load below are skipped.
		Bundle bundle = getArguments();		
		if (bundle != null) {
			traderInfo = (MainTraderEntity.TraderInfo) bundle.getSerializable("trader_info");
		} else {
			getActivity().onBackPressed();
			return rootView;
		}
		// initComponents must come before the model and the first load, since handleMessage uses
		// the list view and adapter it creates.
		initComponents();
		// The model exists only from here on; loadData does nothing while it is null, so it must
		// be created before this first load.
		mainTraderQueryInfoModel = new MainTraderQueryInfoModel(this, getActivity(), getRequestQueue());
		loadData(MainTraderQueryInfoModel.ACTION_QUERY_INFOMATION, true);

		return rootView;
	}
	
	private void initComponents(){

		configNavHeaderTitle(rootView, getString(R.string.notice_info_title));
		showLeftButton(rootView);
		mPullRefreshScrollView = (PullToRefreshListView) get(R.id.main_trader_query_info_list);
		pullDownListview = mPullRefreshScrollView.getRefreshableView();
		pullDownListview.setCacheColorHint(0);
		pullDownListview.setOnItemClickListener(this);
		mPullRefreshScrollView.setEmptyView(emptyView);
		// Both directions run the same full query with no progress dialog; no page index is sent.
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (mainTraderQueryInfoAdapter == null) {
					mPullRefreshScrollView.onRefreshComplete();
				}else {
					loadData(MainTraderQueryInfoModel.ACTION_QUERY_INFOMATION, false);
				}
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (mainTraderQueryInfoAdapter == null) {
					mPullRefreshScrollView.onRefreshComplete();
				}else {
					loadData(MainTraderQueryInfoModel.ACTION_QUERY_INFOMATION, false);
				}
				
			}
		});
		// Starts empty, so taps and refreshes before the first reply see no rows.
		mainTraderQueryInfoAdapter = new MainTraderQueryInofAdapter(getActivity(), R.drawable.main_trader_logo, Collections.emptyList());
		pullDownListview.setAdapter(mainTraderQueryInfoAdapter);
	}
	
	
	@Override
	protected void bidaOnClick(View v) {
		
	}

	
	@Override
	protected void refreshData() {

	}
	
	@Override
	protected void LoadMoreData() {
		
	}

	@Override
	protected void bidaonItemClick(AdapterView<?> parent, View view,
			int position, long id) {

		// The adapter index is the list position minus one, so position 1 maps to the first
		// notice.
		MainTraderQureryInfoEntity.TradeQueryInfo traderQueryInfo  = mainTraderQueryInfoAdapter.getItem(position - 1);
		MainQueryInfoDetailFragment mainTraderDetailFragment = new MainQueryInfoDetailFragment();
		Bundle bundle = new Bundle();
		// The detail screen reads the trader and the chosen notice under these two keys.
		bundle.putSerializable("trader_info", traderInfo);
		bundle.putSerializable("trader_query_info", traderQueryInfo);

		startFragment(mainTraderDetailFragment, bundle);
	}
	
	/**
	 * Every message is treated as this screen's reply, whatever its what value. On both outcomes the
	 * pull indicator is reset. On success a null entity leaves the list unchanged. On failure, only a
	 * non-empty message is shown.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		
		mainTraderQueryInfoModel.dismissProgressDialog();
		if(msg.arg1 == BIDABaseModel.SUCCEED){
			
			MainTraderQureryInfoEntity mte = (MainTraderQureryInfoEntity) msg.obj;
			mPullRefreshScrollView.onRefreshComplete();
			if (mte != null){
				mainTraderQueryInfoAdapter.updateData(mte.getRows());
			}
		}else{
				
			mPullRefreshScrollView.onRefreshComplete();
			String message = (String) msg.obj;
			if(!TextUtils.isEmpty(message)){
					
				showPrompt(getActivity(), TYPE_TOAST, message , null);
			}
		}
		return false;
	}
	
	@Override
	public void onRefreshPage() {

	}
	
	private void loadData(int requestId, boolean isShowingLoading) {

		// Skips the request until the model exists; the model is created only after the trader
		// arguments have been read.
		if (mainTraderQueryInfoModel != null) {
			
			LoginEntity loginEntity = getLoginEntity();
			String userId = loginEntity.getUser().getUserId();
			// The credentials are the user id and the stored hash under md5_password.
			String password = this.getUserInfor("md5_password");
			JSONObject tokens = new JSONObject();
			try {
				tokens.put("userId", userId);
				tokens.put("password", password);
				tokens.put("traderId", traderInfo.getTraderId());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			Map<String, String> params = new HashMap<String, String>();
			params.put("tokens", tokens.toString());
			// infoType is a plain string parameter outside the JSON; this screen always asks for
			// POLICY entries.
			params.put("infoType", "POLICY");
			// The progress dialog is shown only when isShowingLoading is true, as on the first
			// load; handleMessage dismisses it.
			mainTraderQueryInfoModel.doRequest(requestId, isShowingLoading, true, params, null);
		}
	}
	
}
