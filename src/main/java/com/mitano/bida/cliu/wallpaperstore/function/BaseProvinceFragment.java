/*
 * Drives a cascading province, city and county filter plus a sales-type filter for fragments that
 * extend it. init finds the views, creates both models and requests sales types and provinces.
 * handleMessage stores each reply list, puts a new AreaEntity first in area lists and resets that
 * level's index, then may chain a request for the level below. Picking in showTrackTypeDialog
 * stores the index, text and id and requests the next level. Until a picker first opens, isFirst
 * keeps replies from writing texts or ids.
 */
package com.mitano.bida.cliu.wallpaperstore.function;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseProvinceFragment extends BaseFragment implements Handler.Callback {

	/**
	 * The TYPE_ values select which list, index and text view the picker and loadArea work on;
	 * loadArea has no sales-type case.
	 */
	protected static final int TYPE_PROVINCE = 0;

	protected static final int TYPE_CITY = 1;

	protected static final int TYPE_COUNTY = 2;
	protected static final int TYPE_SALE = 3;
	/**
	 * Recomputed on each province or city reply rather than set by callers: a province reply sets
	 * it to !isFirst and a city reply sets it to true.
	 */
	protected boolean isNext = true;

	/**
	 * The index positions count the entry that handleMessage puts at 0, and each reply for a level
	 * resets that level's index to 0.
	 */
	protected int provinceIndex = 0;

	protected int cityIndex = 0;

	protected int countyIndex = 0;
	protected int saleTypeIndex = 0;
	/**
	 * Written by a picker choice or a reply; loadArea reads the id from the list entry at
	 * provinceIndex, not from this field.
	 */
	protected String provinceId;
	/**
	 * 市id
	 */
	protected String cityId;
	/**
	 * 县id
	 */
	protected String townId;
	protected LinearLayout llFilterAreaProvinceContainer;
	protected TextView tvFilterProvince;

	protected LinearLayout llFilterAreaCityContainer;
	protected TextView tvFilterCity;
	/**
	 * 县的控件
	 */
	protected LinearLayout llFilterAreaCountyContainer;
	protected TextView tvFilterCounty;

	protected LinearLayout ll_filter_sales_type_container;
	protected TextView et_sale_type;
	/**
	 * Rebuilt on every showTrackTypeDialog call, and the confirm listener reads the selection from
	 * picker.
	 */
	protected CustomNumberPickerDialog numPicker;
	protected NumberPicker picker;
	/**
	 * Null until the matching reply arrives; bidaOnClick refuses to open a picker while its list
	 * is null or empty.
	 */
	protected List<AreaEntity> provinces;
	protected List<AreaEntity> cities;
	protected List<AreaEntity> counties;
	protected List<FilterItemEntity> salesTypes;
	protected CustomerProfileModel customerProfileModel;
	protected VisitModel visitModel;
	/**
	 * 是否显示值
	 */
	protected boolean isShow = true;
	/**
	 * 是否加载数据
	 */
	protected boolean isLoadData = true;
	/**
	 * 是否加载销售业务类型数据
	 */
	protected boolean isLoadSalesType = true;

	/**
	 * Holds the id, not the name, of the chosen sales type.
	 */
	protected String salesType;

	/**
	 * Cleared by the first showTrackTypeDialog call; while true, replies fill the lists but leave
	 * texts and ids as they are.
	 */
	protected boolean isFirst = true;

	/**
	 * Views come first because initComponents reads rootView, and the models are created before
	 * any load because loadArea and loadDataSalesType do nothing while their model is null. With
	 * isLoadData false no request is sent and the area listeners are not set.
	 */
	protected void init() {
		initComponents();
		customerProfileModel = new CustomerProfileModel(this,
				getActivity(), getRequestQueue());
		visitModel = new VisitModel(this,
				getActivity(), getRequestQueue());
		visitModel = new VisitModel(this, getActivity(),
				getRequestQueue());
		if (isLoadData) {
			if (isLoadSalesType) {
				loadDataSalesType(CustomerProfileModel.ACTION_GAIN_CUSTOMER_FILTERS, true);
			}
			loadArea(TYPE_PROVINCE);
		}
	}

	/**
	 * Each container checks its list first, so showTrackTypeDialog only runs for these four types
	 * once data exists; otherwise a toast is shown and nothing opens.
	 */
	@Override
	protected void bidaOnClick(View v) {
		getString(R.string.filter_date_time_true);
		switch (v.getId()) {
		case R.id.ll_filter_sales_type_container:
			if(salesTypes == null || salesTypes.size() == 0){
				showPrompt(getActivity(), TYPE_TOAST,
						"\u5c1a\u672a\u83b7\u53d6\u5230\u6570\u636e\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5",null);
				return;
			}
			showTrackTypeDialog(TYPE_SALE);
			break;
		case R.id.ll_filter_area_province_container:
			if(provinces == null || provinces.size() == 0){
				showPrompt(getActivity(), TYPE_TOAST,
						"\u5c1a\u672a\u83b7\u53d6\u5230\u6570\u636e\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5",null);
				return;
			}
			showTrackTypeDialog(TYPE_PROVINCE);
			break;
		case R.id.ll_filter_area_city_container:
			if(cities == null || cities.size() == 0){
				showPrompt(getActivity(), TYPE_TOAST,
						"\u5c1a\u672a\u83b7\u53d6\u5230\u6570\u636e\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5",null);
				return;
			}
			showTrackTypeDialog(TYPE_CITY);
			break;
		case R.id.ll_filter_area_county_container:
			if(counties == null || counties.size() == 0){
				showPrompt(getActivity(), TYPE_TOAST,
						"\u5c1a\u672a\u83b7\u53d6\u5230\u6570\u636e\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5",null);
				return;
			}
			showTrackTypeDialog(TYPE_COUNTY);
			break;
		default:
			break;
		}
	}

	/**
	 * Fills the picker with the names of the list chosen by type and preselects that level's saved
	 * index. Example: two provinces returned plus the entry put first gives three names, max value
	 * 2, and provinceIndex 0 selects the first name.
	 */
	protected void showTrackTypeDialog(final int type) {
		isFirst = false;
		DialogConfigEntity dce = new DialogConfigEntity();
		numPicker = new CustomNumberPickerDialog(getActivity());
		picker = numPicker.getPicker();
		int chosedValue = provinceIndex;
		String[] showValues = null;
		switch (type) {
		case TYPE_PROVINCE:
			showValues = new String[provinces.size()];
			for (int i = 0; i < provinces.size(); i++) {
				AreaEntity entity = provinces.get(i);
				showValues[i] = entity.getName();
			}
			chosedValue = provinceIndex;
			break;
		case TYPE_CITY:
			showValues = new String[cities.size()];
			for (int i = 0; i < cities.size(); i++) {
				AreaEntity entity = cities.get(i);
				showValues[i] = entity.getName();
			}
			chosedValue = cityIndex;
			break;
		case TYPE_COUNTY:
			showValues = new String[counties.size()];
			for (int i = 0; i < counties.size(); i++) {
				AreaEntity entity = counties.get(i);
				showValues[i] = entity.getName();
			}
			chosedValue = countyIndex;
			break;
		case TYPE_SALE:
			showValues = new String[salesTypes.size()];
			for (int i = 0; i < salesTypes.size(); i++) {
				FilterItemEntity entity = salesTypes.get(i);
				showValues[i] = entity.getName();
			}
			chosedValue = saleTypeIndex;
			break;
		default:
			break;
		}
		picker.setDisplayedValues(showValues);
		picker.setMaxValue(showValues.length - 1);
		picker.setMinValue(0);
		// Wrapping is off, so scrolling stops at the first and last names instead of cycling.
		picker.setWrapSelectorWheel(false);
		picker.setValue(chosedValue);

		// Confirming a province stores it and requests cities; that reply resets cityIndex to 0
		// and requests counties, so choosing a higher level refreshes all levels below it.
		numPicker.getPostiveButton().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {	
						switch (type) {
						case TYPE_PROVINCE:
							provinceIndex = picker.getValue();
							tvFilterProvince.setText(provinces.get(provinceIndex).getName());// 显示当前选择的条件值
							provinceId = provinces.get(provinceIndex).getId();
							loadArea(TYPE_CITY);
							break;
						case TYPE_CITY:
							cityIndex = picker.getValue();
							tvFilterCity.setText(cities.get(cityIndex).getName());// 显示当前选择的条件值
							cityId = cities.get(cityIndex).getId();
							loadArea(TYPE_COUNTY);
							break;
						case TYPE_COUNTY:
							countyIndex = picker.getValue();
							tvFilterCounty.setText(counties.get(countyIndex).getName());// 显示当前选择的条件值
							townId = counties.get(countyIndex).getId();
							break;
						case TYPE_SALE:
							saleTypeIndex = picker.getValue();
							et_sale_type.setText(salesTypes.get(saleTypeIndex).getName());// 显示当前选择的条件值
							salesType = salesTypes.get(saleTypeIndex).getId();
							break;
						default:
							break;
						}
						numPicker.dismiss();
					}
				});

		dce.setCustomDialog(numPicker);
		showPrompt(getActivity(), TYPE_CUSTOM_DIALOG, null, dce);
	}

	/**
	 * Sends userId and the stored MD5 password as tokens with a level-specific data object. A
	 * province request sends empty data; city and county requests send the parent id read from the
	 * parent list at its current index.
	 */
	protected void loadArea(int type) {
		if (visitModel != null) {
			LoginEntity loginEntity = getLoginEntity();
			String userId = loginEntity.getUser().getUserId();
			String pwd = getUserInfor("md5_password");			
			Map<String, String> map = new HashMap<String, String>();
			JSONObject tokens = new JSONObject();
			JSONObject data = new JSONObject();
			try {
				tokens.put("userId", userId);
				// 设置加密串
				tokens.put("password", pwd);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Any type outside the three cases keeps this default and requests provinces.
			int requestId = VisitModel.ACTION_QUERY_PROVINCE;
			switch (type) {
			case TYPE_PROVINCE:
				requestId = VisitModel.ACTION_QUERY_PROVINCE;
				break;
			case TYPE_CITY:
				requestId = VisitModel.ACTION_QUERY_CITY;
				try {
					// If the province list is null or empty, data stays empty and the city request
					// is still sent.
					if(provinces != null && provinces.size() != 0){
						String provinceId = provinces.get(provinceIndex).getId();
						// An empty parent id clears cities and counties, their texts and ids, and
						// returns without sending a request.
						if(TextUtils.isEmpty(provinceId)){
							cities = null;
							tvFilterCity.setText("");// 显示当前选择的条件值
							cityId = "";
							counties = null;
							tvFilterCounty.setText("");// 显示当前选择的条件值
							townId = "";
							return;
						}
						data.put("provinceId", provinceId);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case TYPE_COUNTY:
				requestId = VisitModel.ACTION_QUERY_COUNTY;
				try {
					if(cities != null && cities.size() != 0){
						String cityId =cities.get(cityIndex).getId();
						// Same rule one level down: an empty city id clears only the county list,
						// text and id.
						if(TextUtils.isEmpty(cityId)){
							counties = null;
							tvFilterCounty.setText("");// 显示当前选择的条件值
							townId = "";
							return;
						}
						data.put("cityId", cityId);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}

			// Both parts travel as JSON strings, and the request is made with a progress dialog.
			map.put("tokens", tokens.toString());
			map.put("data", data.toString());
			visitModel.doRequest(requestId, true, true, map, null);
		}
	}

	/**
	 * Both progress dialogs are dismissed because the reply may come from either model. On success
	 * msg.what picks the list to store; on failure msg.obj is a message string shown as a toast
	 * when it is not empty. Always returns false.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		customerProfileModel.dismissProgressDialog();
		visitModel.dismissProgressDialog();
		if (msg.arg1 == BIDABaseModel.SUCCEED) {
			String name;
			switch (msg.what) {
			case VisitModel.ACTION_QUERY_PROVINCE:
				AreaListEntity areaListEntity = (AreaListEntity) msg.obj;
				provinces = areaListEntity.getData();
				if(provinces == null || provinces.size() == 0){
					if(isShow && !isFirst){
						tvFilterProvince.setText("");// 显示当前选择的条件值
					}
					break;
				}
				// A new AreaEntity is inserted before the real provinces and the index reset to 0,
				// so the default choice after each reply is that first entry.
				AreaEntity noCity = new AreaEntity();
				provinces.add(0, noCity);
				provinceIndex = 0;
				name = provinces.get(provinceIndex).getName();
				if (isShow && !isFirst) {
					tvFilterProvince.setText(name);// 显示当前选择的条件值
					provinceId = provinces.get(provinceIndex).getId();
				}

				isNext = !isFirst;
				if (isNext) {
					// Once a picker has opened, a province reply loads cities from index 0, and each
					// city reply loads counties, so a new upper level refreshes everything below it.
					// The first reply only fills the province list and leaves the lower levels as shown.
					loadArea(TYPE_CITY);
				}

				break;
			case VisitModel.ACTION_QUERY_CITY:
				AreaListEntity areaListEntity2 = (AreaListEntity) msg.obj;
				cities = areaListEntity2.getData();
				if(cities == null || cities.size() == 0){
					// A province without cities clears city and county, as a blank province does.
					counties = null;
					// The lists are cleared even when isShow is false or no picker has opened;
					// only the texts and ids wait for those flags.
					if(isShow && !isFirst){
						tvFilterCity.setText("");// 显示当前选择的条件值
						cityId = "";
						tvFilterCounty.setText("");// 显示当前选择的条件值
						townId = "";
					}
					break;
				}
				AreaEntity noCity2 = new AreaEntity();
				cities.add(0, noCity2);
				cityIndex = 0;
				name = cities.get(cityIndex).getName();
				if (isShow && !isFirst) {
					tvFilterCity.setText(name);// 显示当前选择的条件值
					cityId = cities.get(cityIndex).getId();
				}

				// Unlike a province reply, a city reply always requests counties, including before
				// any picker has opened.
				isNext = true;
				if (isNext) {
					loadArea(TYPE_COUNTY);
				}
				break;
			case VisitModel.ACTION_QUERY_COUNTY:
				AreaListEntity areaListEntity3 = (AreaListEntity) msg.obj;
				counties = areaListEntity3.getData();
				// An empty county reply leaves counties empty, so the county container shows a
				// toast instead of a picker.
				if(counties == null || counties.size() == 0){
					if(isShow && !isFirst){
						tvFilterCounty.setText("");// 显示当前选择的条件值
						townId = "";
					}
					break;
				}
				AreaEntity noCity3 = new AreaEntity();
				counties.add(0, noCity3);
				countyIndex = 0;
				name = counties.get(countyIndex).getName();
				if (isShow && !isFirst) {
					tvFilterCounty.setText(name);// 显示当前选择的条件值
					townId = counties.get(countyIndex).getId();
				}
				break;
			// No entry is inserted here, so index 0 is the first sales type the server returned.
			case CustomerProfileModel.ACTION_GAIN_CUSTOMER_FILTERS:
				CustomerProfileFilterEntity tfe = (CustomerProfileFilterEntity) msg.obj;
				salesTypes = tfe.getData();
				if(salesTypes == null || salesTypes.size() == 0){
					if(isShow && !isFirst){
						et_sale_type.setText("");// 显示当前选择的条件值
					}
					break;
				}
				saleTypeIndex = 0;
				name = salesTypes.get(saleTypeIndex).getName();
				if (isShow && !isFirst) {
					et_sale_type.setText(name);// 显示当前选择的条件值
					salesType = salesTypes.get(saleTypeIndex).getId();
				}
				break;
			}

		} else {
			// On failure obj is cast to String, so the model must put a message string or null
			// there.
			String msgStr = (String) msg.obj;
			if (!TextUtils.isEmpty(msgStr)) {
				showPrompt(getActivity(), TYPE_TOAST,
						msgStr, null);
			}
		}
		return false;
	}

	/**
	 * The three area containers get click listeners only when data is loaded. The sales-type
	 * container is looked up with get(), and its listener also needs isShow and isLoadSalesType.
	 */
	protected void initComponents() {
		llFilterAreaProvinceContainer = (LinearLayout) rootView
				.findViewById(R.id.ll_filter_area_province_container);
		tvFilterProvince = (TextView) rootView
				.findViewById(R.id.tv_filter_province); // 区域筛选项值
																	// 省
		if (isLoadData) {
			llFilterAreaProvinceContainer.setOnClickListener(this);
		}

		llFilterAreaCityContainer = (LinearLayout) rootView
				.findViewById(R.id.ll_filter_area_city_container);
		tvFilterCity = (TextView) rootView
				.findViewById(R.id.tv_filter_city); // 区域筛选项值 市
		if (isLoadData) {
			llFilterAreaCityContainer.setOnClickListener(this);
		}

		// 区的信息
		llFilterAreaCountyContainer = (LinearLayout) rootView
				.findViewById(R.id.ll_filter_area_county_container);
		tvFilterCounty = (TextView) rootView
				.findViewById(R.id.tv_filter_county); // 区域筛选项值 区
				if (isLoadData) {
					llFilterAreaCountyContainer.setOnClickListener(this);
				}
				
	// 销售业务类型信息
				ll_filter_sales_type_container = (LinearLayout) get(R.id.ll_filter_sales_type_container);
				et_sale_type = (TextView) get(R.id.et_sale_type);
				if (isLoadData && isShow && isLoadSalesType) {
					ll_filter_sales_type_container.setOnClickListener(this);
				}
	}

	/**
	 * Builds the same userId and password tokens as loadArea with an empty data object;
	 * isShowingProgress decides whether the model shows a progress dialog.
	 */
	protected void loadDataSalesType(int requestId,
			boolean isShowingProgress) {
		if (customerProfileModel != null) {
			LoginEntity loginEntity = getLoginEntity();
			String userId = loginEntity.getUser().getUserId();
			String pwd = getUserInfor("md5_password");
			JSONObject tokens = new JSONObject();
			JSONObject data = new JSONObject();
			try {
				tokens.put("userId", userId);
				tokens.put("password", pwd);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			Map<String, String> map = new HashMap<String, String>();
			map.put("tokens", tokens.toString());
			map.put("data", data.toString());
			customerProfileModel.doRequest(requestId, isShowingProgress,
					true, map, null);
		}
	}
}
