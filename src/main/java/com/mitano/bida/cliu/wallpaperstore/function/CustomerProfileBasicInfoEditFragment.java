/*
 * Loads one customer's details from the server into an edit form and sends the edited fields back.
 * onCreateView binds the views and sends a find request for the customer id given through
 * setProfileEntity. handleMessage receives the reply, fills the form through updateView and copies
 * the region and sales-type ids into inherited fields. Either save button builds an edit request
 * from the form text plus those ids. On a successful save, the detail screen (if found) is told to
 * refresh and the screen goes back. setProfileEntity must be called before the view is created,
 * because loadData reads the customer id.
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
import android.widget.Button;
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
 * 客户资料->基本信息编辑界面
 */
@SuppressLint("InflateParams")
public class CustomerProfileBasicInfoEditFragment extends BaseProvinceFragment {

	/**
	 * These views are filled from the reply, but only contact, tel_no, phone, address, mark and qq
	 * are read back and sent on save.
	 */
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
	 * Supplies the customer id for both the find and the edit request.
	 */
	private CustomerProfileEntity profileEntity;
	
	public void setProfileEntity(CustomerProfileEntity profileEntity) {
		this.profileEntity = profileEntity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Reset on every call, including when the cached view is reused below.
		isLoadSalesType = false;
		// A recreated view reuses the one inflated earlier, detached from its old parent. loadData
		// is not repeated, so the form keeps its current text.
		if (rootView != null) {
			if (rootView.getParent() != null) {
				((ViewGroup) rootView.getParent()).removeView(rootView);
			}
			return rootView;
		}
		
		// Inflated with a null parent, hence the InflateParams suppression on the class.
		rootView = inflater.inflate(R.layout.customer_profile_basic_info_edit, null);

		// initView must run before loadData: the reply to ACTION_FIND_CUSTOMER_INFO writes into the TextViews
		// bound there.
		init();
		
		initView();
		
		loadData();
		
		return rootView;
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		// The stored "md5_password" value and the user id go as the "tokens" JSON string; the
		// query goes as "data". Both are plain strings in the params map.
		LoginEntity loginEntity = getLoginEntity();
		String userId = loginEntity.getUser().getUserId();
		String password = getUserInfor("md5_password");
		
		JSONObject tokens = new JSONObject();
		JSONObject queryConditions = new JSONObject();

		try {
			tokens.put("userId",userId);
			tokens.put("password",password);
			
			queryConditions = new JSONObject();
			// If a put throws JSONException, the trace is printed and the request is still sent
			// with whatever was added so far.
			queryConditions.put("customerId", profileEntity.getCustomerId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("tokens", tokens.toString());
		params.put("data", queryConditions.toString());
		
		// The reply is handled in handleMessage under this same action code.
		customerProfileModel.doRequest(CustomerProfileModel.ACTION_FIND_CUSTOMER_INFO, true, true, params, null);
	}
	
	/**
	 * 初始化界面
	 */
	private void initView() {
		configNavHeaderTitle(rootView, "修改客户资料");
		showLeftButton(rootView);
		
		// The header button and btn_save both lead to the same save branch in bidaOnClick.
		Button btn_nav_header_right = (Button) get(R.id.btn_nav_header_right);
		btn_nav_header_right.setVisibility(View.VISIBLE);
		btn_nav_header_right.setText("保存");
		btn_nav_header_right.setOnClickListener(this);
		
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
		// A missing reply or missing data leaves the form untouched.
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
		
		tvFilterProvince.setText(data.getProvinceName());
		tvFilterCity.setText(data.getCityName());
		tvFilterCounty.setText(data.getTownName());
		et_sale_type.setText(data.getSalesTypeName());
		
		// The save branch sends these ids, so a save made without touching the pickers still
		// carries the values loaded here.
		provinceId = data.getProvinceId();
		cityId = data.getCityId();
		townId = data.getTownId();
		salesType = data.getSalesType();
	}
	
	@Override
	protected void bidaOnClick(View v) {
		// The base class sees every click first; only the two save ids are handled here.
		super.bidaOnClick(v);
		
		switch (v.getId()) {
		case R.id.btn_save:
		case R.id.btn_nav_header_right:
			// Fields are trimmed, so "  123 " is sent as "123" and an all-space field as an empty
			// string. Number, names and balance are never sent.
			String contact = et_contact.getText().toString().trim();
			String tel = et_tel_no.getText().toString().trim();
			String phone = et_phone.getText().toString().trim();
			String address = et_address.getText().toString().trim();
			String qq = et_qq.getText().toString().trim();
			String remark = et_mark.getText().toString().trim();
			
			// validuate returns true unconditionally, so every save tap sends a request.
			if (validuate()) {
				LoginEntity loginEntity = getLoginEntity();
				String userId = loginEntity.getUser().getUserId();
				String password = getUserInfor("md5_password");
				
				JSONObject tokens = new JSONObject();
				JSONObject customer = new JSONObject();

				try {
					tokens.put("userId",userId);
					tokens.put("password",password);
					
					customer.put("customerId", profileEntity.getCustomerId());
					customer.put("contact", contact);
					customer.put("telephone", tel);
					customer.put("mobile", phone);
					customer.put("address", address);
					customer.put("qq", qq);
					customer.put("comments", remark);
					
					// TextUtils.isEmpty covers both null and "". Unknown region or sales-type ids
					// are left out of the request rather than sent empty.
					if(!TextUtils.isEmpty(salesType)) {
						customer.put("salesType", salesType);
					}
					
					if(!TextUtils.isEmpty(provinceId)) {
						customer.put("provinceId", provinceId);
					}
					
					if(!TextUtils.isEmpty(cityId)) {
						customer.put("cityId", cityId);
					}
					
					if(!TextUtils.isEmpty(townId)) {
						customer.put("townId", townId);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				Map<String, String> params = new HashMap<String, String>();
				params.put("tokens", tokens.toString());
				params.put("data", customer.toString());
				
				// The reply comes back to handleMessage under ACTION_EDIT_CUSTOMER_INFO.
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
		
		// arg1 == SUCCEED means success, with the parsed entity in obj; any other value carries an error
		// String in obj, which is shown only when non-empty.
		switch (msg.what) {
		case CustomerProfileModel.ACTION_FIND_CUSTOMER_INFO:
			// The progress dialog is closed before the outcome is checked, on both success and
			// failure.
			customerProfileModel.dismissProgressDialog();
			int success = msg.arg1;
			if (success == BIDABaseModel.SUCCEED) {
				CustomerProfileDetailEntity entity = (CustomerProfileDetailEntity) msg.obj;
				updateView(entity);
			} else {
				// On failure obj carries a String, not an entity, so the cast differs from the
				// success branch.
				String message = (String) msg.obj;
				if (!TextUtils.isEmpty(message)) {
					showPrompt(getActivity(), TYPE_TOAST, message, null);
				}
			}
			break;

		case CustomerProfileModel.ACTION_EDIT_CUSTOMER_INFO:
			customerProfileModel.dismissProgressDialog();
			int success1 = msg.arg1;
			if (success1 == BIDABaseModel.SUCCEED) {
				// On success obj is a CommonEntity; its msgstr is shown only when non-empty.
				CommonEntity entity = (CommonEntity) msg.obj;
				String message = entity.getMsgstr();
				if (!TextUtils.isEmpty(message)) {
					showPrompt(getActivity(), TYPE_TOAST, message, null);
				}
				
				// The detail screen is found by class name. Its onRefreshPage reloads its
				// basic-info tab and marks itself so the customer list refreshes when it is
				// destroyed. Only then does this screen go back.
				CustomerProfileDetailFragment fragment = (CustomerProfileDetailFragment) findFragment(CustomerProfileDetailFragment.class.getName());
				if(fragment != null) {
					fragment.onRefreshPage();
				}
				
				getActivity().onBackPressed();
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
		
		return false;
	}
	
	private boolean validuate() {
		return true;
	}
	
	@Override
	protected void bidaonItemClick(AdapterView<?> parent, View view,
			int position, long id) {
	}

	/**
	 * Nothing is reloaded here when another screen asks for a refresh.
	 */
	@Override
	public void onRefreshPage() {
	}

	@Override
	protected void refreshData() {
	}

	@Override
	protected void LoadMoreData() {
	}

}
