/*
 * Drives the sign-in screen. It validates the typed name and password, then sends them with the
 * device id through LoginModel, and the reply comes back in handleMessage keyed by msg.what. A
 * successful reply stores the name, the password's MD5 value, the user id and the mobile number in
 * preferences, and puts the LoginEntity on the application. It then either navigates at once or
 * first issues a union-account request, whose reply arrives in the same handleMessage. The
 * entity's login code picks BindDeviceActivity or the main screen, and a successful registration
 * in the sub-activity also closes this screen.
 */
package com.mitano.bida.cliu.wallpaperstore.view.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.BIDAApplication;
import com.mitano.bida.cliu.wallpaperstore.BIDAMainActivity;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.UnionAccountGainInfoEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.LoginModel;
import com.mitano.bida.cliu.wallpaperstore.model.UnionAccountGainInfoModel;
import com.mitano.bida.cliu.wallpaperstore.util.Encryption;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements Handler.Callback {

	private LoginModel loginModel;
	
	/**
	 * Request code for the registration screen; onActivityResult matches it so this screen can
	 * finish after a successful registration.
	 */
	private static final int START_REGISTER = 11;
	
	private TextView tvForgetPassword;
	private Button btnLogin;
	private EditText etUserName;
	private EditText etPassword;
	private CheckBox cbStorePassword;
	private TextView tvQQLogin;
	private TextView tvRegister;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = getLayoutInflater().inflate(R.layout.login, null);
		setContentView(rootView);
		initComponents();
		
		loginModel = new LoginModel(this, this, getRequestQueue());
		
		MobclickAgent.setCatchUncaughtExceptions(true);
	}
	
	public String getLoginTitle() {
		// The literal is compared with itself, so the first condition always holds and the title
		// is always app_name.
		return "80901".equals("80901")
				? getResources().getString(
						R.string.app_name)
				: "80901"
						.equals("4") ? getResources()
						.getString(R.string.app_name_beitai)
						: "80901"
								.equals("80762") ? getResources()
								.getString(R.string.app_name_moman) 
								: "80901".equals("80836") ? getResources().getString(R.string.app_name_yaqinuo)
								: getResources().getString(R.string.app_name);
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		int actionId = msg.what ;
		switch(actionId) {
		case LoginModel.ACTION_LOGIN:
			// arg1 carries the outcome; on failure obj holds a message string instead of a
			// LoginEntity.
			int success = msg.arg1;
			if(success == BIDABaseModel.SUCCEED) {
				LoginEntity le = (LoginEntity) msg.obj;
				
				// A reply without a user id is shown as a server error, and nothing is stored or
				// navigated.
				if (le == null || le.getUser().getUserId() == null) {
					loginModel.dismissProgressDialog();
					showPrompt(this, TYPE_TOAST,
							getString(R.string.server_error), null);
					break;
				}
				
				String username = etUserName.getText().toString();
				// These preference writes must come before loadOneAccountInfo, which reads
				// md5_password back to build its request.
				saveUserInfor("username_saved", username);
				
				String password = etPassword.getText().toString();
				String md5Password = Encryption.md5(password);
				saveUserInfor("md5_password", md5Password);
				
				String userId = le.getUser().getUserId();
				saveUserInfor(
						"user_id",
						userId);
				
				String userMoblie = le.getUser().getUserMobile();
				saveUserInfor("user_mobile", userMoblie);
				
				// The entity is set on the application before getRoleId and getLoginEntity are
				// used below.
				BIDAApplication app = (BIDAApplication) getApplication();
				app.setLoginEntity(le);
				
				MobclickAgent.onProfileSignIn(userId);
				
				// A role id of -1 ends the flow with an unsupported-account toast, after the
				// credentials above have already been saved.
				if (-1 == getRoleId()) {
					loginModel.dismissProgressDialog();
					showPrompt(
							this, 
							TYPE_TOAST, 
							getString(R.string.login_prompt_error_account_unsupport),
							null);
					break;
				}
				
				// When loadOneAccountInfo returns true, the progress dialog stays up and
				// navigation waits for the ACTION_GAIN_ONE_ACCOUNT_INFO reply. Otherwise
				// navigation happens here, and a code matching neither constant leaves the user on
				// this screen.
				if (!loadOneAccountInfo(le)) {//一账户信息已经加载则不需要跳转
					loginModel.dismissProgressDialog();
					String code = getLoginEntity().getCode();
					if (LOGIN_FIRST_CODE.equals(code)) {
						// A first login keeps this activity on the back stack, while a later login
						// finishes it so that back does not return here.
						Intent intent = new Intent(
								this, BindDeviceActivity.class);
						startActivity(intent);
					} else if (LOGIN_NON_FIRST_CODE.equals(code)) {
						Intent intent = new Intent(
								this, BIDAMainActivity.class);
						startActivity(intent);
						LoginActivity.this.finish();
					}
				}
			} else {
				loginModel.dismissProgressDialog();
				String message = (String) msg.obj;
				if (!TextUtils.isEmpty(message)) {
					showPrompt(this, TYPE_TOAST, message, null);
				} 
			}
			break;
		// Reply to the request sent from loadOneAccountInfo; it closes the dialog that the login
		// branch left open.
		case UnionAccountGainInfoModel.ACTION_GAIN_ONE_ACCOUNT_INFO:
			loginModel.dismissProgressDialog();
			success = msg.arg1;
			if (success == BIDABaseModel.SUCCEED) {
				UnionAccountGainInfoEntity gainInfoEntity = (UnionAccountGainInfoEntity) msg.obj;
				// The gain-info entity is stored only when it has a user id, but navigation still
				// follows the login code either way.
				if (gainInfoEntity != null && gainInfoEntity.getUser().getUserId() != null) {
					BIDAApplication app = (BIDAApplication) getApplication();
					app.setGainInfoEntity(gainInfoEntity);
				}
				String code = getLoginEntity().getCode();
				if (LOGIN_FIRST_CODE.equals(code)) {
					Intent intent = new Intent(
							this, BindDeviceActivity.class);
					startActivity(intent);
				} else if (LOGIN_NON_FIRST_CODE.equals(code)) {
					Intent intent = new Intent(
							this, BIDAMainActivity.class);
					startActivity(intent);
					LoginActivity.this.finish();
				}
			} else {
				// Unlike the login failure branch, this message is shown without an empty check.
				String message = (String) msg.obj ;
				showPrompt(this, TYPE_TOAST, message, null);
			}
			break;
		default:
			break;
		}
		return false;
	}
	
	/**
	 * Decides whether union-account details must be fetched, where result true means no fetch. A
	 * "common" or unrecognised account type leads to a request, while "linked" or a trader or
	 * operator role skips it. For example, accType "common" with any other role sends userId and
	 * the saved MD5 password and returns true. The inverted return value tells handleMessage that
	 * navigation is deferred to the reply.
	 */
	private boolean loadOneAccountInfo(LoginEntity loginEntity) {
		boolean result = false ;
		String accountType = loginEntity.getUser().getAccType() ;
		if ("common".equals(accountType)) {//不是一账户
			result = false ;
		} else if ("linked".equals(accountType)) {//是一账户
			result = true ;
		} 
		//这些角色不需要触发加载一账户的行为
		if (ROLE_TRADER == getRoleId() || 
				ROLE_OPERATOR == getRoleId()) {
			result = true ;
		}
		if (!result) {
			UnionAccountGainInfoModel unionAccountGainInfoModel = new UnionAccountGainInfoModel(this, this, getRequestQueue());
			String userId = loginEntity.getUser().getUserId() ;
			String password = getUserInfor("md5_password");
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			params.put("password", password);
			unionAccountGainInfoModel.doRequest(
					UnionAccountGainInfoModel.ACTION_GAIN_ONE_ACCOUNT_INFO, 
					false, 
					true, 
					params, 
					null);
			
		}
		return !result ;
	}
	
	@Override
	protected void bidaOnClick(View view) {
		int viewId = view.getId() ;
		switch(viewId) {
		case R.id.tv_login_forget_password://忘记密码
			Intent intent = new Intent(this, FindPasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_login_login://登录
			// Both fields must be non-empty; validate shows the toast itself when they are not.
			if (validate()) {
				
				String username = etUserName.getText().toString();
				// Only the Encryption.md5 value of the password is sent, inside the token JSON
				// string; the device id goes in a separate data JSON string.
				String password = Encryption.md5(etPassword.getText().toString());
				String deviceId = getDeviceId_2() ;
				
				JSONObject token = new JSONObject() ;
				JSONObject data = new JSONObject() ;
				try {
					token.put("username", username);
					token.put("password", password) ;
					data.put("deviceId", deviceId) ;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				Map<String, String> params = new HashMap<String, String>();
				params.put("token", token.toString());
				params.put("data", data.toString());

				if (loginModel != null) {
					loginModel.doRequest(LoginModel.ACTION_LOGIN, true, true, params, null);
				}

			}
			break;
		case R.id.tv_login_register://注册
			startActivityForResult(new Intent(this, RegisterActivity.class), START_REGISTER);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RegisterActivity sets RESULT_OK only after a successful registration, and this screen
		// then closes too.
		if (requestCode == START_REGISTER && resultCode == RESULT_OK) {
			finish();
		}
		
	}
	
	private boolean validate() {
		String userName = etUserName.getText().toString() ;
		String pwd = etPassword.getText().toString() ;
		
		boolean valid = true ;
		String msg = null ;

		// The checks are exclusive, so only the first empty field is reported.
		if (TextUtils.isEmpty(userName)) {
			valid = false ;
			msg = getString(R.string.login_prompt_error_null_username) ;
			showPrompt(this, TYPE_TOAST, msg, null);
		} else if (TextUtils.isEmpty(pwd)) {
			valid = false ;
			msg = getString(R.string.login_prompt_error_null_password) ;
			showPrompt(this, TYPE_TOAST, msg, null);
		} 
		
		return valid ;
	}
	
	private void initComponents() {
		hideButtons(rootView);
		configNavHeaderTitle(rootView, this.getLoginTitle());
		etUserName = (EditText) findViewById(R.id.et_login_username);
		etPassword = (EditText) findViewById(R.id.et_login_password);
		cbStorePassword = (CheckBox) findViewById(R.id.cb_login_store_password);
		tvForgetPassword = (TextView) findViewById(R.id.tv_login_forget_password);
		btnLogin = (Button) findViewById(R.id.btn_login_login);
		tvQQLogin = (TextView) findViewById(R.id.tv_login_qq_login);
		tvRegister = (TextView) findViewById(R.id.tv_login_register);
		
		// The box starts from the stored flag, and each toggle writes the new value immediately
		// through setSavedPassword.
		boolean isSavedPassword = isSavedPassword() ;
		cbStorePassword.setChecked(isSavedPassword);
		cbStorePassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				setSavedPassword(isChecked);
			}
		});

		// The last successfully logged-in user name is prefilled when one was saved.
		String username = getUserInfor("username_saved") ;
		if (!TextUtils.isEmpty(username)) {
			etUserName.setText(username);
		}
		
		// All four views route clicks to bidaOnClick; the QQ login view has no case there and
		// falls to default.
		tvForgetPassword.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		tvQQLogin.setOnClickListener(this);
		tvRegister.setOnClickListener(this);
	}
	
	private void setSavedPassword(boolean isSavedPassword) {
		SharedPreferences pre = getSharedPreferences(
				"bi_da_user_preference",
				MODE_PRIVATE);
		// commit writes synchronously, so the flag is stored before this method returns.
		pre.edit()
				.putBoolean("is_saved_password", isSavedPassword)
				.commit();
	}
}
