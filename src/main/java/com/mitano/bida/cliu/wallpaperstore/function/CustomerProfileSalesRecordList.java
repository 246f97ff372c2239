/*
 * Lists a customer's sales records, filtered by a date range and a product type, ten at a time. On
 * first creation the view is inflated, both date buttons are set to today, and a product-type
 * request goes out through VisitModel. handleMessage receives that reply, selects the first type
 * and only then asks for page 1 of the records. Later searches, refreshes and pull gestures all go
 * through loadData, which rebuilds the query from the current dates, product index and page. The
 * page field is shared by loadData, the pull handlers and the failure path that rolls it back.
 */
package com.mitano.bida.cliu.wallpaperstore.function;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.adapter.CustomerProfileSalesRecordAdapter;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileSalesRecordEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileSalesRecordListEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.DialogConfigEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.ProductTypeEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.ProductTypeListEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.VisitModel;
import com.mitano.bida.cliu.wallpaperstore.ui.CustomNumberPickerDialog;
import com.mitano.bida.cliu.wallpaperstore.ui.NumberPicker;
import com.mitano.bida.cliu.wallpaperstore.view.BaseListViewFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerProfileSalesRecordList extends BaseListViewFragment<CustomerProfileSalesRecordEntity> implements Handler.Callback{
	
	private CustomerProfileSalesRecordListEntity cutomerProfileSalesRecordListEntity;
	
	private Button tv_start_date,tv_end_date,tv_product,ibtn_search;

	/**
	 * The dates are strings formatted with filter_date_time_true; product holds the selected
	 * type's name, or is empty when no types were loaded.
	 */
	private String startDate,endDate,product;
	
	/**
	 * Null until the product-type reply arrives; loadData and the product button both check it
	 * before use.
	 */
	private List<ProductTypeEntity> products;
	
	/**
	 * Months here are 1-based, as shown to the user; the date dialogs are given month - 1 and add
	 * 1 back.
	 */
	private int year,month,day,endYear,endMonth,endDay;
	
	private CustomNumberPickerDialog numPicker;
	
	private NumberPicker picker;
	
	/**
	 * Index into products of the selected type; it is set to 0 when the types load and changed
	 * only by the picker dialog.
	 */
	private int productTypeIndex;
	
	/**
	 * Current page, 1-based; pullUpRefresh advances it and a failed load-more steps it back.
	 */
	private int page = 1;
	
	private CustomerProfileEntity profileEntity;
	
    private VisitModel visitModel;
    
    private JSONObject queryConditions;
    
	public void setProfileEntity(CustomerProfileEntity cue){
		this.profileEntity = cue;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflter, ViewGroup container,
			Bundle savedInstanceState) {	
		// The view is kept and reused across calls, so it must be detached from its old parent
		// before it is returned, since Android rejects adding a view that already has a parent.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			rootView = inflter.inflate(R.layout.customer_profile_sales_record_list, null);
			setContentView(rootView);
			initComponents();
			initDatePick();
			visitModel = new VisitModel(this, getActivity(), getRequestQueue()); 
			// Records are not requested here; the product-type reply in handleMessage triggers the
			// first loadData.
			loadProduct();
		}
		return rootView;
	}
	
	private void initComponents(){
		tv_start_date = (Button) get(R.id.tv_start_date);
		tv_end_date = (Button) get(R.id.tv_end_date);
		tv_product = (Button) get(R.id.tv_product);
		ibtn_search = (Button) get(R.id.ibtn_search);
		tv_start_date.setOnClickListener(this);
		tv_end_date.setOnClickListener(this);
		ibtn_search.setOnClickListener(this);
		tv_product.setOnClickListener(this);
	}

	private void initDatePick() {
		// Both calendars start at the current time, so the initial range runs from today to today.
		Calendar startCalendar = Calendar.getInstance(Locale.CHINESE);
		startCalendar.setTimeInMillis(System.currentTimeMillis());
		Calendar endCalendar = Calendar.getInstance(Locale.CHINESE);
		endCalendar.setTimeInMillis(System.currentTimeMillis());
		year = startCalendar.get(Calendar.YEAR);
		// Calendar的月份从0开始，所以月份+1
		month = startCalendar.get(Calendar.MONTH) + 1;
		day = startCalendar.get(Calendar.DAY_OF_MONTH);

		endYear = endCalendar.get(Calendar.YEAR);
		// Calendar的月份从0开始，所以月份+1
		endMonth = endCalendar.get(Calendar.MONTH) + 1;
		endDay = endCalendar.get(Calendar.DAY_OF_MONTH);

		String dateTimeTrue = getString(R.string.filter_date_time_true);
		startDate = String.format(dateTimeTrue, year,
				month, day);
		endDate = String.format(dateTimeTrue, endYear,
				endMonth, endDay);
		tv_start_date.setText(startDate);
		tv_end_date.setText(endDate);
	}

	private void loadProduct(){
		if (visitModel != null) {
			LoginEntity loginEntity = getLoginEntity();
			String userId = loginEntity.getUser().getUserId();
			String password = getUserInfor("md5_password");
			Map<String, String> params = new HashMap<String, String>();
			JSONObject tokens = new JSONObject();
			JSONObject data = new JSONObject();
			try{
			tokens.put("userId", userId);
			tokens.put("password", password);
			}catch(JSONException e){
				e.printStackTrace();
			}
			params.put("tokens", tokens.toString());
			// The data object is sent empty, and only the tokens identify the caller.
			params.put("data", data.toString());
			visitModel.doRequest(VisitModel.ACTION_FIND_PRODUCT_TYPE, true, true,
					params, null);
		}
	}
	
	/**
	 * 显示产品类型选择对话框
	 */
	private void showTrackTypeDialog() {
		// Needs a non-empty products list; bidaOnClick checks this before calling.
		DialogConfigEntity dce = new DialogConfigEntity();
		numPicker = new CustomNumberPickerDialog(getActivity());
		picker = numPicker.getPicker();
		int chosedValue = productTypeIndex;
		// 设置显示的值
		String[] showValues = new String[products.size()];
		for (int i = 0; i < products.size(); i++) {
			ProductTypeEntity entity = products.get(i);
			showValues[i] = entity.getName();
		}
		// Wheel values 0 to size-1 map one-to-one to product names, with the current index
		// preselected; wrapping is off, so the wheel stops at either end.
		picker.setDisplayedValues(showValues);
		picker.setMaxValue((showValues.length - 1));
		picker.setMinValue(0);
		picker.setWrapSelectorWheel(false);
		picker.setValue(chosedValue);
		numPicker.getPostiveButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only the positive button commits the choice, and no request is sent here, so the
				// new type takes effect on the next search.
				productTypeIndex = picker.getValue();
				product = products.get(productTypeIndex).getName();
				tv_product.setText(product);
				numPicker.dismiss();
			}
		});
		dce.setCustomDialog(numPicker);
		showPrompt(getActivity(), TYPE_CUSTOM_DIALOG, null, dce);
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		visitModel.dismissProgressDialog();
		int success = msg.arg1;
		if (success == BIDABaseModel.SUCCEED) {
			switch (msg.what) {
			case VisitModel.ACTION_FIND_CUSTOMER_SALES_RECORD:
				cutomerProfileSalesRecordListEntity = (CustomerProfileSalesRecordListEntity) msg.obj;
				List<CustomerProfileSalesRecordEntity> list = new ArrayList<CustomerProfileSalesRecordEntity>();
				list.addAll(cutomerProfileSalesRecordListEntity.getData());
				// The first reply creates the adapter; later replies, pull-up pages included, go
				// to updateList, and an empty later page shows a toast that all data has been
				// fetched.
				if (adapter == null) {
					adapter = new CustomerProfileSalesRecordAdapter(getActivity(),
							R.drawable.main_trader_logo, list);
					setBaseAdapter(adapter);
				} else {
					if(list.size() == 0)
						showPrompt(getActivity(), TYPE_TOAST, "已获取到所有数据！", null);
					updateList(list);
				}
				break;
			case VisitModel.ACTION_FIND_PRODUCT_TYPE:
				ProductTypeListEntity listEntity = (ProductTypeListEntity) msg.obj;
				products = listEntity.getData();
				// With no types, product stays empty and loadData leaves productType out of the
				// query.
				if (products != null && products.size() != 0) {
					productTypeIndex = 0;
					product = products.get(productTypeIndex).getName();
					tv_product.setText(product);
				} else {
					product = "";
				}
				// Records are loaded only after the types arrive, so the first query already
				// carries the default type.
				loadData(1);
				break;
			default:
				break;
			}
		} else {
			switch (msg.what) {
			case VisitModel.ACTION_FIND_CUSTOMER_SALES_RECORD:
				String message = (String) msg.obj;
				if (!TextUtils.isEmpty(message)) {
					showPrompt(getActivity(), TYPE_TOAST, message, null);
				}
				// A failed pull-up asks for the same page again next time.
				if (isLoadMore) {
					page--;
					isLoadMore = false;
				}
				// Ends the pull-to-refresh spinner on failure.
				if (mPullRefreshScrollView != null)
					mPullRefreshScrollView.onRefreshComplete();
				break;
			case VisitModel.ACTION_FIND_PRODUCT_TYPE:
				// A failed type lookup still loads records, just without a product filter.
				product = "";
				loadData(1);
				break;
			default:
				break;
			}
		}
		return false;
	}

	@Override
	protected void bidaOnClick(View view) {
		switch (view.getId()) {
		case R.id.tv_start_date:
			DatePickerDialog startDialog = new DatePickerDialog(
					getActivity(), new DatePickerDialog.OnDateSetListener() {
						public void onDateSet(DatePicker dp, int theYear,
								int monthOfYear, int dayOfMonth) {
							year = theYear;
							// DatePickerDialog months are 0-based: picking March gives monthOfYear
							// 2, which is stored as 3.
							month = monthOfYear + 1;
							day = dayOfMonth;
							String res = getString(R.string.filter_date_time_true);
							startDate = String.format(res, theYear,
									month,
									dayOfMonth);
							tv_start_date.setText(startDate);
						}
					}, year, month - 1, day);
			startDialog.show();
			break;
		case R.id.tv_end_date:
			DatePickerDialog endDialog = new DatePickerDialog(
					getActivity(), new DatePickerDialog.OnDateSetListener() {
						public void onDateSet(DatePicker dp, int theYear,
								int monthOfYear, int dayOfMonth) {
							endYear = theYear;
							endMonth = monthOfYear + 1;
							endDay = dayOfMonth;
							String res = getString(R.string.filter_date_time_true);
							endDate = String.format(res, theYear,
									endMonth,
									dayOfMonth);
							tv_end_date.setText(endDate);
						}
					}, endYear, endMonth - 1, endDay);
			endDialog.show();
			break;
		case R.id.tv_product:
			if (products != null && products.size() != 0) {
				showTrackTypeDialog();
			} else {
				showPrompt(getActivity(), TYPE_TOAST,
						"尚未获取到数据，请稍后再试", null);
			}
			break;
		case R.id.ibtn_search:
			// A search always restarts at page 1 with the current filters.
			loadData(1);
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
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		return false;
	}
	
	@Override
	public void onRefreshPage() {
		page = 1;
		loadData(page);
	}
	
	private void loadData(int pageNum) {
		// Records the requested page, which pullUpRefresh and the failure rollback both work from.
		this.page = pageNum;
		LoginEntity loginEntity = getLoginEntity();
		String userId = loginEntity.getUser().getUserId();
		String password = getUserInfor("md5_password");

		JSONObject tokens = new JSONObject();			
		try{
		tokens.put("userId", userId);
		tokens.put("password", password);
		// The query is rebuilt on every call so that new dates, type and page all apply;
		// customerId requires setProfileEntity to have been called first.
		queryConditions = new JSONObject();
		queryConditions.put("startTime", startDate);
		queryConditions.put("endTime", endDate);
		queryConditions.put("customerId", profileEntity.getCustomerId());
		if(products != null && products.size() != 0)
		queryConditions.put("productType", products.get(productTypeIndex).getId());
		queryConditions.put("pageNum", page);
		// pageSize is sent as the string "10", while pageNum is sent as a number.
		queryConditions.put("pageSize", "10");
		}catch(JSONException e){
			e.printStackTrace();
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("tokens", tokens.toString());
		// Unlike the product request, this query is sent under the data key.
		params.put("data", queryConditions.toString());
		visitModel.doRequest(VisitModel.ACTION_FIND_CUSTOMER_SALES_RECORD, true, true,
				params, null);
	}
	
	@Override
	protected void refreshData() {
		page = 1;
		loadData(page);
	}

	@Override
	protected void pullDownRefresh() {
		page = 1;
		loadData(page);
	}

	@Override
	protected void pullUpRefresh() {
		// Asks for the next page; if that fails, handleMessage steps page back when isLoadMore is
		// set.
		page ++;
		loadData(page);
	}

	@Override
	protected void LoadMoreData() {
		
	}
}
