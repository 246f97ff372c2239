/*
 * Shows the signed-in user's contacts from AddressModel, marks the contact passed in by the
 * caller, and hands a chosen contact back. onCreate finds the views, reads the extras, sets up the
 * header, requests the contacts and then attaches the listeners. handleMessage builds the adapter
 * from the reply. The new-contact button and each row's edit action open AddressManageActivity
 * with request code RESULT_110, and onActivityResult reloads the list when that screen returns
 * data. The address field is the current selection, shared by handleMessage and the back and
 * left-button exits.
 */
package com.mitano.bida.cliu.wallpaperstore.view.shoppingcart.address;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.adapter.AddessListAdapter;
import com.mitano.bida.cliu.wallpaperstore.bdinterface.IAddressItemEditClickListener;
import com.mitano.bida.cliu.wallpaperstore.entity.Address;
import com.mitano.bida.cliu.wallpaperstore.entity.AddressListEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.model.AddressModel;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Lists the user's contacts. Tapping a row, pressing back or the header's left button ends the
 * activity with result code RESULT_120 and an "address" extra.
 */
public class AddessListActivity extends BaseActivity implements Handler.Callback,
		AdapterView.OnItemClickListener, IAddressItemEditClickListener {
	private ListView addressList;
	private Button submitAddress;
	private AddessListAdapter addessListAdapter;
	private AddressModel addressModel;
	/**
	 * Set from the "address" extra; after a load it is replaced by the list entry with the same
	 * contact ID, so that entry is what back returns.
	 */
	private Address address;
	private String title;
	/**
	 * ClassType extra; when it is non-null, tapping a row does nothing.
	 */
	private String classType;
	private ImageButton btn_nav_header_left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = getLayoutInflater().inflate(R.layout.address_list,
				null);
		setContentView(rootView);
		// The model must exist before getUserContacts sends ACTION_GETUSERCONTACTS. Its reply
		// reaches handleMessage with that what, and arg1 is SUCCEED on success.
		addressModel = new AddressModel(this, this, getRequestQueue());
		initView();
		initData();
		// Reads title, so it must run after initData.
		initComponents();
		getUserContacts();
		initEvent();
	}

	public void initData() {
		Intent intent = getIntent();
		address = intent.getParcelableExtra("address");
		title = intent.getStringExtra("title");
		classType = intent.getStringExtra("ClassType");
	}

	public void getUserContacts() {
		// With no login entity, no request is sent and the list stays empty.
		LoginEntity loginEntity = getLoginEntity();
		if (loginEntity != null) {
			String userId = loginEntity.getUser().getUserId();
			String password = getUserInfor("md5_password");
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			params.put("password", password);
			Map<String, String> tokens = new HashMap<String, String>();
			// The token value is the map's toString text, of the form {key=value, key=value};
			// HashMap does not fix the order of entries.
			tokens.put("token", params.toString());
			addressModel.doRequest(AddressModel.ACTION_GETUSERCONTACTS, true, true,
					tokens, null);

		}
	}

	public void initView() {
		addressList = (ListView) rootView.findViewById(R.id.lv_address_list);
		submitAddress = (Button) rootView
				.findViewById(R.id.btn_to_submit_address);
		btn_nav_header_left = (ImageButton) rootView
				.findViewById(R.id.btn_nav_header_left);
	}

	public void initEvent() {
		submitAddress.setOnClickListener(this);
		addressList.setOnItemClickListener(this);
		btn_nav_header_left.setOnClickListener(this);

	}

	@Override
	protected void bidaOnClick(View v) {
		switch (v.getId()) {
		case R.id.btn_to_submit_address:
			Intent intent = new Intent();
			intent.setClass(this, AddressManageActivity.class);
			intent.putExtra("title", "新建收货人信息");
			// No "address" extra is sent, so the manage screen gets only a title; its result
			// arrives in onActivityResult under RESULT_110.
			startActivityForResult(intent, RESULT_110);
			break;
		case R.id.btn_nav_header_left:
			// Returns the current selection, which is null if the caller passed no address.
			setResult(address);
			break;
		default:
			break;
		}

	}

	private void initComponents() {
		hideButtons(rootView);
		configNavHeaderTitle(rootView, title);
		showLeftButtonNoneClick(rootView);
	}

	@Override
	public boolean handleMessage(Message message) {
		switch (message.what) {
		case AddressModel.ACTION_GETUSERCONTACTS:
			int resultStatus = message.arg1;
			// The dialog is dismissed before branching so it closes on both success and failure.
			addressModel.dismissProgressDialog();
			if (resultStatus == BIDABaseModel.SUCCEED) {
				AddressListEntity addressListEntity = (AddressListEntity) message.obj;
				if (addressListEntity != null
						&& addressListEntity.getData() != null) {
					ArrayList<Address> addressArrayList = addressListEntity
							.getData();
					// Only the first entry with a matching contact ID is checked; if none matches,
					// address keeps the caller's object and no row is checked.
					if (address != null) {
						// 当前选中的收货地址ID.
						for (Address address : addressArrayList) {
							if (address.getContactId() == this.address
									.getContactId()) {
								address.setChecked(true);
								this.address = address;
								break;
							}
						}
					}
					// A new adapter is built on each load, so a reload after an edit rebuilds the
					// whole list.
					addessListAdapter = new AddessListAdapter(this,
							addressListEntity.getData());
					addressList.setAdapter(addessListAdapter);
					addessListAdapter.setAddressItemEditClickListener(this);
				}
			} else {
				showError(message);
			}
			break;

		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage also receive the message.
		return false;
	}

	public void showError(Message message) {
		// The failure reply is cast to String; null or empty text shows no toast.
		String msg = (String) message.obj;
		if (!TextUtils.isEmpty(msg)) {
			showPrompt(this, TYPE_TOAST, msg, null);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter exists only after a successful load.
		if (classType == null) {
			Address address = addessListAdapter.getItem(position);
			setResult(address);
		}
	}

	public void setResult(Address address) {
		// Reuses the launching Intent, so its original extras (title, ClassType) go back with the
		// result.
		getIntent().putExtra("address", address);
		setResult(RESULT_120, getIntent());
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case RESULT_110:
			// Only a result with data triggers a reload; returning without data leaves the list
			// unchanged.
			if (data != null) {
				// 新建或者修改收货信息之后,应更新收货信息列表.
				getUserContacts();
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onEditItemClick(int position, Address address) {
		// The row is looked up again by position; the address argument is not used.
		Address item = addessListAdapter.getItem(position);
		Intent intent = new Intent();
		intent.setClass(this, AddressManageActivity.class);
		intent.putExtra("address", item);
		intent.putExtra("title", "编辑收货人信息");
		startActivityForResult(intent, RESULT_110);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means only the first press finishes the activity; auto-repeats of a
		// held key fall through to super.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			setResult(address);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
