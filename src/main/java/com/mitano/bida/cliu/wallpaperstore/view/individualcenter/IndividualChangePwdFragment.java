/*
 * Lets the signed-in user change the password. The confirm button reads the three fields and runs
 * validation, which shows one prompt per problem. Both passwords are then sent as Encryption.md5
 * output, together with the session token, through IndividualChPwdModel. The reply arrives in
 * handleMessage. On success it stores the new hash, updates a saved plain password if one exists,
 * shows the server message and goes back to IndividualCenterFragment. handleMessage reads the
 * new-password field again, so the stored values come from what that field holds when the reply
 * arrives.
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
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.IndividualChPwdModel;
import com.mitano.bida.cliu.wallpaperstore.util.CommonUtil;
import com.mitano.bida.cliu.wallpaperstore.util.Encryption;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IndividualChangePwdFragment extends BaseFragment implements Handler.Callback{
	private Button chPwdConfirm;
	private EditText oldPwd;
	private EditText newPwd;
	private EditText repetPwd;
	private IndividualChPwdModel individualChPwdModel;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.individual_change_pwd, null);
		configNavHeaderTitle(rootView, getString(R.string.indiviual_chpwd));
		showLeftButton(rootView);
		initView();
		// The fragment is the model's callback, so ACTION_CHPWD replies reach handleMessage.
		individualChPwdModel = new IndividualChPwdModel(this, getActivity(), getRequestQueue());
		return rootView;
	}

	private void initView() {
		chPwdConfirm = (Button)get(R.id.individual_chpwd_confirm);
		oldPwd = (EditText)get(R.id.individual_chpwd_old);
		newPwd = (EditText)get(R.id.individual_chpwd_new);
		repetPwd = (EditText)get(R.id.individual_chpwd_repeat);
		chPwdConfirm.setOnClickListener(this);
	}

	@Override
	protected void refreshData() {

	}

	@Override
	protected void LoadMoreData() {

	}

	/**
	 * Checks the old and the new password separately, so one click can raise prompts from both
	 * groups; the result is false if any check fails. Only the new password is compared with the
	 * confirmation. Example: an empty old password plus a new password that differs from its
	 * confirmation gives the old-mandatory prompt, then the first failing new-password prompt, and
	 * returns false.
	 */
	private boolean validation(String oldPwd, String newPwd, String newPwdConfirm) {
		boolean result = true;
		String message = "";
		
		if (TextUtils.isEmpty(oldPwd)) {
			result = false;
			message = getString(R.string.msg_pwd_old_mandatory);
			showPrompt(getActivity(), promptType, message, null);
		} else if (!CommonUtil.isValidatePassword(oldPwd)) {
			result = false;
			message = getString(R.string.msg_pwd_valid);
			showPrompt(getActivity(), promptType, message, null);
		}

		// This is a new if rather than an else-if, so an error in the old password does not hide
		// errors in the new one.
		if (TextUtils.isEmpty(newPwd)) {
			result = false;
			message = getString(R.string.msg_pwd_new_mandatory);
			showPrompt(getActivity(), promptType, message, null);
		} else if(!CommonUtil.isValidatePassword(newPwd)){
			result = false;
			message = getString(R.string.msg_pwd_valid);
			showPrompt(getActivity(), promptType, message, null);
		} else if (!newPwd.equals(newPwdConfirm)) {
			result = false;
			message = getString(R.string.msg_pwd_not_the_same);
			showPrompt(getActivity(), promptType, message, null);
		}
		return result;
	}

	@Override
	protected void bidaOnClick(View v) {
		switch (v.getId()) {
		case R.id.individual_chpwd_confirm:
			// The fields are trimmed before validation and hashing, so leading and trailing spaces
			// never reach the hash.
			String OldPwd = oldPwd.getText().toString().trim();
			String NewPwd = newPwd.getText().toString().trim();
			String NewPwdConfirm = repetPwd.getText().toString().trim();
			if (validation(OldPwd, NewPwd, NewPwdConfirm)) {
				// Hashing comes after validation, so the format rules apply to the plain text, and
				// only the hashes are put in the request.
				NewPwd = Encryption.md5(NewPwd);
				OldPwd = Encryption.md5(OldPwd);
				Map<String, String> requestData = new HashMap<String, String>();
				JSONObject tokens = new JSONObject();
				// There are two separate payloads: tokens authenticates with the stored MD5
				// password, and passwords carries the old and new hashes.
				JSONObject passwords = new JSONObject();
				try {
					String userId = getLoginEntity().getUser().getUserId();
					tokens.put("userId", userId);
					tokens.put("password", getUserInfor("md5_password"));
					passwords.put("newpassword", NewPwd);
					passwords.put("oldpassword", OldPwd);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				requestData.put("passwords", passwords.toString());
				requestData.put("tokens", tokens.toString());
				// handleMessage dismisses the progress dialog for this action whether or not the
				// request succeeds.
				individualChPwdModel.doRequest(IndividualChPwdModel.ACTION_CHPWD, true, false, requestData, null);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void bidaonItemClick(AdapterView<?> parent, View view,
			int position, long id) {

	}
        
        @Override
        public boolean handleMessage(Message msg) {
                switch (msg.what) {
                case IndividualChPwdModel.ACTION_CHPWD:
                        individualChPwdModel.dismissProgressDialog();
                        if (msg.arg1 == BIDABaseModel.SUCCEED) {
                                // The hash is recomputed from the field rather than reused from
                                // bidaOnClick. It becomes the stored "md5_password" that later
                                // requests send as the token password.
                                saveUserInfor("md5_password", Encryption.md5(newPwd.getText().toString().trim()));
                                // 如果保存过明文修改密码后，修改明文
                                if (isSavedPassword()) {
                                        saveUserInfor("password_saved", newPwd.getText().toString().trim());
                                }
                                // On success obj is a CommonEntity; its message is shown before
                                // returning to the center screen by its class-name tag.
                                showPrompt(getActivity(), promptType,
                                                               ((CommonEntity)msg.obj).getMsgstr(), null);
                                backToFragment(IndividualCenterFragment.class.getName());
                        } else {
                                // On failure obj is cast to String, and an empty message shows
                                // nothing.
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

	@Override
	public void onRefreshPage() {
		
	}
}
