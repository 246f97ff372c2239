/*
 * Shows a filter page for the customer profile list and, on confirm, hands the chosen conditions
 * back as a Bundle. On creation it requests the sales type filter list and starts a chain of area
 * requests: provinces, then cities, then counties. Each reply arrives in handleMessage, which
 * stores the list and puts a blank entry at its front; a province or city reply then requests the
 * next level. Earlier conditions, passed as a JSON string under the queryConditions argument,
 * preset the text fields, the sales type and the three area indexes. The confirm button builds the
 * result through getResultBundle, gives it to the OnFilterFinishListener if one is set, and leaves
 * the page.
 */
package com.mitano.bida.cliu.wallpaperstore.function;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.entity.AreaEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.AreaListEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileFilterEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.DialogConfigEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.FilterItemEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.CustomerProfileModel;
import com.mitano.bida.cliu.wallpaperstore.model.VisitModel;
import com.mitano.bida.cliu.wallpaperstore.ui.CustomNumberPickerDialog;
import com.mitano.bida.cliu.wallpaperstore.ui.NumberPicker;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerProfileFilterFragment extends BaseFragment implements
		Handler.Callback {

	private LinearLayout ll_filter_sales_type_root_container; // 销售类型label所在的root容器，下方是条目（eg:只显示"销售类型:”）
	private LinearLayout ll_filter_sales_type_container; // 显示销售类型条目的容器
	/**
	 * Bundle keys for the chosen sales type's id and name, which getResultBundle fills.
	 */
	public static final String TYPE_SALES_TYPE = "type_salesType";
	public static final String TYPE_SALES_TYPE_DESC = "type_salesType_DESC";
	/**
	 * Receives the result bundle when the confirm button is tapped. It may stay null, and then the
	 * page closes without reporting anything.
	 */
	private OnFilterFinishListener onFilterFinishListener;
	private LinearLayout ll_root_view;

	private LinearLayout llFilterAreaProvinceContainer;// 筛选条件-省
	private LinearLayout llFilterAreaCityContainer;// 筛选条件-市
	private LinearLayout llFilterAreaCountyContainer;// 筛选条件-县
	private TextView tvFilterProvince;
	private TextView tvFilterCity;
	private TextView tvFilterCounty;

	/**
	 * Sends the area requests. Its replies, like those of customerProfileModel, are handled in
	 * handleMessage by request id.
	 */
	private VisitModel visitModel;
	/**
	 * Area lists as last received. handleMessage puts a blank entry at index 0 of any non-empty
	 * list, so index 0 stands for no choice, and getResultBundle reports empty values for it.
	 */
	private List<AreaEntity> provinces;
	private List<AreaEntity> cities;
	private List<AreaEntity> counties;
	/**
	 * The dialog and picker of the latest area choice. The confirm listener reads the chosen
	 * position from this picker.
	 */
	private CustomNumberPickerDialog numPicker;
	private NumberPicker picker;
	private boolean isNext = true;
	/**
	 * Level codes passed to showTrackTypeDialog and loadArea to pick which list, index and request
	 * to use.
	 */
	private static final int TYPE_PROVINCE = 0;// 省
	private static final int TYPE_CITY = 1;// 市
	private static final int TYPE_COUNTY = 2;// 县
	public static final String TYPE_PROVINCE_DESC = "type_province_DESC";
	public static final String TYPE_CITY_DESC = "type_city_DESC";
	public static final String TYPE_COUNTY_DESC = "type_county_DESC";
	public static final String TYPE_PROVINCE_ID = "type_province_id";
	public static final String TYPE_CITY_ID = "type_city_id";
	public static final String TYPE_COUNTY_ID = "type_county_id";

	/**
	 * Chosen positions in the area lists, counted with the blank entry at 0. They may be preset
	 * from queryConditions before any list has arrived.
	 */
	private int provinceIndex = 0;// 省选中的条目角标
	private int cityIndex = 0;// 市选中的条目角标
	private int countyIndex = 0;// 县选中的条目角标
	public static final String TYPE_PROVINCE_INDEX = "type_province_INDEX";
	public static final String TYPE_CITY_INDEX = "type_city_INDEX";
	public static final String TYPE_COUNTY_INDEX = "type_county_INDEX";
	/**
	 * True until the first county list with entries arrives. While it holds, list replies keep the
	 * preset indexes instead of resetting them to 0, so earlier choices survive the first load
	 * chain.
	 */
	private boolean isFirst = true;
	
	private LinearLayout filterCreateDateContainer;
	private TextView tvFilterCreateDate;
	/**
	 * Creation date shown and reported. It holds today's date from initDatePick, a picked date, or
	 * an empty string when earlier conditions were passed in.
	 */
	protected String createDate;
	public static final String TYPE_DATE_KEY_CREATE = "type_date_create";
	public static final String TYPE_DATE = "type_date";
	/**
	 * Date as last set. The month here counts from 1, while Calendar and DatePickerDialog count
	 * months from 0.
	 */
	private int year;
	private int month;
	private int day;
	
	public void setOnFilterFinishListener(
			OnFilterFinishListener onFilterFinishListener) {
		this.onFilterFinishListener = onFilterFinishListener;
	}

	/**
	 * 筛选条件页面完成之后，传递给客户详细档案列表页的bundle
	 */
	private Bundle getResultBundle() {
		Bundle resultbundle = new Bundle();
		// The creation date travels in its own nested bundle under TYPE_DATE, keyed there by
		// TYPE_DATE_KEY_CREATE.
		Bundle date = new Bundle();
		date.putString(TYPE_DATE_KEY_CREATE, createDate);
		resultbundle.putParcelable(TYPE_DATE, date);
		// The four text fields are reported exactly as typed, empty strings included.
		resultbundle.putString(TYPE_SHORT_NAME, getTvFilterShortname().getText().toString());
		resultbundle.putString(TYPE_CONTACT_PHONE, getTvContactPhone().getText().toString());
		resultbundle.putString(TYPE_CONTACT, getTvContact().getText().toString());
		resultbundle.putString(TYPE_QQ, getTvQq().getText().toString());
		
		// Only the first checked sales type is reported. When none is checked or no list was
		// loaded (the reply not yet in, or failed), both keys are still put with empty strings, so
		// the receiver always finds them.
		if (customerProfileFilterEntity != null && customerProfileFilterEntity.getData() != null && customerProfileFilterEntity.getData().size() != 0) {
			int count = customerProfileFilterEntity.getData().size();
			boolean isCheck = false;
			for (int i = 0; i < count; i++) {
				FilterItemEntity item = customerProfileFilterEntity.getData().get(i);
				if (item.isChecked()) {
					isCheck = true;
					resultbundle.putString(TYPE_SALES_TYPE, item.getId());
					resultbundle.putString(TYPE_SALES_TYPE_DESC, item.getName());
					break;
				}
			}
			if (!isCheck) { // 如果没有选中"销售类型"
				resultbundle.putString(TYPE_SALES_TYPE, "");
				resultbundle.putString(TYPE_SALES_TYPE_DESC, "");
			}
		}else{
			resultbundle.putString(TYPE_SALES_TYPE, "");
			resultbundle.putString(TYPE_SALES_TYPE_DESC, "");
		}
		// Index 0 is the blank entry, so index 0, or any index past the end of the list, gives an
		// empty id, an empty name and index 0. Example: provinces has 11 entries (10 received plus
		// the blank) and provinceIndex is 3; then the fourth entry's id and name are put, with
		// index 3.
		if (provinces != null && provinces.size() > provinceIndex && provinceIndex != 0) {
			resultbundle.putString(TYPE_PROVINCE_ID, provinces.get(provinceIndex).getId());
			resultbundle.putString(TYPE_PROVINCE_DESC, provinces.get(provinceIndex).getName());
			resultbundle.putInt(TYPE_PROVINCE_INDEX, provinceIndex);
		}else{
			resultbundle.putString(TYPE_PROVINCE_ID, "");
			resultbundle.putString(TYPE_PROVINCE_DESC, "");
			resultbundle.putInt(TYPE_PROVINCE_INDEX, 0);
		}
		
		// Cities and counties follow the same rule, each checked against the size of its own list.
		if (cities != null && cities.size() > cityIndex && cityIndex != 0) {
			resultbundle.putString(TYPE_CITY_ID, cities.get(cityIndex).getId());
			resultbundle.putString(TYPE_CITY_DESC, cities.get(cityIndex).getName());
			resultbundle.putInt(TYPE_CITY_INDEX, cityIndex);
		}else{
			resultbundle.putString(TYPE_CITY_ID, "");
			resultbundle.putString(TYPE_CITY_DESC, "");
			resultbundle.putInt(TYPE_CITY_INDEX, 0);
		}
		
		if (counties != null && counties.size() > countyIndex && countyIndex != 0) {
			resultbundle.putString(TYPE_COUNTY_ID, counties.get(countyIndex).getId());
			resultbundle.putString(TYPE_COUNTY_DESC, counties.get(countyIndex).getName());
			resultbundle.putInt(TYPE_COUNTY_INDEX, countyIndex);
		}else{
			resultbundle.putString(TYPE_COUNTY_ID, "");
			resultbundle.putString(TYPE_COUNTY_DESC, "");
			resultbundle.putInt(TYPE_COUNTY_INDEX, 0);
		}

		Log.e("getRestu", resultbundle.toString());
		return resultbundle;
	}

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without a parent, so its root's layout parameters are not
		// applied; the lint warning for this is suppressed above.
		rootView = inflater.inflate(R.layout.customer_profile_filter, null);
		// Views must be bound before initDatePick writes the date and before any reply reaches
		// handleMessage or initValue.
		initComponents();
		customerProfileModel = new CustomerProfileModel(this, getActivity(),
				getRequestQueue());
		
		visitModel = new VisitModel(this, getActivity(),getRequestQueue());
		// This reply calls initValue, which makes the page visible.
		loadData(CustomerProfileModel.ACTION_GAIN_CUSTOMER_FILTERS, true); // 获取筛选条件实体
		initDatePick();
		visitModel = new VisitModel(this, getActivity(),
				getRequestQueue());
		// Indexes saved with earlier conditions are read before the province request, so the first
		// load chain can select them.
		String jstring = getArguments().getString("queryConditions");
		JSONObject queryConditions = null;
		try {
			if(!TextUtils.isEmpty(jstring)){
				queryConditions = new JSONObject(jstring);
			}
			if (queryConditions != null) {
				provinceIndex = queryConditions.optInt(TYPE_PROVINCE_INDEX);
				cityIndex = queryConditions.optInt(TYPE_CITY_INDEX);
				countyIndex = queryConditions.getInt(TYPE_COUNTY_INDEX);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Starts the province, city and county chain described in handleMessage.
		loadArea(TYPE_PROVINCE);
		return rootView;
	}
	
	/**
	 * Sets year, month and day to today. It then shows today's date, formatted with the
	 * filter_date_time_true pattern, as the default creation date.
	 */
	private void initDatePick() {
		Calendar startCalendar = Calendar.getInstance(Locale.CHINESE);
		long startTimeMils = System.currentTimeMillis();
		startCalendar.setTimeInMillis(startTimeMils);

		Calendar endCalendar = Calendar.getInstance(Locale.CHINESE);
		long endTimeMils = System.currentTimeMillis();
		endCalendar.setTimeInMillis(endTimeMils);

		year = startCalendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so 1 is added. For March, Calendar gives 2 and the field
		// stores 3.
		month = startCalendar.get(Calendar.MONTH) + 1;
		day = startCalendar.get(Calendar.DATE);
		String dateTimeTrue = getString(R.string.filter_date_time_true);
		createDate = String.format(dateTimeTrue, year, month, day);
		tvFilterCreateDate.setText(createDate);
	}
	
	/**
	 * These use rootView, which stays set after the view is destroyed, so a reply that arrives
	 * while the page is closing still finds its fields.
	 */
	private EditText getTvFilterShortname(){
		return (EditText) rootView.findViewById(R.id.tv_filter_shortname);
	}

	private EditText getTvContactPhone(){
		return (EditText) rootView.findViewById(R.id.tv_contact_phone);
	}
	
	private EditText getTvContact(){
		return (EditText) rootView.findViewById(R.id.tv_contact);
	}
	
	private EditText getTvQq(){
		return (EditText) rootView.findViewById(R.id.tv_qq);
	}
	@Override
	protected void bidaOnClick(View v) {
		// Read once here and captured by the date listener below.
		String dateTimeTrue = getString(R.string.filter_date_time_true);
		switch (v.getId()) {
		case R.id.ll_filter_area_province_container:// 筛选条件-省
			// An area picker opens only when its list has entries. Otherwise a toast tells the
			// user the data has not yet been loaded.
			if (provinces != null && provinces.size() != 0) {
				showTrackTypeDialog(TYPE_PROVINCE);
			} else {
				showPrompt(getActivity(), TYPE_TOAST,"尚未获取到数据，请稍后再试",null);
			}
			break;
		case R.id.ll_filter_area_city_container:// 筛选条件-市
			if (cities != null && cities.size() != 0) {
				showTrackTypeDialog(TYPE_CITY);
			} else {
				showPrompt(getActivity(), TYPE_TOAST,"尚未获取到数据，请稍后再试",null);
			}
			break;
		case R.id.ll_filter_area_county_container:// 筛选条件-县
			if(counties != null && counties.size() != 0){
				showTrackTypeDialog(TYPE_COUNTY);
			}else{
				showPrompt(getActivity(), TYPE_TOAST,"尚未获取到数据，请稍后再试",null);
			}
			break;
		case R.id.filter_create_date_container:
			// The dialog opens on the stored date, with the month turned back to count from 0. A
			// stored month of 3 is passed as 2, which is March.
			DatePickerDialog startDialog = new DatePickerDialog(getActivity(),
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// The parameter year hides the field, so the field is reached through
							// the outer instance.
							CustomerProfileFilterFragment.this.year = year;
							month = monthOfYear + 1;
							day = dayOfMonth;
							createDate = String.format(dateTimeTrue, year,
									month, dayOfMonth);
							tvFilterCreateDate.setText(createDate);
						}
					}, year, month - 1, day);
			startDialog.show();
			break;
		case R.id.btn_nav_header_right:// 点击确定
			// The bundle is built before the page is left, so it reads the current state of every
			// field.
			Bundle bundle = getResultBundle();
			if(onFilterFinishListener != null){
				onFilterFinishListener.onFilterFinish(bundle);
			} 
			// The page closes whether or not a listener is set.
			getActivity().onBackPressed();
			break;
		}
	}

	/**
	 * Fills a number picker with the names in the given level's list, selects that level's stored
	 * index and shows the picker in a custom dialog. Callers check that the list is non-empty; an
	 * empty list would give a maximum of -1. On confirm, the level's index and label are updated,
	 * and a new province or city reloads the level below it.
	 */
	private void showTrackTypeDialog(final int type) {
		DialogConfigEntity dce = new DialogConfigEntity();
		numPicker = new CustomNumberPickerDialog(getActivity());
		picker = numPicker.getPicker();
		int len = 0;
		String[] showValues = null;
		// Each case below replaces this with its own level's index.
		int chosedValue = provinceIndex;
		switch (type) {
		case TYPE_PROVINCE:
			len = provinces.size();
			showValues = new String[len];
			for (int i = 0; i < len; i++) {
				AreaEntity entity = provinces.get(i);
				showValues[i] = entity.getName();
			}
			chosedValue = provinceIndex;
			break;
		case TYPE_CITY:
			len = cities.size();
			showValues = new String[len];
			for (int i = 0; i < len; i++) {
				AreaEntity entity = cities.get(i);
				showValues[i] = entity.getName();
			}
			chosedValue = cityIndex;
			break;

		case TYPE_COUNTY:
			len = counties.size();
			showValues = new String[len];
			for (int i = 0; i < len; i++) {
				AreaEntity entity = counties.get(i);
				showValues[i] = entity.getName();
			}
			chosedValue = countyIndex;
			break;
		}

		picker.setDisplayedValues(showValues);
		picker.setMaxValue(showValues.length - 1);
		picker.setMinValue(0);
		// The wheel stops at both ends instead of wrapping from the last name back to the first.
		picker.setWrapSelectorWheel(false);
		picker.setValue(chosedValue);

		// 设置确定按钮监听器
		numPicker.getPostiveButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				switch (type) {
				case TYPE_PROVINCE:
					// A new province reloads cities. Once isFirst is false, the city reply resets
					// cityIndex to 0 and in turn reloads counties.
					provinceIndex = picker.getValue();
					tvFilterProvince.setText(provinces.get(provinceIndex)
							.getName());
					loadArea(TYPE_CITY);
					break;
				case TYPE_CITY:
					cityIndex = picker.getValue();
					tvFilterCity.setText(cities.get(cityIndex).getName());
					loadArea(TYPE_COUNTY);
					break;
				case TYPE_COUNTY:
					countyIndex = picker.getValue();
					tvFilterCounty.setText(counties.get(countyIndex).getName());
					break;
				}
				numPicker.dismiss();
			}
		});
		dce.setCustomDialog(numPicker);
		showPrompt(getActivity(), TYPE_CUSTOM_DIALOG, null,
				dce);
	}

	/**
	 * Builds the tokens and data parameters for one area level and sends the request through
	 * visitModel. For cities and counties, data carries the id of the chosen entry one level up.
	 * If that entry's id is null or empty, the lower lists and labels are cleared and no request
	 * is sent. If the upper list is null or empty, the request goes out with an empty data object.
	 */
	private void loadArea(int type) {
		if (visitModel != null) {
			LoginEntity loginEntity = getLoginEntity();
			String userId = loginEntity.getUser().getUserId();
			// The stored user info under md5_password, together with the user id, makes up the
			// tokens object sent with each request.
			String password = getUserInfor("md5_password");
			Map<String, String> params = new HashMap<String, String>();
			JSONObject tokens = new JSONObject();
			JSONObject data = new JSONObject();
			try {
				tokens.put("userId", userId);
				tokens.put("password", password);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			params.put("tokens", tokens.toString());
			int requestId = VisitModel.ACTION_QUERY_PROVINCE;
			// TYPE_PROVINCE, TYPE_CITY and TYPE_COUNTY select provinces, cities of the chosen province
			// and counties of the chosen city.
			switch (type) {
			case TYPE_PROVINCE:
				requestId = VisitModel.ACTION_QUERY_PROVINCE;
				// 加载省数据

				break;
			case TYPE_CITY:
				requestId = VisitModel.ACTION_QUERY_CITY;
				try {
					if (provinces != null && provinces.size() != 0) {
						String id = provinces.get(provinceIndex).getId();
						if(TextUtils.isEmpty(id)){
							// Clearing both lower levels keeps getResultBundle from reporting a
							// city or county left over from an earlier province.
							cities = null;
							tvFilterCity.setText("");
							counties = null;
							tvFilterCounty.setText("");
							return;
						}
						data.put("provinceId", id);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case TYPE_COUNTY:
				requestId = VisitModel.ACTION_QUERY_COUNTY;
				try {
					if(cities != null && cities.size() != 0){
						String id = cities.get(cityIndex).getId();
						if(TextUtils.isEmpty(id)){
							counties = null;
							tvFilterCounty.setText("");
							return;
						}
						data.put("cityId", id);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}

			params.put("data", data.toString());
			visitModel.doRequest(requestId, true, true, params, null);
		}
	}

	@Override
	protected void bidaonItemClick(AdapterView<?> parent, View view,
			int position, long id) {
	}

	@Override
	public void onRefreshPage() {
		loadData(CustomerProfileModel.ACTION_GAIN_CUSTOMER_FILTERS, false); // 获取筛选条件实体

	}

	@Override
	protected void refreshData() {
	}

	private CustomerProfileFilterEntity customerProfileFilterEntity;
	private CustomerProfileModel customerProfileModel;

	@Override
	protected void LoadMoreData() {
	}

	/**
	 * 筛选条件部分通用的加载函数
	 */
	private void loadData(int requestId, boolean isShowingLoading) {
		// Sends the user's tokens and an empty data object. The reply for requestId is handled in
		// handleMessage.
		if (customerProfileModel != null) {
			LoginEntity loginEntity = getLoginEntity();
			String userId = loginEntity.getUser().getUserId();
			String password = getUserInfor("md5_password");
			JSONObject tokens = new JSONObject();
			JSONObject data = new JSONObject();
			try {
				tokens.put("userId", userId);
				tokens.put("password", password);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("tokens", tokens.toString());
			params.put("data", data.toString());

			customerProfileModel.doRequest(requestId, isShowingLoading, true,
					params, null);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Both progress dialogs are dismissed on every reply, whichever model sent it.
		customerProfileModel.dismissProgressDialog();
		visitModel.dismissProgressDialog();
		int success = msg.arg1;
		// arg1 of SUCCEED marks success, and obj then holds the parsed entity for request what. On
		// failure obj is a message, shown only when non-empty.
		if (success == BIDABaseModel.SUCCEED) {// success
			AreaListEntity listEntity;
			String name;
			switch (msg.what) {
			case CustomerProfileModel.ACTION_GAIN_CUSTOMER_FILTERS:

				// The new entity replaces the previous one. initValue then marks the saved sales
				// type and draws the rows from it.
				customerProfileFilterEntity = (CustomerProfileFilterEntity) msg.obj;
				initValue();
				break;
			case VisitModel.ACTION_QUERY_PROVINCE:
				listEntity = (AreaListEntity) msg.obj;
				provinces = listEntity.getData();
				if(provinces != null && provinces.size() != 0){
					// Example: a reply of 31 provinces becomes 32 entries with the blank at 0, so
					// provinceIndex 1 names the first province received.
					AreaEntity entity = new AreaEntity();
					provinces.add(0, entity);
					if(!isFirst){// 重置省角标，获取第一个条目所获得的值
						provinceIndex =0;
					}
					name = provinces.get(provinceIndex).getName();
					tvFilterProvince.setText(name);
					isNext = true;
					// Loading one level starts the load of the next: provinces, then cities, then
					// counties.
					if (isNext) { // 是否加载下一级别区域
						loadArea(TYPE_CITY);
					}
				}else{
					// An empty or missing list only clears the label. provinces keeps the received
					// value, and the chain stops at this level.
					tvFilterProvince.setText("");
				}
				break;
			case VisitModel.ACTION_QUERY_CITY:
				listEntity = (AreaListEntity) msg.obj;
				cities = listEntity.getData();
				if(cities != null && cities.size() != 0){
					AreaEntity entity = new AreaEntity();
					cities.add(0, entity);
					if(!isFirst){
						cityIndex = 0;
					}
					name = cities.get(cityIndex).getName();
					tvFilterCity.setText(name);
					isNext = true;
					if (isNext) { // 是否加载下一级别区域
						loadArea(TYPE_COUNTY);
					}
				}else{
					tvFilterCity.setText("");
					// A province without cities also clears the county, so the last city's county is no
					// longer reported.
					counties = null;
					tvFilterCounty.setText("");
				}
				break;
			case VisitModel.ACTION_QUERY_COUNTY:
				listEntity = (AreaListEntity) msg.obj;
				counties = listEntity.getData();
				if(counties!=null && counties.size() != 0){
					AreaEntity entity = new AreaEntity();
					counties.add(0, entity);
					if(!isFirst){
						countyIndex = 0;
					}
					name = counties.get(countyIndex).getName();
					tvFilterCounty.setText(name);
					// The first load chain ends only here. After that, every list reply resets its
					// index to 0.
					if(isFirst){
						isFirst = false;
					}
				}else{
					tvFilterCounty.setText("");
				}
				
				break;
			}
		} else {// failed
			String message = (String) msg.obj;
			if(!TextUtils.isEmpty(message)){
				showPrompt(getActivity(), TYPE_TOAST,message, null);
			}
		}
		// Returning false lets the Handler also pass the message to its own handleMessage.
		return false;
	}

	/**
	 * Runs on each filter list reply. When earlier conditions were passed, it clears the creation
	 * date, refills the four text fields and checks the first sales type whose id equals the saved
	 * salesType. It then redraws one row per sales type, or hides the whole section when the list
	 * is empty. The page root becomes visible at the end, even after a JSON parse error.
	 */
	private void initValue() {
		
		String jstring = getArguments().getString("queryConditions");
		JSONObject queryConditions;
		try {
			queryConditions = null;
			if(!TextUtils.isEmpty(jstring)){
				queryConditions = new JSONObject(jstring);
			}
			if (queryConditions != null) {
				// With earlier conditions the date starts empty, so confirming without picking a
				// date reports an empty creation date.
				createDate = "";
				tvFilterCreateDate.setText(createDate);
				getTvFilterShortname().setText(queryConditions.optString("shortName"));
				getTvContactPhone().setText(queryConditions.optString("telephone"));
				getTvContact().setText(queryConditions.optString("contact"));
				getTvQq().setText(queryConditions.optString("qq"));
			}
			ll_filter_sales_type_root_container.setVisibility(View.VISIBLE);
			FilterItemEntity item;
			int count;
			if(customerProfileFilterEntity.getData() != null &&customerProfileFilterEntity.getData().size() != 0){
				if(queryConditions != null){
					String salesType = queryConditions.optString("salesType");
					count = customerProfileFilterEntity.getData().size();
					for (int i = 0; i < count; i++) { // 选中上一个筛选条件选中的销售类型
						// An empty saved salesType matches nothing, so no row starts checked from
						// the conditions.
						if (!TextUtils.isEmpty(salesType) && salesType.equals(customerProfileFilterEntity.getData().get(i).getId())) {
							customerProfileFilterEntity.getData().get(i).setChecked(true);
							break;
						}
					}
				}
				count = customerProfileFilterEntity.getData().size();
				// Clearing first keeps a refresh from adding a second set of rows.
				ll_filter_sales_type_container.removeAllViews(); // 先移除上次加载的条目
				for (int i = 0; i < count; i++) { // 遍历筛选条件数据实体中的销售类型条目，并显示到UI上
					item = customerProfileFilterEntity.getData().get(i);
					// The loop position becomes the row's index. The click listener matches it
					// against both the container's children and the data list.
					constructComponent(item, i, TYPE_SALES_TYPE);
				}
			}else{
				ll_filter_sales_type_root_container.setVisibility(View.GONE);
			}
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ll_root_view.setVisibility(View.VISIBLE);
	}

	/**
	 * 构造一个单选的筛选条目并添加到对应的容器中（销售类型：销售类型容器）
	 */
	private void constructComponent(FilterItemEntity item, final int position,
			final String type) {
		// Rows are inflated from filter_item. A checked item shows the multi_select image, and an
		// unchecked one keeps the layout's default.
		View view = View.inflate(getActivity(), R.layout.filter_item, null);
		TextView tv_filter__name = (TextView) view
				.findViewById(R.id.tv_filter__name);
		ImageButton cb_filter_check_status = (ImageButton) view
				.findViewById(R.id.cb_filter_check_status);
		if(item.isChecked()){
			cb_filter_check_status.setImageResource(R.drawable.multi_select);
		}
		tv_filter__name.setText(item.getName());
		// Only TYPE_SALES_TYPE builds a listener and adds the row; any other type leaves the
		// inflated row unattached.
		if (TYPE_SALES_TYPE.equals(type)) {
			View.OnClickListener listener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LinearLayout rootContainer = null;
					List<FilterItemEntity> list = null;
					if (TYPE_SALES_TYPE.equals(type)) {
						rootContainer = ll_filter_sales_type_container; // 销售类型容器
						list = customerProfileFilterEntity.getData(); //筛选 条件数据实体
					} 
					// A click keeps the selection single and toggleable: the clicked row flips its
					// state and every other row is cleared. Example: with three rows and row 1
					// checked, a click on row 2 clears row 1 and checks row 2; a second click on
					// row 2 leaves none checked.
					int count = rootContainer.getChildCount();
					for (int i = 0; i < count; i++) {
						// This relies on filter_item having a LinearLayout root with the check
						// button as its third child, and on the container's rows matching the list
						// order one to one.
						ImageButton checkBox = (ImageButton) (((LinearLayout) rootContainer.getChildAt(i)).getChildAt(2));
						if (i == position) {
							boolean previous = list.get(i).isChecked();
							if (!previous) {
								checkBox.setImageResource(R.drawable.multi_select);
								list.get(i).setChecked(true);
							} else {
								checkBox.setImageResource(0);
								list.get(i).setChecked(false);
							}
						} else {
							checkBox.setImageResource(0);
							list.get(i).setChecked(false);
						}
					}
				}
			};
			// Both the row and its button get the listener, so a tap anywhere on the row toggles
			// it.
			view.setOnClickListener(listener);
			cb_filter_check_status.setOnClickListener(listener);
			if (TYPE_SALES_TYPE.equals(type)) {
				ll_filter_sales_type_container.addView(view);
			} 
		}
	}

	/**
	 * Binds the header, the confirm button, the sales type containers, the three area rows and the
	 * date row. It registers this fragment as click listener of the confirm button, the area rows
	 * and the date row, whose ids bidaOnClick handles.
	 */
	private void initComponents() {
		configNavHeaderTitle(rootView, "筛选条件");
		showLeftButton(rootView);
		Button rightButton = (Button) rootView
				.findViewById(R.id.btn_nav_header_right);
		rightButton.setOnClickListener(this);
		rightButton.setText("确定");
		rightButton.setVisibility(View.VISIBLE);
		ll_filter_sales_type_root_container = (LinearLayout) get(R.id.ll_filter_sales_type_root_container);// 销售类型root容器

		ll_filter_sales_type_container = (LinearLayout) get(R.id.ll_filter_sales_type_container);// 销售类型容器
		ll_root_view = (LinearLayout) get(R.id.ll_root_view);
		// The page stays invisible until initValue runs on the ACTION_GAIN_CUSTOMER_FILTERS response.
		ll_root_view.setVisibility(View.INVISIBLE);

		llFilterAreaProvinceContainer = (LinearLayout) rootView
				.findViewById(R.id.ll_filter_area_province_container);// 筛选条件-省
		tvFilterProvince = (TextView) rootView
				.findViewById(R.id.tv_filter_province);
		llFilterAreaProvinceContainer.setOnClickListener(this);

		llFilterAreaCityContainer = (LinearLayout) rootView
				.findViewById(R.id.ll_filter_area_city_container);// 筛选条件-市
		tvFilterCity = (TextView) rootView.findViewById(R.id.tv_filter_city);
		llFilterAreaCityContainer.setOnClickListener(this);

		llFilterAreaCountyContainer = (LinearLayout) rootView
				.findViewById(R.id.ll_filter_area_county_container);// 筛选条件-区
		tvFilterCounty = (TextView) rootView.findViewById(R.id.tv_filter_county);
		llFilterAreaCountyContainer.setOnClickListener(this);
		
		filterCreateDateContainer = (LinearLayout) rootView.findViewById(R.id.filter_create_date_container);// 筛选条件-创建开始时间
		tvFilterCreateDate = (TextView) rootView.findViewById(R.id.tv_filter_create_date);
		filterCreateDateContainer.setOnClickListener(this);
	}

	/**
	 * Implemented by whoever receives the result. onFilterFinish gets the bundle from
	 * getResultBundle, which is read through this class's TYPE_ keys.
	 */
	public interface OnFilterFinishListener {
		public void onFilterFinish(Bundle bundle);
	}

	/**
	 * Bundle keys for the four text fields, which getResultBundle fills as typed.
	 */
	public static final String TYPE_SHORT_NAME = "type_short_name";
	public static final String TYPE_CONTACT_PHONE = "type_contact_phone";
	public static final String TYPE_CONTACT = "type_contact";
	public static final String TYPE_QQ = "type_qq";
}
