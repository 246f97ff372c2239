/*
 * Builds and submits the form that adds a new visit record. onCreateView inflates the layout, runs
 * the inherited setup and creates a VisitModel, and initView adds a Save button to the header.
 * Pressing Save runs validuate; if it passes, the customer, salesman, date, time, location,
 * content and every image from getuploadImagePath are packed as JSON and sent as
 * ACTION_ADD_VISIT_V2. handleMessage receives the reply and re-enables Save. On success it
 * refreshes an open VisitListV5 and leaves the screen.
 */
package com.mitano.bida.cliu.wallpaperstore.function;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.entity.CommonEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.VisitModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***拜访
 */
@SuppressLint("InflateParams")
public class VisitAddFragment extends BaseVisitModifyFragment implements Handler.Callback{
	private VisitModel visitModel;
	private Button btn_nav_header_right;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) { 
		// Reset before init so every new form starts in the not-yet-located state.
		isLocated = false;//是否已经定位
		rootView = inflater.inflate(R.layout.visit_addl, null);
		init();
		// The model is given this fragment, which implements Handler.Callback, so its replies come
		// back through handleMessage.
		visitModel = new VisitModel(this, getActivity(), getRequestQueue());
		return rootView;
	}

	@Override
	protected void initView() {
		super.initView();
		configNavHeaderTitle(rootView, "添加拜访记录");
		showLeftButton(rootView);
		btn_nav_header_right = (Button) get(R.id.btn_nav_header_right);
		btn_nav_header_right.setVisibility(View.VISIBLE);
		btn_nav_header_right.setText("保存");
		btn_nav_header_right.setOnClickListener(this);
	}

	@Override
	protected void bidaOnClick(View v) {
		// The parent class sees every click first; only the Save button's id is handled here.
		super.bidaOnClick(v);
		switch (v.getId()) {
		case R.id.btn_nav_header_right:
			//提交拜访信息
			String visitAddress = tv_visit_gps_locate.getText().toString().trim();
			String record = et_mark.getText().toString().trim();
			if(validuate()){
				// Save stays disabled until the reply to ACTION_ADD_VISIT_V2 reaches handleMessage, which
				// enables it again. This prevents duplicate submissions.
				btn_nav_header_right.setClickable(false);
				btn_nav_header_right.setEnabled(false);
				visitModel.showProgressDialog(true);
				LoginEntity loginEntity=getLoginEntity();
				String userId=loginEntity.getUser().getUserId();
				String password=getUserInfor("md5_password");
				// The visit is filed under the logged-in user unless the salesman picker is
				// visible; validuate has already ensured a salesman was chosen in that case.
				String visiterId = userId;
				if(ll_filter_salesman_container.getVisibility()==View.VISIBLE){
					visiterId = visitSalemanEntity.getUserId();
				}
				JSONObject tokens = new JSONObject();
				JSONObject data = new JSONObject();
				try {
					tokens.put("userId", userId);
					tokens.put("password", password);
					// A customer picked as an entity sends both its id and name; a typed customer
					// sends only the name, with no customerId key.
					if(customerProfileEntity!=null){
						data.put("customerId",customerProfileEntity.getCustomerId());
						data.put("customerName", customerProfileEntity.getCustomerName());
					} else {
						data.put("customerName",tv_filter_customer.getText().toString());	
					}
					data.put("bizManId", visiterId);
					// The inherited date and time values are joined with a single space into one
					// visitDate string.
					data.put("visitDate", date+" "+time);
					data.put("visitAddress", visitAddress);
					data.put("longitude",lng);
					data.put("latitude", lat);
					data.put("visitContent", record);
					JSONArray attachments = new JSONArray();
					// Each image path is read into a string by getStringDataFromFile and appended
					// in list order; an empty list sends an empty array.
					List<String> list = getuploadImagePath();
					//读取图片数据作为附件
					for (String path : list) {
						String dataStr = getStringDataFromFile(path);
						attachments.put(dataStr);
					}
					data.put("attachments", attachments);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Map<String, String> params = new HashMap<String, String>();
				params.put("tokens", tokens.toString());
				params.put("data", data.toString());
				// Both JSON objects travel as strings under the form keys tokens and data.
				visitModel.doRequest(VisitModel.ACTION_ADD_VISIT_V2, true, true, params, null);
			}
		default:
			break;
		}
	}

	/**
	 * Checks fields in a fixed order and shows a toast for the first problem only: customer
	 * (entity or typed name), salesman when its picker is visible, date, time, then visit content.
	 * It returns true only when every check passes.
	 */
	private boolean validuate() { 
		boolean flag = false;
		
		if(customerProfileEntity==null&&TextUtils.isEmpty(tv_filter_customer.getText())){
			showPrompt(getActivity(), TYPE_TOAST, "请选择客户", null);
		}else if(visitSalemanEntity==null&&ll_filter_salesman_container.getVisibility()==View.VISIBLE){
			showPrompt(getActivity(), TYPE_TOAST, "请选择业务员", null);
		}else if(TextUtils.isEmpty(tv_date.getText())){
			showPrompt(getActivity(), TYPE_TOAST, "请填写日期", null);
		}else if(TextUtils.isEmpty(tv_time.getText())){
			showPrompt(getActivity(), TYPE_TOAST, "请填写时间", null);
		}else if(TextUtils.isEmpty(et_mark.getText())){
			showPrompt(getActivity(), TYPE_TOAST, "信息不能为空", null);
		}else{
			flag = true;
		}
		return flag;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case VisitModel.ACTION_ADD_VISIT_V2:
			// This runs for both success and failure, so the dialog is closed and Save is usable
			// again after every reply.
			visitModel.dismissProgressDialog();
			btn_nav_header_right.setClickable(true);
			btn_nav_header_right.setEnabled(true);
			// An arg1 of SUCCEED means success with a CommonEntity in obj; any other value carries an
			// error string.
			int success = msg.arg1;
			if (success == BIDABaseModel.SUCCEED) {
				CommonEntity entity = (CommonEntity) msg.obj;
				String message = entity.getMsgstr() ;
				if (!TextUtils.isEmpty(message)) {
					showPrompt(getActivity(), TYPE_TOAST, message, null);
				}
				// The list fragment is looked up by class name and may not exist, so it is
				// refreshed only when found.
				VisitListV5 fragment=(VisitListV5) findFragment(VisitListV5.class.getName());
				if(fragment!=null){
					fragment.onRefreshPage();
				}
				// The screen is left only on success; after a failure the user stays on the form
				// with their input intact.
				getActivity().onBackPressed();
			} else {
				String message = (String) msg.obj;
				if (!TextUtils.isEmpty(message)) {
					showPrompt(getActivity(), TYPE_TOAST, message, null);
				}
			}
			break;
		default:
			break;
		}
		// Returning false lets the Handler also run its own handleMessage.
		return false;
	}
}
