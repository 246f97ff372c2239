/*
 * Shows a customer's sales summary as a list and opens a detail list for a chosen period.
 * onCreateView builds a CustomerProfileModel with this fragment as its Handler.Callback and sends
 * the summary request, and handleMessage fills the adapter from the reply. A row click turns the
 * row position into a start and end date and pushes CustomerProfileSaleDetailList with those dates
 * and the stored profile. setProfileEntity must be called before the view is created, because the
 * first request reads the customer id from that profile.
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
import com.mitano.bida.cliu.wallpaperstore.BIDAMainActivity;
import com.mitano.bida.cliu.wallpaperstore.adapter.CustomerProfileSaleListAdapter;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileSaleDataEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileSaleEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.CustomerProfileModel;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;
import com.mitano.bida.cliu.wallpaperstore.view.BaseListViewFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerProfileSaleList extends BaseListViewFragment<CustomerProfileSaleEntity> implements Handler.Callback{
	
	/**
	 * Created in onCreateView, and both loadData and handleMessage use it, so neither may run
	 * before the view exists.
	 */
	private CustomerProfileModel customerProfileModel;
	
	/**
	 * Holds the last successful summary reply; its getData() supplies every row of the list.
	 */
	private CustomerProfileSaleDataEntity cutomerProfileSaleEntity;
	
	private CustomerProfileEntity profileEntity;
	
	/**
	 * Built on the first loadData call and then reused, so later refreshes keep querying the
	 * customer id that was set at that time.
	 */
	private JSONObject queryConditions;
	
	public void setProfileEntity(CustomerProfileEntity cue){
		this.profileEntity = cue;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflter, ViewGroup container,
			Bundle savedInstanceState) {				
		rootView = inflter.inflate(R.layout.customer_profile_sale_list, null);
		setContentView(rootView);
		// The model gets this fragment as its callback, so replies land in handleMessage.
		customerProfileModel = new CustomerProfileModel(this, getActivity(), getRequestQueue());
		loadData(CustomerProfileModel.ACTION_QUERY_CUS_SALES_RECORD, 1);
		return rootView;
	}

	@Override
	public boolean handleMessage(Message msg) {
		customerProfileModel.dismissProgressDialog();
		// An arg1 of SUCCEED marks success. msg.what is not checked, so every successful reply is cast
		// to the sale summary entity.
		if (msg.arg1 == BIDABaseModel.SUCCEED) {
			cutomerProfileSaleEntity = (CustomerProfileSaleDataEntity)msg.obj;
			// The list holds the same summary entity three times, one per row, and bidaonItemClick
			// maps those rows to today, this month and last month.
			List<CustomerProfileSaleEntity> list = new ArrayList<CustomerProfileSaleEntity>();
			list.add(cutomerProfileSaleEntity.getData());
			list.add(cutomerProfileSaleEntity.getData());
			list.add(cutomerProfileSaleEntity.getData());
			// Both branches build a fresh adapter over the new list and install it, so each reply
			// replaces the rows.
			if (adapter == null) {
				adapter = new CustomerProfileSaleListAdapter(getActivity(),
						R.drawable.main_trader_logo, list);
				setBaseAdapter(adapter);
			} else {
				adapter =new CustomerProfileSaleListAdapter(getActivity(),
						R.drawable.main_trader_logo, list);
				setBaseAdapter(adapter);
			}
		} else {
			// On failure msg.obj is read as the error text, and an empty or null text shows
			// nothing.
			String message = (String) msg.obj;
			if (!TextUtils.isEmpty(message)) {
				showPrompt(getActivity(), TYPE_TOAST,
						message, null);
			}
		}
		return false;
	}

	@Override
	protected void bidaOnClick(View view) {	}

	@Override
	protected void refreshData() {
		loadData(CustomerProfileModel.ACTION_QUERY_CUS_SALES_RECORD, 1);
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void bidaonItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd");
		String startDate = "";
		String endDate = "";
		// Positions are offset by one, so position 1 is the first period; a click on position 0 or
		// past the third period falls to default and sends empty dates.
		switch (position - 1) {
		case 0:
			Calendar c = Calendar.getInstance();
			String today = formate.format(c.getTime());
			startDate = today;
			endDate = today;
			break;
		case 1:
			Calendar cl = Calendar.getInstance();
			String today_m = formate.format(cl.getTime());
			cl.add(Calendar.MONTH, 0);
			// Moving to day 1 of the current month gives a month-to-date range that ends today.
			cl.set(Calendar.DAY_OF_MONTH,1);
			String thisDate = formate.format(cl.getTime());
			startDate = thisDate;
			endDate = today_m;
			break;
		case 2:
			Calendar cal_1 = Calendar.getInstance();
			cal_1.add(Calendar.MONTH, -1);
			cal_1.set(Calendar.DAY_OF_MONTH, 1);// 设置为1号,当前日期既为上月第一天
			String firstDay = formate.format(cal_1.getTime());
			Calendar cale = Calendar.getInstance(); 
	        // Day 0 rolls back into the previous month, so if today is in month M the range runs
	        // from the 1st to the last day of M-1.
	        cale.set(Calendar.DATE, 0); //设置日期为上月最后一天
	        String lastDay = formate.format(cale.getTime());
	        startDate = firstDay;
	        endDate = lastDay;
			break;
		default:
			break;
		}
		CustomerProfileSaleDetailList startFragment = new CustomerProfileSaleDetailList();
        Bundle bundle=new Bundle();
		bundle.putString("startDate",startDate);
		bundle.putString("endDate",endDate);
		bundle.putSerializable("customer_profile_entity", profileEntity);
		// The detail fragment is added over the activity's current content area through the parent
		// fragment's manager, and is put on the back stack so Back returns here.
		int contentId = ((BIDAMainActivity) getActivity()).getCurrentContentId();
		FragmentManager fragmentManager=getParentFragment().getFragmentManager();
		FragmentTransaction transaction=fragmentManager.beginTransaction();
	    if(bundle!=null)
	        startFragment.setArguments(bundle);
		transaction.add(contentId, startFragment, startFragment.getClass().getName());
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.addToBackStack(null);
        transaction.commit();	          
        BIDAMainActivity mainActivity=((BIDAMainActivity)getActivity());
        // The activity also keeps its own list of fragments per content id; a missing list is
        // created, and the new fragment is appended and stored back under that id.
        List<BaseFragment> list= mainActivity.getFragmentRecords().get(contentId);
        if(list==null){
        	list=new ArrayList<BaseFragment>();
        }	        
        list.add(startFragment);
        mainActivity.getFragmentRecords().put(contentId, list);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		return false;
	}

	@Override
	protected void pullDownRefresh() {
		
	}

	@Override
	protected void pullUpRefresh() {

	}

	@Override
	protected void LoadMoreData() {
		
	}

	@Override
	public void onRefreshPage() {
		loadData(CustomerProfileModel.ACTION_QUERY_CUS_SALES_RECORD, 1);
	}
		
	private void loadData(int requestId, int pageNum) {
		// Each request carries a tokens object with the user id and the stored md5 password.
		LoginEntity loginEntity = getLoginEntity();
		String userId = loginEntity.getUser().getUserId();
		String password = getUserInfor("md5_password");
		JSONObject tokens = new JSONObject();			
		try{
		tokens.put("userId", userId);
		tokens.put("password", password);
		if(queryConditions==null){
			queryConditions = new JSONObject();
			queryConditions.put("customerId", profileEntity.getCustomerId());
		}
		}catch(JSONException e){
			e.printStackTrace();
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("tokens", tokens.toString());
		params.put("queryConditions", queryConditions.toString());
		customerProfileModel.doRequest(requestId, true, true, params, null);
	}
}
