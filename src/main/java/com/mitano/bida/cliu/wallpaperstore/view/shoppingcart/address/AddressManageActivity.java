/*
 * Screen for one delivery contact. When editing, the form is filled from the "address" extra; the
 * title comes from the "title" extra. Save and delete turn the form into a JSON data object and
 * send it through AddressModel together with the user's token. Results arrive in handleMessage,
 * which closes the progress dialog and then either returns RESULT_OK and finishes, or shows the
 * server's message.
 */
package com.mitano.bida.cliu.wallpaperstore.view.shoppingcart.address;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.entity.Address;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.model.AddressModel;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新建、编辑、删除收货人信息。带 "address" 时为编辑，否则为新建；成功后以非空 Intent 返回，
 * 收货地址列表据此刷新。
 */
public class AddressManageActivity extends BaseActivity implements Handler.Callback {

	private EditText et_address_contact;
	private EditText et_address_mobile;
	private EditText et_address_phone;
	private EditText et_address_province;
	private EditText et_address_city;
	private EditText et_address_county;
	private EditText et_address_detail;
	private CheckBox cb_address_default;
	private Button btn_address_save;
	private Button btn_address_delete;

	private AddressModel addressModel;
	private Address address;// 编辑的收货人信息，新建时为 null

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// rootView is inherited, and the header helpers in initData need it.
		rootView = getLayoutInflater().inflate(R.layout.address_manage, null);
		setContentView(rootView);
		// The model must exist before any click can call doRequest. This activity is passed in,
		// and as a Handler.Callback it receives results in handleMessage.
		addressModel = new AddressModel(this, this, getRequestQueue());
		initView();
		initData();
	}

	public void initView() {
		et_address_contact = get(R.id.et_address_contact);
		et_address_mobile = get(R.id.et_address_mobile);
		et_address_phone = get(R.id.et_address_phone);
		et_address_province = get(R.id.et_address_province);
		et_address_city = get(R.id.et_address_city);
		et_address_county = get(R.id.et_address_county);
		et_address_detail = get(R.id.et_address_detail);
		cb_address_default = get(R.id.cb_address_default);
		btn_address_save = get(R.id.btn_address_save);
		btn_address_delete = get(R.id.btn_address_delete);
		btn_address_save.setOnClickListener(this);
		btn_address_delete.setOnClickListener(this);
	}

	public void initData() {
		Intent intent = getIntent();
		hideButtons(rootView);
		configNavHeaderTitle(rootView, intent.getStringExtra("title"));
		showLeftButton(rootView);
		// Without this extra the screen is in create mode: the fields stay empty and the delete
		// button keeps its layout visibility.
		address = intent.getParcelableExtra("address");
		if (address != null) {
			et_address_contact.setText(address.getContact());
			et_address_mobile.setText(address.getMobile());
			et_address_phone.setText(address.getPhone());
			et_address_province.setText(address.getProvinceName());
			et_address_city.setText(address.getCityName());
			et_address_county.setText(address.getCountyName());
			et_address_detail.setText(address.getDetailAddress());
			cb_address_default.setChecked(address.isDefaultAddress());
			// Delete is shown when editing, since deleteAddress needs address for its contactId.
			btn_address_delete.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void bidaOnClick(View v) {
		switch (v.getId()) {
		case R.id.btn_address_save:
			saveAddress();
			break;
		case R.id.btn_address_delete:
			deleteAddress();
			break;
		default:
			break;
		}
	}

	/**
	 * 新建（请求 1）或修改（请求 3，带 contactId）
	 */
	public void saveAddress() {
		String contact = et_address_contact.getText().toString().trim();
		String mobile = et_address_mobile.getText().toString().trim();
		String detailAddress = et_address_detail.getText().toString().trim();
		String errorNull = getString(R.string.error_null);
		// Only contact, mobile and detail address are required, checked in that order, and the
		// first empty one stops the save. Its label fills the format argument of error_null; with
		// contact filled and mobile empty, only mobile is reported.
		if (TextUtils.isEmpty(contact)) {
			showPrompt(this, TYPE_TOAST, String.format(errorNull, getString(R.string.address_label_contact)), null);
			return;
		}
		if (TextUtils.isEmpty(mobile)) {
			showPrompt(this, TYPE_TOAST, String.format(errorNull, getString(R.string.address_label_mobile)), null);
			return;
		}
		if (TextUtils.isEmpty(detailAddress)) {
			showPrompt(this, TYPE_TOAST, String.format(errorNull, getString(R.string.address_label_detail)), null);
			return;
		}
		// Phone, province, city and county are sent even when they are empty strings.
		JSONObject data = new JSONObject();
		try {
			// contactId is included only when editing.
			if (address != null) {
				data.put("contactId", address.getContactId());
			}
			data.put("contact", contact);
			data.put("mobile", mobile);
			data.put("phone", et_address_phone.getText().toString().trim());
			data.put("provinceName", et_address_province.getText().toString().trim());
			data.put("cityName", et_address_city.getText().toString().trim());
			data.put("countyName", et_address_county.getText().toString().trim());
			data.put("detailAddress", detailAddress);
			data.put("defaultAddress", cb_address_default.isChecked());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Whether address is set alone decides between the add and modify actions; the data is
		// built the same way for both.
		int action = address == null ? AddressModel.ACTION_ADDUSERCONTACT
				: AddressModel.ACTION_MODIFYUSERCONTACT;
		doRequest(action, data);
	}

	public void deleteAddress() {
		JSONObject data = new JSONObject();
		try {
			// Expects edit mode, where address holds the record to delete.
			data.put("contactId", address.getContactId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		doRequest(AddressModel.ACTION_DELUSERCONTACT, data);
	}

	/**
	 * token 与收货地址列表相同，为 userId、password 的 Map 字符串
	 */
	private void doRequest(int action, JSONObject data) {
		LoginEntity loginEntity = getLoginEntity();
		// With no logged-in user, nothing is sent and no prompt is shown.
		if (loginEntity != null) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", loginEntity.getUser().getUserId());
			params.put("password", getUserInfor("md5_password"));
			Map<String, String> tokens = new HashMap<String, String>();
			// The token is the map's toString() form, brace-wrapped key=value pairs in HashMap
			// order rather than insertion order.
			tokens.put("token", params.toString());
			tokens.put("data", data.toString());
			addressModel.doRequest(action, true, true, tokens, null);
		}
	}

	@Override
	public boolean handleMessage(Message message) {
		// Runs for every result, so the dialog closes before either outcome is handled.
		addressModel.dismissProgressDialog();
		if (message.arg1 == BIDABaseModel.SUCCEED) {
			// The result Intent carries no extras; a successful result consists only of the code
			// and a non-null Intent.
			setResult(RESULT_OK, new Intent());
			finish();
		} else {
			String msg = (String) message.obj;
			// A null or empty message shows nothing, and the form stays open for another try.
			if (!TextUtils.isEmpty(msg)) {
				showPrompt(this, TYPE_TOAST, msg, null);
			}
		}
		// Returning false lets the Handler's own handleMessage run after this one.
		return false;
	}
}
