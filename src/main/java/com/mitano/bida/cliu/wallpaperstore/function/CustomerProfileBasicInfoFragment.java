/*
 * Shows one customer's basic details as the first tab of the detail screen. onCreateView binds the
 * views once and requests the record for the id passed through setProfileEntity. handleMessage
 * fills the views from the reply through updateView. onRefreshPage repeats the same request; after
 * a successful edit the edit screen triggers it through the detail screen. btn_save sends contact
 * fields with the same edit action, but without region or sales-type ids, and stays on this
 * screen.
 */
package com.mitano.bida.cliu.wallpaperstore.function;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.entity.CommonEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileDetailEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.CustomerProfileModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户资料->基本信息界面
 */
@SuppressLint("InflateParams")
public class CustomerProfileBasicInfoFragment extends BaseProvinceFragment {

	private TextView et_no;// 客户编号
	private TextView et_short_name;// 客户简称
	private TextView et_name;// 客户名称
	private TextView et_contact;// 联系人
	private TextView et_tel_no;// 电话
	private TextView et_phone;// 手机
	private TextView et_address; // 地址
	private TextView et_mark; // 备注
	private TextView et_qq;// QQ
	private TextView et_balance; // 余额
	
	/**
	 * Must be set before the view is created or refreshed; both requests read its customer id.
	 */
	private CustomerProfileEntity profileEntity;
	
	public void setProfileEntity(CustomerProfileEntity profileEntity) {
		this.profileEntity = profileEntity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// These inherited flags are reset on every call, even when the cached view is reused
		// below.
		isShow = false;
		isLoadData = false;
		// A reused view keeps its old data, because loadData is skipped here. Fresh data after an
		// edit arrives only through onRefreshPage.
		if (rootView != null) {
			if (rootView.getParent() != null) {
				((ViewGroup) rootView.getParent()).removeView(rootView);
			}
			return rootView;
		}
		
		rootView = inflater.inflate(R.layout.customer_profile_basic_info, null);

		init();
		
		initView();
		
		// Views must be bound first, because the reply to ACTION_FIND_CUSTOMER_INFO fills them through updateView.
		loadData();
		
		return rootView;
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		// Credentials travel as the "tokens" JSON string and the customer id as "data", as in the
		// edit screen.
		LoginEntity loginEntity = getLoginEntity();
		String userId = loginEntity.getUser().getUserId();
		String password = getUserInfor("md5_password");
		
		JSONObject tokens = new JSONObject();
		JSONObject queryConditions = new JSONObject();

		try {
			tokens.put("userId",userId);
			tokens.put("password",password);
			
			queryConditions = new JSONObject();
			queryConditions.put("customerId", profileEntity.getCustomerId());
		} catch (JSONException e) {
			// On a JSON failure the request is still sent with the fields added so far.
			e.printStackTrace();
		}
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("tokens", tokens.toString());
		params.put("data", queryConditions.toString());
		
		// The reply reaches handleMessage under ACTION_FIND_CUSTOMER_INFO.
		customerProfileModel.doRequest(CustomerProfileModel.ACTION_FIND_CUSTOMER_INFO, true, true, params, null);
	}
	
	/**
	 * 初始化界面
	 */
	private void initView() {
		et_no = (TextView) get(R.id.et_no);
		et_short_name = (TextView) get(R.id.et_short_name);
		et_name = (TextView) get(R.id.et_name);
		et_contact = (TextView) get(R.id.et_contact);
		et_tel_no = (TextView) get(R.id.et_tel_no);
		et_phone = (TextView) get(R.id.et_phone);
		et_address = (TextView) get(R.id.et_address);
		et_mark = (TextView) get(R.id.et_mark);
		et_qq = (TextView) get(R.id.et_qq);
		et_balance = (TextView) get(R.id.et_balance);
		
		get(R.id.btn_save).setOnClickListener(this);
	}

