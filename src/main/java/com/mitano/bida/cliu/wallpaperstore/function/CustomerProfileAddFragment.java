/*
 * Form for adding a new customer. A click on the header's submit button reads the text fields,
 * runs validuate and, if it passes, builds a tokens JSON object (user id and stored password) and
 * a customer JSON object, then hands both to customerProfileModel. The reply comes back through
 * handleMessage, which closes the form on success and only shows the error text otherwise.
 * salesType and the province, city and town ids are inherited fields that are added to the request
 * only when non-empty.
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
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.CustomerProfileModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams") 
public class CustomerProfileAddFragment extends BaseProvinceFragment{
	private TextView et_no;
	private TextView et_short_name;
	private TextView et_name;
	private TextView et_contact;
	private TextView et_tel_no;
	private TextView et_phone;
	private TextView et_address;
	private TextView et_qq;
	private TextView et_mark;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		isFirst = false;
		rootView = inflater.inflate(R.layout.customer_profile_add, null);
		init();
		initView();
		return rootView;
	}
	private void initView() {
		configNavHeaderTitle(rootView, "新增客户");
		showLeftButton(rootView);
		// The shared header's right button is reused as the submit button and routed to
		// bidaOnClick through this fragment's click listener.
		Button btn_nav_header_right = (Button)get(R.id.btn_nav_header_right);
		btn_nav_header_right.setVisibility(View.VISIBLE);
		btn_nav_header_right.setText("提交");
		btn_nav_header_right.setOnClickListener(this);
		et_no = (TextView)get(R.id.et_no);
		et_short_name = (TextView)get(R.id.et_short_name);
		et_name = (TextView)get(R.id.et_name);
		et_contact = (TextView)get(R.id.et_contact);
		et_tel_no = (TextView)get(R.id.et_tel_no);
		et_phone  = (TextView)get(R.id.et_phone);
		et_address = (TextView)get(R.id.et_address);
		et_mark = (TextView)get(R.id.et_mark);
		// et_sale_type is an inherited field, and validuate requires it to be non-empty.
		et_sale_type = (TextView)get(R.id.et_sale_type);
		et_qq = (TextView)get(R.id.et_qq);
	}
	@Override
	protected void bidaOnClick(View v) {
		// The parent handles the click first, so its own controls keep working alongside the
		// submit case.
		super.bidaOnClick(v);
		switch (v.getId()) {
		case R.id.btn_nav_header_right:
			// Values are trimmed here, but validuate checks the raw view text, so a field holding
			// only spaces passes validation and is sent as an empty string.
			String number = et_no.getText().toString().trim();
			String name = et_name.getText().toString().trim();
			String shortName = et_short_name.getText().toString().trim();
			String contact = et_contact.getText().toString().trim();
			String tel = et_tel_no.getText().toString().trim();
			String phone = et_phone.getText().toString().trim();
			String address = et_address.getText().toString().trim();
			String qq = et_qq.getText().toString().trim();
			String remark = et_mark.getText().toString().trim();
			if (validuate()) {
				LoginEntity loginEntity = getLoginEntity();
				String userId = loginEntity.getUser().getUserId();
				// The password is read from stored user info under "md5_password" and sent
				// together with the user id as the request's tokens.
				String password = getUserInfor("md5_password");
				JSONObject tokens = new JSONObject();
				JSONObject customer = new JSONObject();
				try {
					tokens.put("userId",userId);
					tokens.put("password",password);
					customer.put("code", number);
					customer.put("customerName", name);
					customer.put("shortName", shortName);
					customer.put("contact", contact);
					customer.put("telephone", tel);
					customer.put("mobile", phone);
					customer.put("address", address);
					customer.put("qq", qq);
					customer.put("comments", remark);
					// Optional keys are left out entirely when empty, so the server never receives
					// an empty salesType or region id.
					if (!TextUtils.isEmpty(salesType)) {
						customer.put("salesType", salesType);
					}
					
					if (!TextUtils.isEmpty(provinceId)) {
						customer.put("provinceId", provinceId);
					}
					if (!TextUtils.isEmpty(cityId)) {
						customer.put("cityId", cityId);
					}
					if (!TextUtils.isEmpty(townId)) {
						customer.put("townId", townId);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The request carries exactly two parameters, "tokens" and "data", each a
				// serialized JSON object, for example tokens = {"userId":"…","password":"…"}.
				Map<String, String> params = new HashMap<String, String>();
				params.put("tokens", tokens.toString());
				params.put("data", customer.toString());
				// The outcome is delivered back as a Message whose what equals
				// ACTION_ADD_CUSTOMER_INFO.
				customerProfileModel.doRequest(CustomerProfileModel.ACTION_ADD_CUSTOMER_INFO,
						true,true,params, null);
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
		case CustomerProfileModel.ACTION_ADD_CUSTOMER_INFO:
			// The progress dialog is dismissed before the result is checked, so it closes on both
			// success and failure.
			customerProfileModel.dismissProgressDialog();
			// arg1 == SUCCEED means success with a CommonEntity in obj, and the form closes after the
			// prompt. Otherwise obj is an error string and the form stays open.
			if (msg.arg1 == BIDABaseModel.SUCCEED) {
				CommonEntity commonEntity = (CommonEntity)msg.obj;
				String message = commonEntity.getMsgstr();
				if (!TextUtils.isEmpty(message)) {
					showPrompt(getActivity(),TYPE_TOAST,
							message,null);
				}
				getActivity().onBackPressed();
			}else {
				String message = (String)msg.obj;
				if (!TextUtils.isEmpty(message)) {
					showPrompt(getActivity(),TYPE_TOAST,
						message,null);
				}
			}
			break;
		default:
			break;
		}
		// Returns false for every message, including the add-customer result.
		return false;
	}
	/**
	 * Checks run in a fixed order (number, short name, full name, sales type). The first empty
	 * field shows its toast and returns false, so only one message appears per click. Contact,
	 * phones, address, QQ and remark are optional.
	 */
	private boolean validuate(){
		 if (TextUtils.isEmpty(et_no.getText())) {
			 showPrompt(getActivity(),TYPE_TOAST,
					 "客户编号不能为空",null);
			 return false;
		}
		 if(TextUtils.isEmpty(et_short_name.getText())){
			 showPrompt(getActivity(),TYPE_TOAST,
					 "客户简称不能为空",null);
			 return false;
		 }
		 if(TextUtils.isEmpty(et_name.getText())){
			 showPrompt(getActivity(),TYPE_TOAST,
					 "客户名称不能为空",null);
			 return false;
		 }
		 if(TextUtils.isEmpty(et_sale_type.getText())){
			 showPrompt(getActivity(),TYPE_TOAST,
					 "销售类型不能为空",null);
			 return false;
		 }
		return true;
	}
	/**
	 * Empty overrides required by the base class, with no list or paging on this form.
	 */
	@Override
	public void onRefreshPage() {
		
	}

	@Override
	protected void bidaonItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

	@Override
	protected void refreshData() {
	}

	@Override
	protected void LoadMoreData() {
	}
}
