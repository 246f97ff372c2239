/*
 * Lets a logged-in user bind this device to the account. One button asks the server for an SMS
 * code; the other sends the phone, code and device id together with the stored user id and
 * password. Requests go through a LoginModel that has this fragment as its Handler.Callback, so
 * replies come back in handleMessage, keyed by action. After a successful code request, a
 * 60-second CountDown disables the code button. onStop pauses it, and onResume restores the
 * remaining time from the wall clock.
 */
package com.mitano.bida.cliu.wallpaperstore.view.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.BIDAMainActivity;
import com.mitano.bida.cliu.wallpaperstore.entity.CommonEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.LoginModel;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class BindDeviceFragment extends BaseFragment implements Handler.Callback {
	private static final long WAIT_TIME = 60000;
	/**
	 * Milliseconds left on the cooldown as last reported by onTick, or 0 after onFinish; downCount
	 * subtracts the time spent away from it.
	 */
	private long reservedTimes = WAIT_TIME;
	private CountDown cd;
	/**
	 * When cacelCount last paused the countdown.
	 */
	private long previous = System.currentTimeMillis();
	/* 是否需要接着继续计时 */
	private boolean isCanceled = false;
	private Button validcodeButton;
	private TextView et_phone_no;
	private TextView et_validate_code;
	private Button btn_bind_device;
	private LoginModel bindDeviceModel;
	/**
	 * When resuming, e.g. 42000 ms left at onStop and back after 15000 ms, start is 27000 and a 27
	 * s countdown begins; if start is 0 or less, nothing restarts and the button stays enabled.
	 * Otherwise a full 60 s countdown starts. Both paths cancel any old timer first, so two never
	 * tick at once.
	 */
	private void downCount() {
		if (isCanceled) {
			// Cleared first, so the next call starts a full countdown.
			isCanceled = false;
			long now = System.currentTimeMillis();
			long interval = now - previous;
			long start = reservedTimes - interval;
			if (start > 0) {
				// Caps at the full wait; this is reached only if the clock now reads earlier than
				// previous.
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
	 * isCanceled becomes true whenever a timer was ever created, even a finished one; then
	 * reservedTimes is 0 and downCount will not restart it.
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
		// The timer stops while hidden; onResume picks it up again from the elapsed wall-clock
		// time.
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
		rootView = inflater.inflate(R.layout.bind_device_fragment, null);
		// initView needs rootView set on the line above; the model is built after it.
		initView();
		// Passing this fragment as the callback routes replies to handleMessage.
		bindDeviceModel = new LoginModel(this,
				getActivity(), getRequestQueue());
		return rootView;
	}
	
	private void initView(){
		configNavHeaderTitle(rootView, "示例应用");
		showLeftButton(rootView);
		et_phone_no = (TextView) get(R.id.et_phone_no);
		et_validate_code = (TextView) get(R.id.et_validate_code);
		
		// Assumes a login entity with a user; the phone field starts with that user's number.
		LoginEntity loginEntity = getLoginEntity();
		String cellPhone = loginEntity.getUser().getUserCellPhone();
		et_phone_no.setText(cellPhone);
		
		validcodeButton = (Button) get(R.id.btn_validate_code);
		btn_bind_device = (Button) get(R.id.btn_bind_device);
		validcodeButton.setOnClickListener(this);
		btn_bind_device.setOnClickListener(this);
	}
	@Override
	protected void bidaOnClick(View v) {
		switch (v.getId()) {
		case R.id.btn_validate_code:
			// Sent without local validation; the countdown starts only when handleMessage sees
			// success.
			String phoneNo = et_phone_no.getText().toString().trim();
			Map<String, String> params = new HashMap<String,String>();
			params.put("phonenumber",phoneNo);
			bindDeviceModel.doRequest(LoginModel.ACTION_GET_VERIFICATION_CODE, true,
					true, params, null);
			break;
		case R.id.btn_bind_device:
			String cellPhone = et_phone_no.getText().toString().trim();
			String verificationcode = et_validate_code.getText().toString().trim();
			// Read from stored user info; on first use it is taken from TelephonyManager and
			// saved, so later binds reuse it.
			String deviceId = getUserInfor("device_id");
			if(TextUtils.isEmpty(deviceId)){
				TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(getActivity().TELEPHONY_SERVICE);
				deviceId = tm.getDeviceId();
				saveUserInfor("device_id", deviceId);
			}
			if(validuate()){
				cacelCount();
				LoginEntity loginEntity = getLoginEntity();
				String userId = loginEntity.getUser().getUserId();
				// token carries the user id and stored password, and data carries the phone, code
				// and device id; both go as JSON strings.
				String password =getUserInfor("md5_password");
				JSONObject token = new JSONObject();
				JSONObject data = new JSONObject();
				try {
					token.put("userId", userId);
					token.put("password", password);
					data.put("cellPhone", cellPhone);
					data.put("verificationcode", verificationcode);
					data.put("deviceId", deviceId);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Map<String, String> params1 = new HashMap<String,String>();
				params1.put("token",token.toString());
				params1.put("data",data.toString());
				bindDeviceModel.doRequest(LoginModel.ACTION_BIND_DEVICE, true,
						true, params1, null);
			}
			break;
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// what is the action and arg1 the status; obj is cast to CommonEntity on success and to a
		// String message otherwise.
		switch (msg.what) {
		case LoginModel.ACTION_BIND_DEVICE:
			bindDeviceModel.dismissProgressDialog();
			int success2 = msg.arg1;
			if(success2 == BIDABaseModel.SUCCEED){
				CommonEntity commonEntity = (CommonEntity) msg.obj;
				String msgstr = commonEntity.getMsgstr();
				if(!TextUtils.isEmpty(msgstr)){
					this.showPrompt(getActivity(),TYPE_TOAST, msgstr, null);
				}
				Intent intent = new Intent(getActivity(), BIDAMainActivity.class);
				// NEW_TASK with CLEAR_TASK drops these login screens from the task, so back from
				// the main screen does not return here.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				getActivity().finish();
			}else{
				String msgstr = (String) msg.obj;
				if(!TextUtils.isEmpty(msgstr)){
					this.showPrompt(getActivity(),TYPE_TOAST, msgstr, null);
				}
			}
			break;
			
		case LoginModel.ACTION_GET_VERIFICATION_CODE:
			bindDeviceModel.dismissProgressDialog();
			int success3 = msg.arg1;
			if(success3 == BIDABaseModel.SUCCEED){
				CommonEntity commonEntity = (CommonEntity) msg.obj;
				String msgstr = commonEntity.getMsgstr();
				if(!TextUtils.isEmpty(msgstr)){
					this.showPrompt(getActivity(),TYPE_TOAST, msgstr, null);
				}
				downCount();
			}else{
				// Resets the button so the user can retry at once.
				cacelCount();
				String msgstr = (String) msg.obj;
				if(!TextUtils.isEmpty(msgstr)){
					showPrompt(getActivity(),TYPE_TOAST, msgstr, null);
				}
			}
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}
	/**
	 * Ticks once a second, updating the label and reservedTimes; onFinish restores the button and
	 * zeroes reservedTimes.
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
				// Shows whole seconds plus one: 26500 ms gives 26 + 1, so "27s后再试", and the label
				// never reads 0s.
				validcodeButton.setText(millisUntilFinished / 1000 + 1 + "s后再试");
			}
			reservedTimes = millisUntilFinished;
		}

	}
	//验证手机号
	private boolean validuate(){
		// Checks in order: phone not empty, phone matching 1 and ten more digits, code not empty.
		// The first failure shows a toast and returns false.
		boolean flag = false;
		if(TextUtils.isEmpty( et_phone_no.getText().toString().trim())){
			showPrompt(getActivity(),TYPE_TOAST, "手机号不能为空", null);
		}else{//手机号不为空
			// Matches the untrimmed text, so surrounding spaces fail here although they pass the
			// empty check.
			boolean b = et_phone_no.getText().toString().matches("^1\\d{10}");
			if(!b){
				showPrompt(getActivity(),TYPE_TOAST, "手机号格式不正确", null);
			}else{//手机号格式正确
					//验证码为空
					if(TextUtils.isEmpty( et_validate_code.getText().toString().trim())){
						showPrompt(getActivity(),TYPE_TOAST, "验证码不能为空", null);
					}else{//验证码不为空
						flag = true;
					}
				}
			}
		return flag;
	}

	/**
	 * Left empty: this screen has no list, refresh or paging.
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