	/**
	 * 更新视图
	 */
	private void updateView(CustomerProfileDetailEntity entity) {
		// A missing reply or missing data leaves the views showing what they had.
		if(entity == null || entity.getData() == null)
			return ;
		
		CustomerProfileDetailEntity.DataBean data = entity.getData();
		et_no.setText(data.getCode());
		et_short_name.setText(data.getShortName());
		et_name.setText(data.getCustomerName());
		et_contact.setText(data.getContact());
		et_tel_no.setText(data.getTelephone());
		et_phone.setText(data.getMobile());
		et_address.setText(data.getAddress());
		et_mark.setText(data.getComments());
		et_qq.setText(data.getQq());
		et_balance.setText(data.getAcctAmt());
		
		// Only the names are shown here; the ids behind them are not stored, so a save from this
		// tab sends no region or sales type.
		tvFilterProvince.setText(data.getProvinceName());
		tvFilterCity.setText(data.getCityName());
		tvFilterCounty.setText(data.getTownName());
		et_sale_type.setText(data.getSalesTypeName());
	}
	
	@Override
	protected void bidaOnClick(View v) {
		// The base class handles every click first; only btn_save is handled here.
		super.bidaOnClick(v);
		
		switch (v.getId()) {
		case R.id.btn_save:
			// Values are trimmed before sending, so an all-space field goes out as "".
			String contact = et_contact.getText().toString().trim();
			String tel = et_tel_no.getText().toString().trim();
			String phone = et_phone.getText().toString().trim();
			String address = et_address.getText().toString().trim();
			String qq = et_qq.getText().toString().trim();
			String remark = et_mark.getText().toString().trim();
			
			if (validuate()) {
				LoginEntity loginEntity = getLoginEntity();
				String userId = loginEntity.getUser().getUserId();
				String password = getUserInfor("md5_password");
				
				JSONObject tokens = new JSONObject();
				JSONObject customer = new JSONObject();

				try {
					tokens.put("userId",userId);
					tokens.put("password",password);
					
					// Only the customer id and these six contact fields are sent; nothing else in
					// the form reaches the server.
					customer.put("customerId", profileEntity.getCustomerId());
					customer.put("contact", contact);
					customer.put("telephone", tel);
					customer.put("mobile", phone);
					customer.put("address", address);
					customer.put("qq", qq);
					customer.put("comments", remark);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				Map<String, String> params = new HashMap<String, String>();
				params.put("tokens", tokens.toString());
				params.put("data", customer.toString());
				
				// The reply arrives under ACTION_EDIT_CUSTOMER_INFO below.
				customerProfileModel.doRequest(CustomerProfileModel.ACTION_EDIT_CUSTOMER_INFO, true, true, params, null);
				
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		super.handleMessage(msg);
		
		switch (msg.what) {
		case CustomerProfileModel.ACTION_FIND_CUSTOMER_INFO:
			// arg1 == SUCCEED means obj holds the parsed entity; otherwise obj is an error String, shown
			// only when non-empty.
			customerProfileModel.dismissProgressDialog();
			int success = msg.arg1;
			if (success == BIDABaseModel.SUCCEED) {
				CustomerProfileDetailEntity entity = (CustomerProfileDetailEntity) msg.obj;
				updateView(entity);
			} else {
				String message = (String) msg.obj;
				if (!TextUtils.isEmpty(message)) {
					showPrompt(getActivity(), TYPE_TOAST, message, null);
				}
			}
			break;

		// On success only the message is shown; the screen stays and nothing is refetched.
		case CustomerProfileModel.ACTION_EDIT_CUSTOMER_INFO:
			customerProfileModel.dismissProgressDialog();
			int success1 = msg.arg1;
			if (success1 == BIDABaseModel.SUCCEED) {
				CommonEntity entity = (CommonEntity) msg.obj;
				// On failure obj is an error String instead, shown only when non-empty.
				String message = entity.getMsgstr();
				if (!TextUtils.isEmpty(message)) {
					showPrompt(getActivity(), TYPE_TOAST, message, null);
				}
			} else {
				String message = (String) msg.obj;
				if (!TextUtils.isEmpty(message)) {
					showPrompt(getActivity(), TYPE_TOAST, message, null);
				}
			}
			break;
		default:
			break;
		}
		
		// Returns false whichever branch runs.
		return false;
	}
	
	private boolean validuate() {
		return true;
	}
	
	@Override
	protected void bidaonItemClick(AdapterView<?> parent, View view,
			int position, long id) {
	}

	@Override
	public void onRefreshPage() {
		// Re-sends the find request, so new data flows back through handleMessage and updateView.
		// The detail screen calls this after an edit is saved.
		loadData();
	}

	@Override
	protected void refreshData() {
	}

	@Override
	protected void LoadMoreData() {
	}

}
