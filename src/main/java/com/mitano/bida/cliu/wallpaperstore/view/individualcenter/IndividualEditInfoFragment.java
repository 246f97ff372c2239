/*
 * Edits the user's real name, mobile and landline phones and company address. onCreateView fills
 * the fields from the session. The save button sends the edited values, plus the unchanged session
 * fields, as userInfo JSON through IndividualEditInfoModel. On a successful reply, handleMessage
 * writes the edited values into the session entity. It then has the IndividualMyInfoFragment found
 * under its class-name tag refresh itself, and pops back to it.
 */
package com.mitano.bida.cliu.wallpaperstore.view.individualcenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.entity.CommonEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.IndividualEditInfoModel;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IndividualEditInfoFragment extends BaseFragment implements Handler.Callback{
	private Button btnSave;
	/**
	 * Set in setValues from the session. It supplies the unchanged fields of the update and is
	 * patched after a successful save.
	 */
	private LoginEntity loginEntity;
	private EditText address;
	private EditText landLinePhone;
	private EditText mobilePhone;
	private EditText Name;
	private IndividualEditInfoModel model;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.individual_edit_info, null);
		configNavHeaderTitle(rootView, getString(R.string.individual_edit_info_title));
		showLeftButton(rootView);
		initView();
		// Must run after initView, because it writes into the EditTexts that initView looks up.
		setValues();
		model = new IndividualEditInfoModel(this, getActivity(), getRequestQueue());
		return rootView;
	}
	
	private void initView() {
		Name = (EditText)get(R.id.individual_editinfo_name);
		mobilePhone = (EditText)get(R.id.individual_editinfo_mobile_phone);
		landLinePhone = (EditText)get(R.id.individual_editinfo_landline_phone);
		address = (EditText)get(R.id.individual_editinfo_ads);
		btnSave = (Button)get(R.id.individual_editinfo_save);
		btnSave.setOnClickListener(this);
	}
	
	private void setValues() {
		loginEntity = getLoginEntity();
		Name.setText(loginEntity.getUser().getRealName());
		mobilePhone.setText(loginEntity.getUser().getUserMobile());
		landLinePhone.setText(loginEntity.getUser().getUserPhone());
		address.setText(loginEntity.getUser().getCompanyAddress());
	}
	
	@Override
	protected void refreshData() {

	}

	@Override
	protected void LoadMoreData() {

	}

	@Override
	protected void bidaOnClick(View v) {
		switch (v.getId()) {
		case R.id.individual_editinfo_save:
			// Fields are trimmed before they are sent, so surrounding spaces never reach the
			// server.
			String addressText = address.getText().toString().trim();
			String landLinePhoneText = landLinePhone.getText().toString().trim();
			String mobilePhoneText = mobilePhone.getText().toString().trim();
			String nameText = Name.getText().toString().trim();
			if (validuate()) {
				Map<String, String> requestData = new HashMap<String, String>();
				JSONObject tokens = new JSONObject();
				// userInfo is a full record: four values come from the form, and userName,
				// companyName, email, roleNo and contact are copied from the session, so the
				// server receives them unchanged.
				JSONObject userInfo = new JSONObject();
				String userId = loginEntity.getUser().getUserId();
				try {
					tokens.put("userId", userId);
					// The token pairs the session userId with the stored MD5 password, as in the
					// other requests.
					tokens.put("password", getUserInfor("md5_password"));
					userInfo.put("userId", userId);
					userInfo.put("userName", loginEntity.getUser().getUserName());
					userInfo.put("companyName", loginEntity.getUser().getCompanyName());
					userInfo.put("companyAddress", addressText);
					userInfo.put("userPhone", landLinePhoneText);
					userInfo.put("userMobile", mobilePhoneText);
					userInfo.put("email", loginEntity.getUser().getEmail());
					userInfo.put("realName", nameText);
					userInfo.put("roleNo", loginEntity.getUser().getRoleNo());
					userInfo.put("contact", loginEntity.getUser().getContact());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				requestData.put("tokens", tokens.toString());
				requestData.put("userInfo", userInfo.toString());
				// handleMessage dismisses the progress dialog for this action on both outcomes.
				model.doRequest(IndividualEditInfoModel.ACTION_EDIT, true, false, requestData, null);
			}
			break;
		default:
			break;
		}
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
		
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case IndividualEditInfoModel.ACTION_EDIT:
			model.dismissProgressDialog();
			if (msg.arg1 == BIDABaseModel.SUCCEED) {
				// The form is read again at reply time, so the session gets whatever the fields
				// hold now.
				String addressText = address.getText().toString().trim();
				String landLinePhoneText = landLinePhone.getText().toString().trim();
				String mobilePhoneText = mobilePhone.getText().toString().trim();
				String nameText = Name.getText().toString().trim();
				model.dismissProgressDialog();
				// On success obj is a CommonEntity, and its message is shown.
				showPrompt(getActivity(), promptType,
                    ((CommonEntity)msg.obj).getMsgstr(), null);
				// Only the four editable fields are written back to the session entity; the others
				// were sent unchanged.
				loginEntity.getUser().setRealName(nameText);
				loginEntity.getUser().setCompanyAddress(addressText);
				loginEntity.getUser().setUserPhone(landLinePhoneText);
				loginEntity.getUser().setUserMobile(mobilePhoneText);
				// The info screen is looked up by its class-name tag and told to reload its labels
				// before the back stack pops to it, so it shows the saved values on return.
				IndividualMyInfoFragment individualMyInfoFragment = (IndividualMyInfoFragment)getFragmentManager().findFragmentByTag(IndividualMyInfoFragment.class.getName());
				individualMyInfoFragment.onRefreshPage();
				backToFragment(IndividualMyInfoFragment.class.getName());
			} else {
				// On failure obj is cast to String, and an empty message shows nothing.
				String message = (String)msg.obj;
				if (!TextUtils.isEmpty(message)) {
					showPrompt(getActivity(), TYPE_TOAST,
							message, null);
				}
			}
			break;
		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}
}
