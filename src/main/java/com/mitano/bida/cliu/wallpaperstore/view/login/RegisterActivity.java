/*
 * Collects a user name and password, checks them locally, and posts them through RegisterModel,
 * with the reply returning in handleMessage under ACTION_REGISTER. On success it sets RESULT_OK
 * and closes, and LoginActivity, which started it for a result, then closes as well. On failure it
 * stays open and shows the returned message when there is one.
 */
package com.mitano.bida.cliu.wallpaperstore.view.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.common.Constants;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.RegisterModel;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseActivity implements Constants, Handler.Callback {
	
	private RegisterModel registerModel;
	private EditText etUserName;
	private EditText etPassword;
	private TextView tvAgreements; 
	private Button btnRegister;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = getLayoutInflater().inflate(R.layout.register, null);
		setContentView(rootView);
		initComponents();
		registerModel = new RegisterModel(this, this, getRequestQueue());
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		int actionId = msg.what ;
		switch(actionId) {
		case RegisterModel.ACTION_REGISTER:
			// The dialog is dismissed for both outcomes before branching.
			registerModel.dismissProgressDialog();
			if (msg.arg1 == BIDABaseModel.SUCCEED) {
				setResult(RESULT_OK);
				finish();
			} else {
				String message = (String) msg.obj ;
				if (!TextUtils.isEmpty(message)) {
					showPrompt(this, TYPE_TOAST, message, null);
				}
			}
			break;
		default:
			break ;
		}
		return false;
	}
	
	@Override
	protected void bidaOnClick(View view) {
		int viewId = view.getId() ;
		switch(viewId) {
		case R.id.btn_register_register:
			if (validate()) {
				String username = etUserName.getText().toString();
				// Here the password is sent as typed, whereas the login screen sends its
				// Encryption.md5 value.
				String password = etPassword.getText().toString();
				Map<String, String> params = new HashMap<String, String>();
				params.put("username", username);
				params.put("password", password);
				if (registerModel != null) {
					registerModel.doRequest(RegisterModel.ACTION_REGISTER,
							true,
							true,
							params, null);
				}
			}
			break;
		default:
			break ;
		}
	}
	
	private boolean validate() {
		String userName = etUserName.getText().toString() ;
		String pwd = etPassword.getText().toString() ;
		
		boolean valid = true ;
		String msg = null ;

		// Only the first failing rule is reported, checked in order: empty name, then empty
		// password, then length.
		if (TextUtils.isEmpty(userName)) {
			valid = false ;
			msg = getString(R.string.register_prompt_error_null_username) ;
			showPrompt(this, TYPE_TOAST, msg, null);
		} else if (TextUtils.isEmpty(pwd)) {
			valid = false ;
			msg = getString(R.string.register_prompt_error_null_password) ;
			showPrompt(this, TYPE_TOAST, msg, null);
		} else if (!(pwd.trim().length() >= 6 && pwd.trim().length() <= 20)) {
			valid = false ;
			msg = getString(R.string.register_prompt_error_invalid_password) ;
			showPrompt(this, TYPE_TOAST, msg, null);
		}
		
		return valid ;
	}
	
	private void initComponents() {
		hideButtons(rootView);
		configNavHeaderTitle(rootView, getString(R.string.register_title));
		etUserName = (EditText) findViewById(R.id.et_register_username);
		etPassword = (EditText) findViewById(R.id.et_register_password);
		tvAgreements = (TextView) findViewById(R.id.tv_agreements);
		btnRegister = (Button) findViewById(R.id.btn_register_register);
		// The agreements view sends clicks to bidaOnClick, but it has no case there, so tapping it
		// falls to default.
		tvAgreements.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
	}

}
