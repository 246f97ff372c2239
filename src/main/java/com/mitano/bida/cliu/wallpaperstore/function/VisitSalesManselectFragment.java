/*
 * Single-choice picker for a salesman. onCreateView reads any earlier choice from the arguments
 * and requests up to 100 salesmen through VisitModel. handleMessage passes the result to
 * initValue, which marks the earlier choice and inflates one row per entry. A row tap toggles that
 * entry and unchecks all others, keeping selectedSalesManEntity in step with the checked flags.
 * The confirm button hands that entity, which may be null, to the registered listener and then
 * goes back.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.VisitSalesManEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.VisitSalesManListEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.VisitModel;
import com.mitano.bida.cliu.wallpaperstore.util.BIDALog;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VisitSalesManselectFragment extends BaseFragment implements
		Handler.Callback {

	
	private LinearLayout ll_filter_salesman_container;
	/**
	 * Optional; bidaOnClick skips the callback when none is set.
	 */
	private OnselectedSalesmanListener onSelectedSalesmanListener;
	private VisitModel visitModel;
	private VisitSalesManListEntity visitSalesManListEntity;
	
	// 选中了的业务员
	private VisitSalesManEntity selectedSalesManEntity;
	
	
	/**
	 * Must be set before confirm is tapped, or the choice is not delivered.
	 */
	public void setOnSelectedSalesmanListener(OnselectedSalesmanListener onSelectedSalesmanListener) {
		this.onSelectedSalesmanListener = onSelectedSalesmanListener;
	}

	/**
	 * 获取选中业务员的接口回调
	 * */
	public interface OnselectedSalesmanListener {
		/**
		 * Receives the checked salesman, or null when nothing is checked at confirm time.
		 */
		public void onSelectedSalesman(VisitSalesManEntity saleman);
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.visit_sales_man_selected, null);
		
		// 获取选中了的元素
		Bundle bundle = getArguments();
		if(bundle!= null) {
			// The earlier choice under visit_salesman_entity is used by initValue to start that
			// row checked.
			selectedSalesManEntity = (VisitSalesManEntity) bundle.getSerializable("visit_salesman_entity");
		}

		initComponents();
		// visitModel must exist before loadData, which does nothing while it is null.
		visitModel = new VisitModel(this, getActivity(), getRequestQueue());
		loadData(VisitModel.ACTION_QUERY_SALES_MAN, true);
		return rootView;
	}
	@Override
	protected void bidaOnClick(View v) {
		switch (v.getId()) {
		case R.id.btn_nav_header_right:
				if(onSelectedSalesmanListener!=null) {
					// The listener runs before onBackPressed, so the caller holds the choice
					// before this screen closes.
					onSelectedSalesmanListener.onSelectedSalesman(selectedSalesManEntity);
				}
				if(selectedSalesManEntity!=null)
					BIDALog.e(TAG, "selected item "+selectedSalesManEntity.getName());
				else BIDALog.e(TAG, "selected item none");
				
				getActivity().onBackPressed();
			break;

		default:
			break;
		}
	}

	@Override
	protected void bidaonItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onRefreshPage() {
		// Reloads without a progress dialog, passing request code 2 directly instead of
		// ACTION_QUERY_SALES_MAN.
		loadData(2, false);

	}

	@Override
	protected void refreshData() {

	}

	@Override
	protected void LoadMoreData() {

	}

	@Override
	public boolean handleMessage(Message msg) {
		visitModel.dismissProgressDialog();
		// Same convention as the list screen: arg1 == SUCCEED means obj is the list entity, otherwise it
		// is a message string.
		if (msg.arg1 == BIDABaseModel.SUCCEED) {
			visitSalesManListEntity = (VisitSalesManListEntity) msg.obj;
			initValue();
		} else {
			String message = (String) msg.obj;
			if (!TextUtils.isEmpty(message)) {
				showPrompt(getActivity(), TYPE_TOAST,
						message, null);
			}
		}
		return false;
	}

	private void initValue() {
		// An empty or missing earlier id checks nothing. Otherwise only the first entry with a
		// matching userId is checked.
		String original_saleman_id = "";
		if(selectedSalesManEntity!= null) {
			original_saleman_id = selectedSalesManEntity.getUserId();
		}
		int size = visitSalesManListEntity.getData().size();
		for(int i =0; i < size; i++) {
			if(!TextUtils.isEmpty(original_saleman_id) && original_saleman_id.equals(visitSalesManListEntity.getData().get(i).getUserId())) {
				visitSalesManListEntity.getData().get(i).setChecked(true);
				break;
			}
		}
		// One row is added per entry in data order, so container child i always corresponds to
		// data index i. The click listener relies on this; rows of an earlier load go first.
		ll_filter_salesman_container.removeAllViews();
		size= visitSalesManListEntity.getData().size();
		for(int i = 0 ;i < size; i++) {
			constructComponent(visitSalesManListEntity.getData().get(i),i);
		}
	}
	
	private void constructComponent(VisitSalesManEntity item, final int position) {
		View view = View.inflate(getActivity(), R.layout.filter_item, null);
		TextView tv_filter__name = (TextView) view
				.findViewById(R.id.tv_filter__name);
		
		ImageButton cb_filter_check_status = (ImageButton) view
				.findViewById(R.id.cb_filter_check_status);
		// 初始化业务员名字
		if(item.isChecked()) {
			cb_filter_check_status.setImageResource(R.drawable.multi_select);
		}
		tv_filter__name.setText(item.getName());

		// One listener is shared by the row and its check button, so a tap on either has the same
		// effect.
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LinearLayout ll_child = ll_filter_salesman_container;
				List<VisitSalesManEntity>data = visitSalesManListEntity.getData();
				
				int size = ll_child.getChildCount();
				for (int i = 0; i < size; i++) {
					LinearLayout childAt = (LinearLayout)ll_child.getChildAt(i);
					// Assumes the check button is the third child of each row LinearLayout, as
					// laid out in filter_item.
					ImageButton check = (ImageButton)childAt.getChildAt(2);
					// 单选：切换当前项，清除其他项
					if(i==position) {
					
						// Tapping the checked row unchecks it and clears the selection, so confirm
						// then passes null. For example, with rows A and B and A checked, tapping
						// B checks B, unchecks A and selects B.
						boolean ishecked = data.get(i).isChecked();
						if(!ishecked) {
							check.setImageResource(R.drawable.multi_select);
							data.get(i).setChecked(true);
							selectedSalesManEntity = data.get(i);
						}else {
							// Resource id 0 clears the check image.
							check.setImageResource(0);
							data.get(i).setChecked(false);
							selectedSalesManEntity= null;
						}
						
					}else {
						check.setImageResource(0);
						data.get(i).setChecked(false);
					}
				}

			}

		};
		view.setOnClickListener(listener);
		cb_filter_check_status.setOnClickListener(listener);
		ll_filter_salesman_container.addView(view);
	}
	private void initComponents() {
		configNavHeaderTitle(rootView, "选择业务员");
		showLeftButton(rootView);
		
		Button btn_nav_header_right = (Button) rootView
				.findViewById(R.id.btn_nav_header_right);
		btn_nav_header_right.setOnClickListener(this);
		btn_nav_header_right.setText("确定");
		btn_nav_header_right.setVisibility(View.VISIBLE);
		
		ll_filter_salesman_container = (LinearLayout)get(R.id.ll_filter_salesman_container);
		

	}
	
	/**
	 * Skipped entirely while visitModel is null. It asks for page 0 with pageSize 100 and an empty
	 * name, so one request covers up to 100 salesmen.
	 */
	private void loadData(int requestcode, boolean isshowdialog) {
		if (visitModel != null) {
			LoginEntity loginEntity = getLoginEntity();

			String userId = loginEntity.getUser().getUserId();
			String md5_password = getUserInfor("md5_password");
			Map<String, String> params = new HashMap<String, String>();
			JSONObject tokens = new JSONObject();
			JSONObject data = new JSONObject();
			try {
				tokens.put("userId", userId);
				tokens.put("password", md5_password);
				data.put("name", "");
				data.put("pageNum", 0);
				data.put("pageSize", 100);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			params.put("tokens", tokens.toString());
			params.put("data", data.toString());

			// The result arrives in handleMessage, because this fragment was given to VisitModel
			// as its callback.
			visitModel.doRequest(requestcode, isshowdialog, true, params, null);
		}
	}

}
