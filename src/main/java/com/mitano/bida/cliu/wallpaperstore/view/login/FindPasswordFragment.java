/*
 * Resets a password by SMS code. One button asks the server to check the phone and send a code;
 * the other sends the phone, code and the MD5 of the new password. Requests run through a
 * LoginModel that has this fragment as its Handler.Callback, and results arrive in handleMessage
 * by action. After a successful code request, a 60-second CountDown locks the code button. It
 * pauses in onStop and resumes in onResume with the time that is left. On a successful reset the
 * activity finishes.
 */
package com.mitano.bida.cliu.wallpaperstore.view.login;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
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
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.LoginModel;
import com.mitano.bida.cliu.wallpaperstore.util.Encryption;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class FindPasswordFragment extends BaseFragment implements Handler.Callback {
	private static final long WAIT_TIME = 60000;
	/**
	 * Milliseconds left as last reported by onTick, 0 once finished; used to resume after the
	 * fragment was stopped.
	 */
	private long reservedTimes = WAIT_TIME;
	private CountDown cd;
	/**
	 * Time of the last pause by cacelCount.
	 */
	private long previous = System.currentTimeMillis();
	/**
	 * Set by cacelCount when a timer existed, so onResume and downCount continue it instead of
	 * starting fresh.
	 */
	private boolean isCanceled = false;
	private Button validcodeButton;
	private TextView et_phone_no;
	private TextView et_validate_code;
	private TextView et_password;
	private TextView et_password_confirm;
	private Button btn_commit;
	private LoginModel findPasswordModel;
	
	/**
	 * If resuming, e.g. 50000 ms left and away 20000 ms, it restarts at 30000; if the result is 0
	 * or less, nothing starts and the button stays usable. Otherwise it starts the full 60 s. Any
	 * running timer is cancelled first.
	 */
	private void downCount() {
		if (isCanceled) {
			isCanceled = false;
			long now = System.currentTimeMillis();
			long interval = now - previous;
			long start = reservedTimes - interval;
			if (start > 0) {
				// Reached only if the clock went back, since then interval is negative.
				if(start > WAIT_TIME) {
					start = WAIT_TIME;
				}
				if (cd != null) {
					cd.cancel();
				}
				cd = new CountDown(start, 1000);
				cd.start();
				validcodeButton.setEnabled(false);
			}
		} else {
			if (cd != null) {
				cd.cancel();
			}
			cd = new CountDown(WAIT_TIME, 1000);
			cd.start();
			validcodeButton.setEnabled(false);
		}
	}
	
	/**
	 * Also called on failure and before commit; previous is stamped so downCount can measure the
	 * time away.
	 */
	private void cacelCount(){
		if (cd != null) {
			cd.cancel();
		}
		// 只有计时过才需要回来时接着计时
		isCanceled = cd != null;
		previous = System.currentTimeMillis();
		validcodeButton.setText("获取验证码");
		validcodeButton.setEnabled(true);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Stopping here means the countdown does not tick while the screen is hidden.
		cacelCount();
	}


	@Override
	public void onResume() {
		super.onResume();
		if(isCanceled){
			downCount();
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.find_password_fragment, null);
		initView();
		// The fragment is the model's callback, so replies reach handleMessage.
		findPasswordModel = new LoginModel(this, getActivity(), getRequestQueue());
		return rootView;
	}
	
	private void initView(){
		configNavHeaderTitle(rootView, "找回密码");
		showLeftButton(rootView);
		et_phone_no = (TextView) get(R.id.et_phone_no);
		et_validate_code = (TextView) get(R.id.et_validate_code);
		et_password = (TextView) get(R.id.et_password);
		et_password_confirm = (TextView) get(R.id.et_password_confirm);
		validcodeButton = (Button) get(R.id.btn_validate_code);
		btn_commit = (Button) get(R.id.btn_commit);
		validcodeButton.setOnClickListener(this);
		btn_commit.setOnClickListener(this);
	}
	
	@Override
	protected void bidaOnClick(View v) {
		switch (v.getId()) {
		case R.id.btn_validate_code:
			// Sent as {"cellPhone": ...} under "data", with no local check of the number.
			String cellPhone = et_phone_no.getText().toString().trim();
			Map<String, String> params = new HashMap<String,String>();
			JSONObject data = new JSONObject();
			try {
				data.put("cellPhone", cellPhone);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			params.put("data", data.toString());
			findPasswordModel.doRequest(LoginModel.ACTION_VALIDATE_AND_GET_VERIFICATION_CODE, true,
					true, params, null);
			break;
		case R.id.btn_commit:
			String phone_no = et_phone_no.getText().toString().trim();
			String password = et_password.getText().toString().trim();
			// Hashed from the trimmed text, while validuate compares the untrimmed fields.
			password = Encryption.md5(password);
			String verificationcode = et_validate_code.getText().toString().trim();
			if(validuate()){
				// The timer stops before the reset request is sent.
				cacelCount();
				JSONObject data1 = new JSONObject();
				try {
					data1.put("cellPhone", phone_no);
					data1.put("verificationcode", verificationcode);
					// The same hash fills newPasswd and newPasswd2, since validuate has already
					// required both fields to be equal.
					data1.put("newPasswd", password);
					data1.put("newPasswd2", password);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Map<String, String> params1 = new HashMap<String,String>();
				params1.put("data",data1.toString());//新密码加密
				findPasswordModel.doRequest(LoginModel.ACTION_FIND_PASSWORD, true,
						true, params1, null);
			}
			break;
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// arg1 carries the status; obj is read as a CommonEntity on success and as a String
		// message on failure.
		switch (msg.what) {
		case LoginModel.ACTION_VALIDATE_AND_GET_VERIFICATION_CODE:
			findPasswordModel.dismissProgressDialog();
			int success3 = msg.arg1;
			if(success3 == BIDABaseModel.SUCCEED){
				CommonEntity commonEntity = (CommonEntity) msg.obj;
				String msgstr = commonEntity.getMsgstr();
				if(!TextUtils.isEmpty(msgstr)){
					this.showPrompt(getActivity(),TYPE_TOAST, msgstr, null);
				}
				// The cooldown begins only once the server accepted the code request.
				downCount();
			}else{//获取短信失败
				cacelCount();
				String msgstr = (String) msg.obj;
				if(!TextUtils.isEmpty(msgstr)){
					showPrompt(getActivity(),TYPE_TOAST, msgstr, null);
				}
			}
			
			break;
		case LoginModel.ACTION_FIND_PASSWORD:
			findPasswordModel.dismissProgressDialog();
			int success4 = msg.arg1;
			if(success4 == BIDABaseModel.SUCCEED){
				CommonEntity commonEntity = (CommonEntity) msg.obj;
				String msgstr = commonEntity.getMsgstr();
				if(!TextUtils.isEmpty(msgstr)){
					this.showPrompt(getActivity(),TYPE_TOAST, msgstr, null);
				}
				// Success closes the whole recovery activity, not just this fragment.
				getActivity().finish();
			}else{
				String msgstr = (String) msg.obj;
				if(!TextUtils.isEmpty(msgstr)){
					showPrompt(getActivity(),TYPE_TOAST, msgstr, null);
				}
			}
			break;
		}
		// false lets the Handler also run its own handleMessage.
		return false;
	}
	
	/**
	 * Each tick updates the label and reservedTimes; onFinish re-enables the button and sets
	 * reservedTimes to 0.
	 */
	private class CountDown extends CountDownTimer {

		public CountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			if (validcodeButton != null) {
				validcodeButton.setEnabled(true);
				validcodeButton.setText("获取验证码");
			}
			reservedTimes = 0;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			if (validcodeButton != null) {
				// 59400 ms left gives 59 + 1, so "60s后再试": the count is rounded up.
				validcodeButton.setText(millisUntilFinished / 1000 + 1 + "s后再试");
			}
			reservedTimes = millisUntilFinished;
		}

	}
// 验证数据合法性
	private boolean validuate(){
		// Order: phone not empty, phone is 1 plus ten digits, code not empty, password not empty,
		// confirmation not empty, the two equal. The first failure shows a toast and returns
		// false.
		boolean flag = false;
		if(TextUtils.isEmpty( et_phone_no.getText().toString().trim())){
			showPrompt(getActivity(),TYPE_TOAST, "手机号不能为空", null);
		}else{//手机号不为空
			// The regex runs on the untrimmed text, so a padded number fails.
			boolean b = et_phone_no.getText().toString().matches("^1\\d{10}");
			if(!b){
				showPrompt(getActivity(),TYPE_TOAST, "手机号格式不正确", null);
			}else{//手机号格式正确
					//验证码为空
					if(TextUtils.isEmpty( et_validate_code.getText().toString().trim())){
						showPrompt(getActivity(),TYPE_TOAST, "验证码不能为空", null);
					}else{//验证码不为空
						if(TextUtils.isEmpty(et_password.getText().toString().trim())){
							showPrompt(getActivity(),TYPE_TOAST, "密码不能为空", null);
						}else{
							if(TextUtils.isEmpty(et_password_confirm.getText().toString().trim())){
								showPrompt(getActivity(),TYPE_TOAST, "确认密码不能为空", null);
							}else{
								String fristPsw = et_password.getText().toString();
								String secondPsw = et_password_confirm.getText().toString();
								// Compares the raw texts, so "abc" and "abc " differ even though
								// both trim to the same password.
								if(!fristPsw.equals(secondPsw)){
									showPrompt(getActivity(),TYPE_TOAST, "确认密码错误", null);
								}else{
									flag = true;
								}
							}
						}
					}
				}
			}
		return flag;
	}

	/**
	 * Empty: this screen has no list, refresh or paging.
	 */
	@Override
	protected void bidaonItemClick(AdapterView<?> parent, View view,
			int position, long id) {
	}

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
