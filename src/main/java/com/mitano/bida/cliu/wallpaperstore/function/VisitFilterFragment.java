/*
 * A filter screen for visit queries that lets the user pick a date range, one salesman, a customer
 * and a province and city, then hands the choices back as a Bundle. onCreateView reads the
 * arguments (a customer entity and a "queryConditions" JSON string), then sends the salesman
 * request and the province request through VisitModel. The replies come back to handleMessage: the
 * salesman reply fills and reveals the form through initValue, and the province reply prepends a
 * blank entry and requests cities. The confirm button checks that the start date is not after the
 * end date. It then builds the result with getResultBundle, passes it to OnFilterFinishListener
 * and goes back.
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.entity.AreaEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.AreaListEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.DialogConfigEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.VisitSalesManEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.VisitSalesManListEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.VisitModel;
import com.mitano.bida.cliu.wallpaperstore.ui.CustomNumberPickerDialog;
import com.mitano.bida.cliu.wallpaperstore.ui.NumberPicker;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the Handler.Callback that VisitModel is built with, so every request reply arrives in
 * handleMessage. It is also the selection listener given to CustomerProfileSelectList, so a picked
 * customer comes back through onSelected.
 */
@SuppressWarnings("unused")
public class VisitFilterFragment extends BaseFragment implements
		Handler.Callback, CustomerProfileSelectList.OnselectedListener {

	/**
	 * These keys name entries in the result Bundle; the index keys are also read back from the
	 * queryConditions JSON when the filter is reopened.
	 */
	public final static String TYPE_DATE_KEY_START = "type_date_start";
	public final static String TYPE_DATE_KEY_END = "type_date_end";
	public final static String TYPE_SALES_MAN_DESC = "type_salesman_DESC";
	public final static String TYPE_DATE = "type_date";
	public final static String TYPE_SALES_MAN = "type_saleman";
	public final static String TYPE_CUSTOMER = "type_customer";
	public final static String TYPE_CUSTOMER_DESC = "type_customer_DESC";
	private LinearLayout ll_root_view;
	private LinearLayout ll_filter_time_root_container;
	private LinearLayout ll_filter_salesman_root_container;
	private LinearLayout ll_filter_salesman_container;
	private LinearLayout ll_filter_customer_container;
	private LinearLayout filter_start_date_container;
	private LinearLayout filter_end_date_container;
	private TextView tv_filter_start_date;
	private TextView tv_filter_end_date;
	private TextView tv_filter_customer;

	/**
	 * Months here are 1-based, while DatePickerDialog months are 0-based, so the dialogs get month
	 * - 1; for example, month 3 opens the picker at index 2.
	 */
	private int year;
	private int endYear;
	private int month;
	private int endMonth;
	private int day;
	private int endDay;
	/**
	 * Both are produced with the filter_date_time_true format and later parsed as yyyy-MM-dd in
	 * valudate and split on "-" in initValue, so the format must stay compatible with both.
	 */
	protected String startDate;
	protected String endDate;

	/**
	 * Null until the salesman reply arrives; the checked flag on its items is the only record of
	 * the chosen salesman.
	 */
	private VisitSalesManListEntity visitSalesManListEntity;
	private OnFilterFinishListener onFilterFinishListener;
	/**
	 * Set from the arguments or by onSelected, and created in getResultBundle from typed text when
	 * nothing was picked.
	 */
	private CustomerProfileEntity customerProfileEntity;
	public static final String TYPE_PROVINCE_ID = "type_province_id";
	public static final String TYPE_CITY_ID = "type_city_id";

	public static final String TYPE_COUNTY_ID = "type_county_id";
	public static final String TYPE_PROVINCE_DESC = "type_province_DESC";
	public static final String TYPE_CITY_DESC = "type_city_DESC";
	public static final String TYPE_COUNTY_DESC = "type_county_DESC";
	public static final String TYPE_PROVINCE_INDEX = "type_province_INDEX";
	public static final String TYPE_CITY_INDEX = "type_city_INDEX";

	public static final String TYPE_COUNTY_INDEX = "type_county_INDEX";

	private VisitModel visitModel;
	/**
	 * Once loaded, each list has a blank AreaEntity at index 0 that stands for no selection, so
	 * server items start at index 1.
	 */
	private List<AreaEntity> provinces;
	private List<AreaEntity> cities;
	private List<AreaEntity> counties;
	/**
	 * The province reply sets this to true and requests cities; the city reply sets it to false,
	 * so no county request follows from it.
	 */
	private boolean isNext = true;
	private LinearLayout llFilterAreaRootContainer;
	private LinearLayout llFilterAreaProvinceContainer;
	private TextView tvFilterProvince;
	private LinearLayout llFilterAreaCityContainer;
	private TextView tvFilterCity;
	private LinearLayout llFilterAreaCountyContainer;
	private TextView tvFilterCounty;
	private static final int TYPE_PROVINCE = 0;
	private static final int TYPE_CITY = 1;
	private static final int TYPE_COUNTY = 2;
	/**
	 * Indexes into provinces, cities and counties; 0 means the blank entry. provinceIndex and
	 * cityIndex are restored from queryConditions, and optInt yields 0 when a key is absent.
	 */
	private int provinceIndex = 0;

	private int cityIndex = 0;
	private int countyIndex = 0;
	private CustomNumberPickerDialog numPicker;
	private NumberPicker picker;
	/**
	 * The first city reply keeps the restored cityIndex; every later city reply follows a province
	 * change and resets cityIndex to 0.
	 */
	private boolean isFirst = true;

	/**
	 * @param onFilterFinishListener
	 *            the onFilterFinishListener to set
	 */

	public void setOnFilterFinishListener(
			OnFilterFinishListener onFilterFinishListener) {
		// The listener is called at most once per confirm, with the Bundle from getResultBundle.
		this.onFilterFinishListener = onFilterFinishListener;
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.visit_filter, null);
		Bundle bundle = getArguments();
		if (bundle != null) {
			customerProfileEntity = (CustomerProfileEntity) bundle
					.getSerializable("customer_profile_entity");
		}
		// initComponents must come first because initDatePick writes into the text views it finds.
		// visitModel must exist before loadData and loadArea, which do nothing while it is null.
		initComponents();
		initDatePick();
		visitModel = new VisitModel(this, getActivity(), getRequestQueue());
		// ACTION_QUERY_SALES_MAN fetches the salesman list. Its reply calls initValue, which is what finally
		// makes ll_root_view visible.
		loadData(VisitModel.ACTION_QUERY_SALES_MAN, true);
		// bundle may be null here, so the string is read defensively; a malformed string only logs
		// and leaves both indexes at 0.
		String jstring = bundle != null ? bundle.getString("queryConditions") : null;
		JSONObject queryConditions = null;
		try {
			if (!TextUtils.isEmpty(jstring)) {
				queryConditions = new JSONObject(jstring);
			}
			if (queryConditions != null) {
				provinceIndex = queryConditions.optInt(TYPE_PROVINCE_INDEX);
				cityIndex = queryConditions.optInt(TYPE_CITY_INDEX);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Starts the cascade: the province reply triggers the city request.
		loadArea(TYPE_PROVINCE);
		return rootView;
	}

	/**
	 * Builds the result by reading the current fields, putting an empty string (and index 0) for
	 * each level with no choice. For example, provinceIndex 3 with five provinces gives that
	 * entry's id and name and index 3, while provinceIndex 0 gives "", "" and 0.
	 */
	private Bundle getResultBundle() {
		Bundle resultbundle = new Bundle();
		// Text with no picked entity becomes a new entity holding only the short name; it is
		// stored in the field, so later calls reuse it.
		if (customerProfileEntity == null
				&& !TextUtils.isEmpty(tv_filter_customer.getText())) {
			customerProfileEntity = new CustomerProfileEntity();
			customerProfileEntity.setShortName(tv_filter_customer.getText()
					.toString());
		}
		resultbundle.putSerializable("customer_profile_entity",
				customerProfileEntity);
		Bundle date = new Bundle();
		date.putString(TYPE_DATE_KEY_START, startDate);
		date.putString(TYPE_DATE_KEY_END, endDate);
		// The two dates travel nested in a Bundle under TYPE_DATE, not as top-level entries.
		resultbundle.putParcelable(TYPE_DATE, date);
		// The salesman list is still null before its reply arrives or after it failed.
		if (visitSalesManListEntity == null || visitSalesManListEntity.getData() == null
				|| visitSalesManListEntity.getData().size() == 0) {
			resultbundle.putString(TYPE_SALES_MAN, "");
			resultbundle.putString(TYPE_SALES_MAN_DESC, "");
		} else {
			// The first checked item wins; the row click listener keeps at most one item checked.
			int count = visitSalesManListEntity.getData().size();
			boolean isCheck = false;
			for (int i = 0; i < count; i++) {
				VisitSalesManEntity item = visitSalesManListEntity
						.getData().get(i);
				if (item.isChecked()) {
					isCheck = true;
					resultbundle.putString(TYPE_SALES_MAN, item.getUserId());
					resultbundle.putString(TYPE_SALES_MAN_DESC, item.getName());
					break;
				}
			}
			if (!isCheck) {
				resultbundle.putString(TYPE_SALES_MAN, "");
				resultbundle.putString(TYPE_SALES_MAN_DESC, "");
			}
		}
		if (customerProfileEntity == null) {
			resultbundle.putString(TYPE_CUSTOMER, "");
			resultbundle.putString(TYPE_CUSTOMER_DESC, "");
		} else {
			resultbundle.putString(TYPE_CUSTOMER,
					customerProfileEntity.getCustomerId());
			resultbundle.putString(TYPE_CUSTOMER_DESC,
					customerProfileEntity.getShortName());
		}
		// index 0 is the blank "no selection" entry
		if (provinces == null || provinces.size() <= provinceIndex
				|| provinceIndex == 0) {
			resultbundle.putString(TYPE_PROVINCE_ID, "");
			resultbundle.putString(TYPE_PROVINCE_DESC, "");
			resultbundle.putInt(TYPE_PROVINCE_INDEX, 0);
		} else {
			resultbundle.putString(TYPE_PROVINCE_ID, provinces
					.get(provinceIndex).getId());
			resultbundle.putString(TYPE_PROVINCE_DESC, provinces
					.get(provinceIndex).getName());
			resultbundle.putInt(TYPE_PROVINCE_INDEX, provinceIndex);
		}
		// Same rule as provinces: a missing list, an out-of-range index or the blank entry all
		// give empty values.
		if (cities == null || cities.size() <= cityIndex || cityIndex == 0) {
			resultbundle.putString(TYPE_CITY_ID, "");
			resultbundle.putString(TYPE_CITY_DESC, "");
			resultbundle.putInt(TYPE_CITY_INDEX, 0);

		} else {
			resultbundle.putString(TYPE_CITY_ID, cities.get(cityIndex).getId());
			resultbundle.putString(TYPE_CITY_DESC, cities.get(cityIndex)
					.getName());
			resultbundle.putInt(TYPE_CITY_INDEX, cityIndex);

		}
		Log.e("getRestu", resultbundle.toString());
		return resultbundle;
	}

	@Override
	protected void bidaOnClick(View v) {
		// The format takes three integers: year, 1-based month and day.
		final String dateTimeTrue = getString(R.string.filter_date_time_true);

		switch (v.getId()) {

		// Each area row shows a toast instead of the picker until its list has arrived.
		case R.id.ll_filter_area_province_container:
			if (provinces == null || provinces.size() == 0) {
				showPrompt(getActivity(), TYPE_TOAST,
						"尚未获取到数据，请稍后再试", null);
			} else {
				showTrackTypeDialog(TYPE_PROVINCE);
			}

			break;
		case R.id.ll_filter_area_city_container:
			if (cities == null || cities.size() == 0) {
				showPrompt(getActivity(), TYPE_TOAST,
						"尚未获取到数据，请稍后再试", null);
			} else {
				showTrackTypeDialog(TYPE_CITY);
			}

			break;
		case R.id.ll_filter_area_county_container:
			if (counties == null || counties.size() == 0) {
				showPrompt(getActivity(), TYPE_TOAST,
						"尚未获取到数据，请稍后再试", null);
			} else {
				showTrackTypeDialog(TYPE_COUNTY);
			}

			break;
		// The dialog opens at the stored start date; onDateSet converts the 0-based month back to
		// 1-based before storing and formatting.
		case R.id.filter_start_date_container:
			DatePickerDialog startDialog = new DatePickerDialog(getActivity(),
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {

							VisitFilterFragment.this.year = year;
							VisitFilterFragment.this.month = monthOfYear + 1;
							VisitFilterFragment.this.day = dayOfMonth;
							startDate = String.format(dateTimeTrue, year,
									VisitFilterFragment.this.month, dayOfMonth);
							tv_filter_start_date.setText(startDate);
						}

					}, year, month - 1, day);
			startDialog.show();
			break;
		// Mirrors the start-date case but writes the end* fields and endDate.
		case R.id.filter_end_date_container:
			DatePickerDialog endDialog = new DatePickerDialog(getActivity(),
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {

							endYear = year;
							endMonth = monthOfYear + 1;
							endDay = dayOfMonth;
							endDate = String.format(dateTimeTrue, year,
									endMonth, dayOfMonth);
							tv_filter_end_date.setText(endDate);
						}

					}, endYear, endMonth - 1, endDay);
			endDialog.show();
			break;
		// The result is sent and the screen closed only when valudate accepts the range; otherwise
		// the user stays here with the prompt.
		case R.id.btn_nav_header_right: {
			if (valudate()) {
				Bundle bundle = getResultBundle();
				if (onFilterFinishListener != null) {
					onFilterFinishListener.onFilterFinish(bundle);
				}
				getActivity().onBackPressed();
			}
			break;
		}
		// Passes the current customer to the picker and registers this fragment, so the choice
		// comes back through onSelected.
		case R.id.ibtn_customer_search: {
			CustomerProfileSelectList startFragment = new CustomerProfileSelectList();
			startFragment.setOnSelectedListener(this);
			Bundle bundle = new Bundle();
			bundle.putSerializable("customer_profile_entity",
					customerProfileEntity);
			startFragment(startFragment, bundle);
			break;
		}
		}
	}

	/**
	 * Builds the same tokens object as loadData, picks the request by level and, for city or
	 * county, puts the parent id taken from the current index. A blank parent clears the dependent
	 * levels and returns without a request. If the parent list is not loaded, the request goes out
	 * with an empty data object.
	 */
	private void loadArea(int type) {
		if (visitModel != null) {
			LoginEntity loginEntity = getLoginEntity();
			String userId = loginEntity.getUser().getUserId();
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
			// A province request carries no data fields, so its case only keeps this default.
			int requestId = VisitModel.ACTION_QUERY_PROVINCE;
			switch (type) {
			case TYPE_PROVINCE:
				break;
			case TYPE_CITY:
				requestId = VisitModel.ACTION_QUERY_CITY;
				try {
					if (provinces != null && provinces.size() != 0) {
						String id = provinces.get(provinceIndex).getId();
						if (TextUtils.isEmpty(id)) {
							// blank province selected: clear dependent levels
							cities = null;
							tvFilterCity.setText("");
							counties = null;
							tvFilterCounty.setText("");
							return;
						} else {
							data.put("provinceId", id);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case TYPE_COUNTY:
				requestId = VisitModel.ACTION_QUERY_COUNTY;
				try {
					if (cities != null && cities.size() != 0) {
						String id = cities.get(cityIndex).getId();
						if (TextUtils.isEmpty(id)) {
							counties = null;
							tvFilterCounty.setText("");
							return;
						} else {
							data.put("cityId", id);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
			params.put("data", data.toString());
			visitModel.doRequest(requestId, true, true, params,
					null);
		}
	}

	/**
	 * Fills the picker with the names of one level, limits it to 0 through size - 1 and preselects
	 * the current index. For example, provinces holding the blank entry plus three names give a
	 * range of 0 to 3. The positive button stores the chosen index and updates the label.
	 */
	private void showTrackTypeDialog(final int type) {
		DialogConfigEntity dce = new DialogConfigEntity();
		numPicker = new CustomNumberPickerDialog(getActivity());
		picker = numPicker.getPicker();
		String[] showValues = null;
		int chosedValue = provinceIndex;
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
		}
		picker.setDisplayedValues(showValues);
		// showValues is never null here, because callers reach this only for the three handled
		// types with a non-empty list.
		picker.setMaxValue(showValues.length - 1);
		picker.setMinValue(0);
		picker.setWrapSelectorWheel(false);
		picker.setValue(chosedValue);
		numPicker.getPostiveButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (type) {
				case TYPE_PROVINCE:
					provinceIndex = picker.getValue();
					tvFilterProvince.setText(provinces.get(provinceIndex)
							.getName());
					// A new province triggers a city request; since isFirst is already false, that
					// reply resets cityIndex to 0. Choosing a city or county only updates its
					// index and label.
					loadArea(TYPE_CITY);
					break;
				case TYPE_CITY:
					cityIndex = picker.getValue();
					tvFilterCity.setText(cities.get(cityIndex).getName());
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
		showPrompt(getActivity(), TYPE_CUSTOM_DIALOG, null, dce);
	}

	@Override
	protected void bidaonItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onRefreshPage() {
		loadData(2, false);
	}

	@Override
	protected void refreshData() {
	}

	@Override
	protected void LoadMoreData() {
	}

	/**
	 * Dismisses the progress dialog first, then branches on msg.what for successful replies.
	 * Returning false lets the Handler's own handleMessage run as well.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		visitModel.dismissProgressDialog();
		int success = msg.arg1;
		// arg1 == SUCCEED means success, with the parsed entity in obj. Otherwise obj holds an error
		// message, which may be empty.
		if (success == BIDABaseModel.SUCCEED) {
			switch (msg.what) {
			case VisitModel.ACTION_QUERY_PROVINCE:
				AreaListEntity listEntity = (AreaListEntity) msg.obj;
				// The blank entry is inserted into the list taken from the reply, so server
				// positions shift by one in every index kept here.
				provinces = listEntity.getData();
				if (provinces != null && provinces.size() != 0) {
					// blank first entry stands for "no selection"
					AreaEntity entity = new AreaEntity();
					provinces.add(0, entity);
					// On the first reply this shows the province restored from queryConditions; it
					// is index 0, the blank entry, when none was saved.
					String name = provinces.get(provinceIndex).getName();
					tvFilterProvince.setText(name);
					isNext = true;
					if (isNext) {
						loadArea(TYPE_CITY);
					}
				} else {
					tvFilterProvince.setText("");
				}
				break;
			case VisitModel.ACTION_QUERY_SALES_MAN:
				visitSalesManListEntity = (VisitSalesManListEntity) msg.obj;
				initValue();
				break;
			case VisitModel.ACTION_QUERY_CITY:
				listEntity = (AreaListEntity) msg.obj;
				cities = listEntity.getData();
				if (cities != null && cities.size() != 0) {
					AreaEntity entity = new AreaEntity();
					cities.add(0, entity);
					// Only later replies reset the index; the first keeps the restored city so a
					// reopened filter shows it.
					if (!isFirst) {
						cityIndex = 0;
					}
					String name = cities.get(cityIndex).getName();
					tvFilterCity.setText(name);
					isNext = false;
					if (isFirst) {
						isFirst = false;
					}
					if (isNext) {
						loadArea(TYPE_COUNTY);
					}
				} else {
					tvFilterCity.setText("");
				}
				break;
			case VisitModel.ACTION_QUERY_COUNTY:
				listEntity = (AreaListEntity) msg.obj;
				counties = listEntity.getData();
				if (counties != null && counties.size() != 0) {
					AreaEntity entity = new AreaEntity();
					counties.add(0, entity);
					String name = counties.get(countyIndex).getName();
					tvFilterCounty.setText(name);
				} else {
					tvFilterCounty.setText("");
				}
				break;
			}
		} else {
			// On failure obj is read as the message text, and an empty message shows nothing.
			String message = (String) msg.obj;
			if (!TextUtils.isEmpty(message)) {
				showPrompt(getActivity(), TYPE_TOAST, message,
						null);
			}
		}
		return false;
	}

	/**
	 * Runs when the salesman reply arrives. It reads queryConditions again to restore the dates,
	 * the picker start values and the checked salesman. It then builds one row per salesman, shows
	 * the customer name and finally makes the form visible.
	 */
	private void initValue() {
		String jstring = getArguments() != null ? getArguments().getString("queryConditions") : null;
		try {
			JSONObject queryConditions = null;
			if (!TextUtils.isEmpty(jstring)) {
				queryConditions = new JSONObject(jstring);
			}
			ll_filter_time_root_container.setVisibility(View.VISIBLE);
			if (queryConditions != null) {
				// getString throws when a date key is absent; the rest of the try block is then
				// skipped, but the root view is still made visible after the catch.
				startDate = queryConditions.getString("startDate");
				endDate = queryConditions.getString("endDate");
				tv_filter_start_date.setText(startDate);
				tv_filter_end_date.setText(endDate);
				// The pickers open at the dates shown (yyyy-MM-dd), not at today.
				String[] start = startDate.split("-");
				String[] end = endDate.split("-");
				// Each part parses as a plain integer, so a zero-padded month such as "05" becomes
				// 5, matching the 1-based fields.
				year = Integer.parseInt(start[0]);
				month = Integer.parseInt(start[1]);
				day = Integer.parseInt(start[2]);
				endYear = Integer.parseInt(end[0]);
				endMonth = Integer.parseInt(end[1]);
				endDay = Integer.parseInt(end[2]);
			}
			ll_filter_salesman_root_container.setVisibility(View.VISIBLE);
			// The salesman section is hidden when the reply has no entries.
			if (visitSalesManListEntity.getData() == null
					|| visitSalesManListEntity.getData().size() == 0) {
				ll_filter_salesman_root_container.setVisibility(View.GONE);
			} else {
				if (queryConditions != null) {
					// The saved bizManId is matched against userId, and only the first match is
					// checked.
					String subRegion = queryConditions.optString("bizManId");
					int count = visitSalesManListEntity.getData().size();
					for (int i = 0; i < count; i++) {
						if (!TextUtils.isEmpty(subRegion)
								&& subRegion
										.equals(visitSalesManListEntity
												.getData().get(i).getUserId())) {
							visitSalesManListEntity.getData().get(i)
									.setChecked(true);
							break;
						}
					}
				}
				// Rows are added in list order, so child index i in the container matches list
				// index i, which the click listener depends on.
				int count = visitSalesManListEntity.getData().size();
				for (int i = 0; i < count; i++) {
					constructComponent(
							visitSalesManListEntity
									.getData().get(i), i, TYPE_SALES_MAN);
				}
			}
			if (customerProfileEntity != null) {
				tv_filter_customer.setText(customerProfileEntity.getShortName());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ll_root_view.setVisibility(View.VISIBLE);
	}

	/**
	 * Inflates one filter_item row, shows the checked drawable if the item is already checked and
	 * sets its name. Only salesman rows get a listener and are added to the container.
	 */
	private void constructComponent(final VisitSalesManEntity item, final int position,
			final String type) {
		View view = View.inflate(getActivity(), R.layout.filter_item, null);
		TextView tv_filter__name = (TextView) view
				.findViewById(R.id.tv_filter__name);
		ImageButton cb_filter_check_status = (ImageButton) view
				.findViewById(R.id.cb_filter_check_status);
		if (item.isChecked()) {
			cb_filter_check_status.setImageResource(R.drawable.multi_select);
		}
		tv_filter__name.setText(item.getName());
		if (TYPE_SALES_MAN.equals(type)) {
			// single choice: toggles the tapped row and unchecks all others
			View.OnClickListener listener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LinearLayout rootContainer = ll_filter_salesman_container;
					List<VisitSalesManEntity> list = visitSalesManListEntity
							.getData();
					int count = rootContainer.getChildCount();
					for (int i = 0; i < count; i++) {
						// The row's third child is taken as its check button, so the filter_item
						// layout must keep that child order.
						ImageButton checkBox = (ImageButton) ((LinearLayout) rootContainer
								.getChildAt(i)).getChildAt(2);
						if (i == position) {
							boolean previous = list.get(i).isChecked();
							if (!previous) {
								checkBox.setImageResource(R.drawable.multi_select);
								list.get(i).setChecked(true);
							} else {
								// Resource 0 clears the image, which is how an unchecked row
								// looks.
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
			view.setOnClickListener(listener);
			cb_filter_check_status.setOnClickListener(listener);
			ll_filter_salesman_container.addView(view);
		}
	}

	/**
	 * Finds every view and registers this fragment for the clickable ones, matching the ids
	 * handled in bidaOnClick.
	 */
	private void initComponents() {
		configNavHeaderTitle(rootView, "筛选条件");
		showLeftButton(rootView);
		Button right_btn_nav_header = (Button) rootView
				.findViewById(R.id.btn_nav_header_right);
		right_btn_nav_header.setOnClickListener(this);
		right_btn_nav_header.setText("确定");
		right_btn_nav_header.setVisibility(View.VISIBLE);
		ll_filter_time_root_container = (LinearLayout) get(R.id.ll_filter_time_root_container);
		ll_filter_salesman_root_container = (LinearLayout) get(R.id.ll_filter_salesman_root_container);
		ll_filter_salesman_container = (LinearLayout) get(R.id.ll_filter_salesman_container);
		ll_filter_customer_container = (LinearLayout) get(R.id.ll_filter_customer_container);
		filter_start_date_container = (LinearLayout) get(R.id.filter_start_date_container);
		filter_end_date_container = (LinearLayout) get(R.id.filter_end_date_container);
		tv_filter_start_date = (TextView) get(R.id.tv_filter_start_date);
		tv_filter_end_date = (TextView) get(R.id.tv_filter_end_date);
		tv_filter_customer = (TextView) get(R.id.tv_filter_customer);
		filter_start_date_container.setOnClickListener(this);
		filter_end_date_container.setOnClickListener(this);
		ll_filter_customer_container.setOnClickListener(this);
		ll_root_view = (LinearLayout) get(R.id.ll_root_view);
		// Kept invisible until initValue runs, so the form is not shown half filled.
		ll_root_view.setVisibility(View.INVISIBLE);
		rootView.findViewById(R.id.ibtn_customer_search).setOnClickListener(
				this);
		llFilterAreaRootContainer = (LinearLayout) rootView
				.findViewById(R.id.ll_filter_area_root_container);
		llFilterAreaProvinceContainer = (LinearLayout) rootView
				.findViewById(R.id.ll_filter_area_province_container);
		tvFilterProvince = (TextView) rootView
				.findViewById(R.id.tv_filter_province);
		llFilterAreaProvinceContainer.setOnClickListener(this);
		llFilterAreaCityContainer = (LinearLayout) rootView
				.findViewById(R.id.ll_filter_area_city_container);
		tvFilterCity = (TextView) rootView.findViewById(R.id.tv_filter_city);
		llFilterAreaCityContainer.setOnClickListener(this);
		llFilterAreaCountyContainer = (LinearLayout) rootView
				.findViewById(R.id.ll_filter_area_county_container);
		tvFilterCounty = (TextView) rootView.findViewById(R.id.tv_filter_county);
		llFilterAreaCountyContainer.setOnClickListener(this);
	}

	/**
	 * Sets both dates to today, storing 1-based months, and shows them formatted.
	 */
	private void initDatePick() {
		Calendar startCalendar = Calendar.getInstance(Locale.CHINESE);
		long startTimeMils = System.currentTimeMillis();
		startCalendar.setTimeInMillis(startTimeMils);
		Calendar endCalendar = Calendar.getInstance(Locale.CHINESE);
		long endTimeMils = System.currentTimeMillis();
		endCalendar.setTimeInMillis(endTimeMils);
		year = startCalendar.get(Calendar.YEAR);
		month = startCalendar.get(Calendar.MONTH) + 1;
		day = startCalendar.get(Calendar.DATE);
		endYear = endCalendar.get(Calendar.YEAR);
		endMonth = endCalendar.get(Calendar.MONTH) + 1;
		endDay = endCalendar.get(Calendar.DATE);
		final String dateTimeTrue = getString(R.string.filter_date_time_true);
		startDate = String.format(dateTimeTrue, year, month, day);
		endDate = String.format(dateTimeTrue, endYear, endMonth, endDay);
		tv_filter_start_date.setText(startDate);
		tv_filter_end_date.setText(endDate);
	}

	/**
	 * Parses both shown dates and rejects the range only when the start is later than the end;
	 * equal dates pass. A date that fails to parse stays at 0.
	 */
	@SuppressLint("SimpleDateFormat")
	private boolean valudate() {
		boolean valid = false;
		// Parses the dates shown, which a reopened filter takes from the last query.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		long startTime = 0;
		long endTime = 0;
		try {
			startTime = sdf.parse(startDate).getTime();
			endTime = sdf.parse(endDate).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (startTime > endTime) {
			Log.i(TAG, "this is startTime" + startTime + "this is endTime"
					+ endTime);
			showPrompt(getActivity(), promptType,
					getString(R.string.prompt_msg_error), null, false);
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * Sends the logged-in user id and the stored md5_password as tokens, with an empty name, page
	 * 0 and page size 100 as data. isShowingLoading is passed straight to doRequest.
	 */
	private void loadData(int requestId, boolean isShowingLoading) {
		if (visitModel != null) {
			LoginEntity loginEntity = getLoginEntity();
			String userId = loginEntity.getUser().getUserId();
			String password = getUserInfor("md5_password");
			Map<String, String> params = new HashMap<String, String>();
			JSONObject tokens = new JSONObject();
			JSONObject data = new JSONObject();
			try {
				tokens.put("userId", userId);
				tokens.put("password", password);
				data.put("name", "");
				data.put("pageNum", 0);
				data.put("pageSize", 100);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			params.put("tokens", tokens.toString());
			params.put("data", data.toString());
			visitModel.doRequest(requestId, isShowingLoading, true, params,
					null);
		}
	}

	@Override
	public void onSelected(CustomerProfileEntity entity) {
		customerProfileEntity = entity;
		if (customerProfileEntity != null) {
			tv_filter_customer.setText(customerProfileEntity.getShortName());
		} else {
			tv_filter_customer.setText("");
		}
	}

	/**
	 * Gets the Bundle built by getResultBundle, keyed by the TYPE_* constants.
	 */
	public interface OnFilterFinishListener {
		void onFilterFinish(Bundle bundle);
	}
}
