/*
 * Shows one visit's details and photos. onCreateView reads a CustomerProfileVisitEntity from the
 * arguments, and its visit id drives every request. onResume calls loadData on each return to the
 * screen, and handleMessage stores the reply, turns its attachments into ImageEntity items for the
 * inherited grid, and fills the text views. If the logged-in user created the visit, a header
 * button opens VisitEditFragment with the loaded entity. After onRefreshPage has run, destroying
 * this screen also refreshes an open VisitListV5.
 */
package com.mitano.bida.cliu.wallpaperstore.function;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileVisitEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.ImageEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.VisitDetailEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.VisitModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 拜访详情界面
 */
@SuppressLint("InflateParams")
public class VisitDetailFragment extends BaseMultiPhotosFragment implements Handler.Callback{
	private VisitModel visitModel;
	private TextView tv_customer_name; // 客户名称
	private TextView tv_sale_name;// 业务员
	private TextView tv_visit_time; // 拜访时间
	private TextView tv_visit_address; // 地址
	private TextView tv_visit_info;// 拜访信息
	private TextView tv_visit_gps_address;// 地址
	private VisitDetailEntity visitDetailEntity;
	/**
	 * Set only by onRefreshPage; onDestroy reads it to decide whether to refresh the visit list.
	 */
	private boolean isRefresh=false;
	private CustomerProfileVisitEntity profileVisitEntity;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inherited isDeletable flag is cleared before init runs.
		isDeletable = false;
		rootView = inflater.inflate(R.layout.visit_detail, null);
		Bundle bundle = getArguments();
		// The entity must be in the arguments under this key; loadData reads its visit id, and
		// updateView falls back to it.
		profileVisitEntity=(CustomerProfileVisitEntity) bundle.getSerializable("customer_profile_visit_entity");
		visitModel = new VisitModel(this, getActivity(),
					getRequestQueue());
		init();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume follows onCreateView, so this is also the first load; returning from
		// VisitEditFragment reloads the data as well.
		loadData();
	}

	@Override
	public void initView() {
		super.initView();
		showLeftButton(rootView);
		configNavHeaderTitle(rootView, "拜访详情");
		tv_customer_name = (TextView) get(R.id.tv_customer_name);
		tv_sale_name = (TextView) get(R.id.tv_sale_name);
		tv_visit_time = (TextView) get(R.id.tv_visit_time);
		tv_visit_address = (TextView) get(R.id.tv_visit_address);
		tv_visit_info = (TextView) get(R.id.tv_visit_info);
		tv_visit_gps_address = (TextView) get(R.id.tv_visit_gps_address);
	}

	public void updateView() {
		// Nothing is shown until a successful reply has stored an entity with data.
		if (visitDetailEntity == null || visitDetailEntity.getData() == null) {
			return;
		}
		VisitDetailEntity.DataBean visitDetaildata = visitDetailEntity.getData();
		LoginEntity  loginEntity = this.getLoginEntity();
		// Only when the logged-in user id matches the creator id is the button made visible,
		// labelled and wired to bidaOnClick.
		if(loginEntity.getUser().getUserId().equals(visitDetaildata.getCreateUserId())){//如果是自己创建的拜访记录
			Button btn_nav_header_right = (Button) get(R.id.btn_nav_header_right);
			btn_nav_header_right.setVisibility(View.VISIBLE);
			btn_nav_header_right.setText("修改");
			btn_nav_header_right.setOnClickListener(this);			
		}
		// Copies the id from the passed-in record, so VisitEditFragment receives an entity that
		// has a visit id.
		if(TextUtils.isEmpty(visitDetaildata.getVistitId())){
			//没有拜访id时使用传入记录的id
			visitDetaildata.setVistitId(profileVisitEntity.getVistitId());
		}
		tv_customer_name.setText(visitDetaildata.getCustomerName());
		tv_sale_name.setText(visitDetaildata.getBizManName());
		tv_visit_time.setText(visitDetaildata.getVisitDate());
		tv_visit_address.setText(visitDetaildata.getCustomerAddress());
		tv_visit_info.setText(visitDetaildata.getVisitContent());
		tv_visit_gps_address.setText(visitDetaildata.getVisitAddress());
	}
	
	/**
	 * Sends ACTION_GAIN_VISIT_DETAIL for the single visit whose id came from the arguments.
	 */
	private void loadData() {//获取详细信息
		LoginEntity loginEntity = getLoginEntity();
		String userId = loginEntity.getUser().getUserId();
		String password = getUserInfor("md5_password");
		JSONObject tokens = new JSONObject();
		JSONObject queryConditions = new JSONObject();
		try {
			tokens.put("userId", userId);
			tokens.put("password", password);
			// Replaces the object created above; only visitId goes into the data parameter.
			queryConditions = new JSONObject();
			queryConditions.put("visitId",profileVisitEntity.getVistitId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("tokens", tokens.toString());
		params.put("data", queryConditions.toString());//放到参数里
		visitModel.doRequest(VisitModel.ACTION_GAIN_VISIT_DETAIL, true, true, params, null); 
	}

	@Override
	protected void bidaOnClick(View v) {
		switch (v.getId()) {
		case R.id.btn_nav_header_right:
			Bundle bundle=new Bundle();
			// Passes the whole loaded entity to the edit screen, keyed by VisitDetailEntity's
			// class name.
			bundle.putSerializable(VisitDetailEntity.class.getName(), visitDetailEntity);
			VisitEditFragment startFragment=new VisitEditFragment();
			startFragment(startFragment, bundle);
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
	public void onRefreshPage() {
		// The flag is set before reloading, so onDestroy will later refresh the list too.
		isRefresh=true;
		loadData();
	}


	@Override
	protected void refreshData() {
		
		
	}

	@Override
	protected void LoadMoreData() {
		
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Dismissed before the result is checked, so every reply closes the dialog.
		visitModel.dismissProgressDialog();
		// Branches on arg1 rather than what: any SUCCEED reply is treated as a visit detail, and
		// anything else carries an error string in obj.
		switch (msg.arg1) {
		case BIDABaseModel.SUCCEED://拜访详情
			visitDetailEntity = (VisitDetailEntity) msg.obj;
			if(visitDetailEntity!=null&&visitDetailEntity.getData()!=null&&visitDetailEntity.getData().getAttachments()!=null){//如果有图片
				List<VisitDetailEntity.DataBean.AttachmentsBean> attachments = visitDetailEntity.getData().getAttachments();
				// Items are rebuilt only when attachments exist; for example, two attachments
				// yield two ImageEntity objects with only image_url set. With no attachments, the
				// previous items stay.
				items = new ArrayList<ImageEntity>();
				for (VisitDetailEntity.DataBean.AttachmentsBean bean : attachments) {//遍历附件图片
					ImageEntity entity = new ImageEntity();
					entity.setImage_url(bean.getImgURL());
					items.add(entity);
				}
			}
			updateView();
			// Runs after items are filled, so the grid shows this reply's images.
			updateGridView();

			break;
		default:
			String msgstr = (String) msg.obj;
			if (!TextUtils.isEmpty(msgstr)) {
				showPrompt(getActivity(), TYPE_TOAST, msgstr, null);
			}
			break;
		}
		return false;
	}

	@Override
	protected void handleAvatar(String dataStr, Bitmap bitmap, int type) {
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The list is refreshed after super.onDestroy, and only if onRefreshPage ran during this
		// screen's life.
		if(isRefresh){
			VisitListV5 fragment=(VisitListV5) findFragment(VisitListV5.class.getName());
			if(fragment!=null){
				fragment.onRefreshPage();
			}
		}
	}
}
