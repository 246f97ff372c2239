/*
 * Edits an existing visit record: the visit passed in the fragment arguments fills the inherited
 * form fields and photo grid. Tapping Save sends the edited content and a per-photo operation list
 * through VisitModel. The reply comes back to handleMessage, which turns Save back on and, on
 * success, refreshes an open VisitDetailFragment and closes this screen. Without arguments the
 * screen backs out at once and nothing is loaded.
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
import com.mitano.bida.cliu.wallpaperstore.entity.ImageEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.VisitDetailEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.VisitModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拜访修改 拜访结果 拜访照片
 */
@SuppressLint("InflateParams")
public class VisitEditFragment extends BaseVisitModifyFragment implements Handler.Callback {
	/**
	 * Save button in the navigation header; it stays disabled from the tap until the edit reply
	 * arrives.
	 */
	private Button btn_nav_header_right;
	/**
	 * Visit being edited, read from the arguments under the class name of VisitDetailEntity; its
	 * visit id and photos feed the edit request.
	 */
	private VisitDetailEntity visitDetailEntity;
	private VisitModel visitModel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		isLocated=true;
		rootView = inflater.inflate(R.layout.visit_edit, null);
		// Without arguments there is no visit to edit, so the screen backs out before init runs
		// and visitModel stays null.
		if (this.getArguments() == null) {
			this.getActivity().onBackPressed();
			return rootView;
		}
		visitDetailEntity = (VisitDetailEntity) this.getArguments().getSerializable(VisitDetailEntity.class.getName());
		init();
		// Created after init, so code reached from init cannot use visitModel; it is first needed
		// when Save is tapped.
		visitModel = new VisitModel(this, getActivity(), getRequestQueue());
		return rootView;
	}

	@Override
	protected void initView() {
		super.initView();
		configNavHeaderTitle(rootView, "修改拜访记录");
		showLeftButton(rootView);
		btn_nav_header_right = (Button) get(R.id.btn_nav_header_right);
		btn_nav_header_right.setVisibility(View.VISIBLE);
		btn_nav_header_right.setText("保存");
		btn_nav_header_right.setOnClickListener(this);
		// The visit's date and time are shown in tv_date but cannot be picked, because the visit
		// date is not part of the edit request.
		tv_date.setOnClickListener(null);
		tv_time.setVisibility(View.GONE);
        // When the visit or its data is missing, the form fields are left untouched.
        if(visitDetailEntity!=null&&visitDetailEntity.getData()!=null){
        	VisitDetailEntity.DataBean data=visitDetailEntity.getData();
        	tv_filter_customer.setText(data.getCustomerName());
        	tv_filter_salesman.setText(data.getBizManName());
        	tv_date.setText(data.getVisitDate());
        	tv_visit_address.setText(data.getCustomerAddress());
        	tv_visit_gps_locate.setText(data.getVisitAddress());
        	et_mark.setText(data.getVisitContent());
        }
        if(visitDetailEntity!=null&&visitDetailEntity.getData()!=null&&visitDetailEntity.getData().getAttachments()!=null){
          List<VisitDetailEntity.DataBean.AttachmentsBean> attachments=visitDetailEntity.getData().getAttachments();
          // Server photos become ImageEntity objects that carry only image_url and no local path;
          // items is replaced, not appended to.
          items=new ArrayList<ImageEntity>();
          for(VisitDetailEntity.DataBean.AttachmentsBean ab:attachments){
        	ImageEntity e=new ImageEntity();
        	e.setImage_url(ab.getImgURL());
        	items.add(e);
          }
        }
        // Runs even without attachments, so the grid is redrawn from whatever items holds.
        updateGridView();        
        
	}

	/** Keeps the visit's own date that initView shows: today's is not put in its place. */
	@Override
	protected void initDatePick() {
	}

	@Override
	protected void bidaOnClick(View v) {
		super.bidaOnClick(v);
		switch (v.getId()) {
		case R.id.btn_nav_header_right:// 修改拜访记录
			// The trimmed text is what is sent as visitContent.
			String record = et_mark.getText().toString().trim();
			if (!validuate())
				break;
			// Save stays disabled until the reply for ACTION_EDIT_VISIT_V2 reaches handleMessage, which
			// turns it back on, so one tap sends one request.
			btn_nav_header_right.setClickable(false);
			btn_nav_header_right.setEnabled(false);
			visitModel.showProgressDialog(true);
			LoginEntity loginEntity = getLoginEntity();
			String userId = loginEntity.getUser().getUserId();
			String password = getUserInfor("md5_password");
			JSONObject tokens = new JSONObject();
			JSONObject data = new JSONObject();
			try {
				// 请求头
				tokens.put("userId", userId);
				tokens.put("password", password);
				// 请求参数
				data.put("visitContent", record);
				data.put("visitId", visitDetailEntity.getData().getVistitId());
				// Photos are sent in three groups: newly picked ones as file content with
				// operation NEW, kept server photos by URL with NONE, and removed ones by URL with
				// DELETE.
				List<ImageEntity>uploadEntites=getuploadImageEntities();
				List<ImageEntity>unChangedEntities=getFromServerEntities();
				JSONArray attachments = new JSONArray();
				//新增加的
				for (ImageEntity entity : uploadEntites) {
					String dataStr = getStringDataFromFile(entity.getImage_local_path());
					JSONObject jobj = new JSONObject();
					jobj.put("attachContent", dataStr);
					jobj.put("attachId", "");
					jobj.put("operation", "NEW");
					attachments.put(jobj);
				}
				//未被修改的照片
				for (ImageEntity entity : unChangedEntities) {
					JSONObject jobj = new JSONObject();
					jobj.put("attachContent", "");
					jobj.put("imgUrl", entity.getImage_url());
					jobj.put("operation", "NONE");
					attachments.put(jobj);
				}
				// 被删除的照片
				if (deletedItems != null) {
					for (ImageEntity entity : deletedItems) {
						JSONObject jobj = new JSONObject();
						jobj.put("attachContent", "");
						jobj.put("imgUrl", entity.getImage_url());
						jobj.put("operation", "DELETE");
						attachments.put(jobj);
					}
				}	
				 data.put("attachments", attachments);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Map<String, String> params = new HashMap<>();
			params.put("tokens", tokens.toString());
			params.put("data", data.toString());
			// The request id must match its case in handleMessage, or the reply is never handled.
			visitModel.doRequest(VisitModel.ACTION_EDIT_VISIT_V2, true, true, params, null);
			break;
		}
	}

	/**
	 * Only the remark text is required; an empty et_mark shows a toast and stops the save.
	 */
	private boolean validuate() {
		if (TextUtils.isEmpty(et_mark.getText())) {
			showPrompt(getActivity(), TYPE_TOAST, "信息不能为空", null);
			return false;
		}
		return true;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only ACTION_EDIT_VISIT_V2 is handled; other message ids fall through and false is
		// returned.
		switch (msg.what) {
		case VisitModel.ACTION_EDIT_VISIT_V2:
			visitModel.dismissProgressDialog();
			btn_nav_header_right.setClickable(true);
			btn_nav_header_right.setEnabled(true);
			int success = msg.arg1;
			// On success msg.obj is read as a CommonEntity; on failure it is read as the error
			// text.
			if (success == BIDABaseModel.SUCCEED) {
				CommonEntity entity = (CommonEntity) msg.obj;
				String message = entity.getMsgstr();
				if (!TextUtils.isEmpty(message))
					showPrompt(getActivity(), TYPE_TOAST, message, null);
				// The detail screen beneath is refreshed before going back, so it shows the edited
				// record.
				VisitDetailFragment fragment = (VisitDetailFragment) findFragment(VisitDetailFragment.class.getName());
				if(fragment != null){
					fragment.onRefreshPage();
				}
				getActivity().onBackPressed();
			} else {
				String message = (String) msg.obj;
				if (!TextUtils.isEmpty(message))
					showPrompt(getActivity(), TYPE_TOAST, message, null);
			}
			break;
		}
		return false;
	}


}
