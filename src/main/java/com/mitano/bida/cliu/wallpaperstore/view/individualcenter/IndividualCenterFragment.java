/*
 * Shows the personal-center menu and sends each row to its screen. The info row opens
 * IndividualMyInfoFragment with the session entity, the password row opens
 * IndividualChangePwdFragment, the address row starts AddessListActivity for a result, and the
 * logout row sends a logout request through LoginModel. onResume reloads the session and shows the
 * real name. The logout reply comes back to handleMessage, which on success clears stored user
 * data and replaces the activity with LoginActivity.
 */
package com.mitano.bida.cliu.wallpaperstore.view.individualcenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.BIDAMainActivity;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.LoginModel;
import com.mitano.bida.cliu.wallpaperstore.util.PushUtil;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;
import com.mitano.bida.cliu.wallpaperstore.view.login.LoginActivity;
import com.mitano.bida.cliu.wallpaperstore.view.shoppingcart.address.AddessListActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心
 */
public class IndividualCenterFragment extends BaseFragment implements Handler.Callback{
	private RelativeLayout rlMyInfo;
	private RelativeLayout rlMyPwd;
	private RelativeLayout rlLoginOut;
	private RelativeLayout rlShopingAddress;
	/**
	 * Session snapshot, reloaded on every resume and passed to the info screen under "loginkey",
	 * so it holds whatever was loaded at the last resume.
	 */
	private LoginEntity loginEntity;
	private LoginModel loginModel;
	private TextView myInfoName;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.individual_center, null);
		configNavHeaderTitle(rootView, getString(R.string.indiviual_center));
		initView(rootView);
		// The fragment is its own Handler.Callback, so LoginModel replies arrive in handleMessage
		// below.
		loginModel = new LoginModel(this, this.getActivity(), getRequestQueue());
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 取出会话
		BIDAMainActivity mainActivity = (BIDAMainActivity)getActivity();
		// The session is reloaded only while the host activity is not finishing; otherwise the
		// previous snapshot is kept.
		if (!mainActivity.isFinishing()) {
			loginEntity = getLoginEntity();
		}
		// Runs on every resume, so the name label follows the session each time the menu becomes
		// visible again.
		myInfoName.setText(loginEntity.getUser().getRealName());
	}
	
	@Override
	public void onRefreshPage() {
		
	}
	
	private void initView(View view) {
		rlMyInfo = (RelativeLayout)view.findViewById(R.id.my_info);
		rlMyPwd = (RelativeLayout)view.findViewById(R.id.my_pwd);
		rlLoginOut = (RelativeLayout)view.findViewById(R.id.login_out);
		rlShopingAddress = (RelativeLayout)view.findViewById(R.id.my_shoping_address);
		myInfoName = (TextView)get(R.id.my_info_name);
		
		rlMyPwd.setOnClickListener(this);
		rlMyInfo.setOnClickListener(this);
		rlLoginOut.setOnClickListener(this);
		rlShopingAddress.setOnClickListener(this);
	}

	@Override
	protected void refreshData() {

	}

	@Override
	protected void LoadMoreData() {

	}

	@Override
	protected void bidaOnClick(View v) {
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.my_info:
			bundle.putSerializable("loginkey", loginEntity);
			startFragment(new IndividualMyInfoFragment(), bundle);
			break;
		case R.id.my_shoping_address:
			shoppingPosition();
			break;
		case R.id.my_pwd:
			startFragment(new IndividualChangePwdFragment(), null);
			break;
		case R.id.login_out:
			// The token is built from a fresh session read rather than the cached field, paired
			// with the stored MD5 password, and sent as the single "token" parameter.
			LoginEntity currentLoginEntity = getLoginEntity();
			String userName = currentLoginEntity.getUser().getUserId();
			String password = getUserInfor("md5_password");
			JSONObject tokens = new JSONObject();
			try {
				tokens.put("userId", userName);
				tokens.put("password", password);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Map<String, String> requestData = new HashMap<String, String>();
			requestData.put("token", tokens.toString());
			// handleMessage dismisses the progress dialog for this action whatever the outcome.
			loginModel.doRequest(LoginModel.ACTION_LOGOUT, true, true, requestData, null);
			break;
		default:
			break;
		}
	}

	public void shoppingPosition() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), AddessListActivity.class);
		intent.putExtra("ClassType", IndividualCenterFragment.class.getName());
		intent.putExtra("title", "收货地址");
		// Passes this fragment's class name and a title as extras and starts the address list for
		// a result under RESULT_120.
		startActivityForResult(intent, RESULT_120);
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// msg.what carries the model action code, arg1 the outcome and, on failure, obj the error
		// text.
		switch (msg.what) {
		case LoginModel.ACTION_LOGOUT:
			loginModel.dismissProgressDialog();
			if (msg.arg1 == BIDABaseModel.SUCCEED) {
				PushUtil.setAlias(getActivity().getApplicationContext(), "");
				// Order matters: stored user data is cleared, LoginActivity is started, and this
				// activity is finished so Back cannot return to the signed-in screens.
				clearUserInfo();
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
				getActivity().finish();
				MobclickAgent.onProfileSignOff();
			} else {
				// On failure obj is cast to String; an empty or null message shows nothing.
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
	protected void bidaonItemClick(AdapterView<?> parent, View view,
			int position, long id) {

	}
}
