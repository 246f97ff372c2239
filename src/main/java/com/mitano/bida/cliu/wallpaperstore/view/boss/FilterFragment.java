/*
 * Presents a filter screen for report queries and returns the user's choices. It offers a date
 * range, single-choice lists (product family, sort order, warehouse) and multi-choice lists
 * (product type, sales type). The argument bundle decides which sections appear, and the static
 * factories build those argument sets. onCreateView wires the views, sets both dates to today and
 * requests the filter options. When a successful reply reaches handleMessage, initValue rebuilds
 * the rows and pre-checks them from an optional "queryConditions" JSON string. The checked flags
 * live on the FilterItemEntity objects, which the row click listeners change and getResultBundle
 * later reads. Confirming validates the dates, passes the result bundle to the listener and leaves
 * the screen.
 */
package com.mitano.bida.cliu.wallpaperstore.view.boss;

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
import com.mitano.bida.cliu.wallpaperstore.entity.FilterEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.FilterEntity.FilterItemEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.MainTraderModel;
import com.mitano.bida.cliu.wallpaperstore.util.StringUtil;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FilterFragment extends BaseFragment implements Handler.Callback {
	/**
	 * Section switches: only the presence of a key in the arguments matters, since getResultBundle
	 * and initValue test containsKey and never read the value. The same strings are reused as keys
	 * in the result bundle.
	 */
	public static final String TYPE_DATE = "type_date";
	public static final String TYPE_PRODUCT_FAMILY = "type_productFamily";
	public static final String TYPE_PRODUCT_TYPE = "type_productType";
	public static final String TYPE_SALES_TYPE = "type_salesType";
	public static final String TYPE_WARE_HOUSE = "type_warehouse";
	public static final String TYPE_SORT = "type_sort";

	/**
	 * Result-bundle keys: the two dates go into a nested Bundle stored under TYPE_DATE, and each
	 * _DESC key carries the display names that match the codes stored under its section key.
	 */
	public static final String TYPE_DATE_KEY_START = "type_date_start";
	public static final String TYPE_DATE_KEY_END = "type_date_end";
	public static final String TYPE_SALES_TYPE_DESC = "type_salesType_DESC";
	public static final String TYPE_PRODUCT_FAMILY_DESC = "type_productFamily_DESC";
	public static final String TYPE_WARE_HOUSE_DESC = "type_warehouse_DESC";
	public static final String TYPE_SORT_DESC = "type_sort_DESC";
	public static final String TYPE_PRODUCT_TYPE_DESC = "type_productType_DESC";

	private LinearLayout ll_filter_time_root_container;

	private LinearLayout ll_filter_product_type_root_container;
	private LinearLayout ll_filter_product_type_container;

	private LinearLayout ll_filter_sales_type_root_container;
	private LinearLayout ll_filter_sales_type_container;

	private LinearLayout ll_filter_order_root_container;
	private LinearLayout ll_filter_order_container;

	private LinearLayout ll_filter_product_family_root_container;
	private LinearLayout ll_filter_product_family_container;

	private LinearLayout ll_filter_warehouse_root_container;
	private LinearLayout ll_filter_warehouse_container;

	private LinearLayout filter_start_date_container;
	private LinearLayout filter_end_date_container;

	private TextView tv_filter_start_date;
	private TextView tv_filter_end_date;

	/**
	 * Months are held 1-based (January = 1), while DatePickerDialog works 0-based, hence month - 1
	 * when a picker is built and monthOfYear + 1 when it reports back.
	 */
	private int year, month, day;
	private int endYear, endMonth, endDay;
	private MainTraderModel mainTraderModel;
	private FilterEntity filterEntity;
	private LinearLayout ll_root_view;
	/**
	 * These are formatted with the filter_date_time_true resource; valudate parses them as
	 * yyyy-MM-dd and initValue splits them on '-' into year, month and day.
	 */
	protected String startDate;
	protected String endDate;
	private OnFilterFinishListener onFilterFinishListener;

	/**
	 * Enables date, product family, product type, sales type and warehouse, without sort.
	 */
	public static Bundle getSalesStatisticsBundle() {
		Bundle bundle = new Bundle();
		bundle.putString(TYPE_DATE, TYPE_DATE);
		bundle.putString(TYPE_PRODUCT_FAMILY, TYPE_PRODUCT_FAMILY);
		bundle.putString(TYPE_PRODUCT_TYPE, TYPE_PRODUCT_TYPE);
		bundle.putString(TYPE_SALES_TYPE, TYPE_SALES_TYPE);
		bundle.putString(TYPE_WARE_HOUSE, TYPE_WARE_HOUSE);
		return bundle;
	}

	/**
	 * Same sections as the sales statistics set, with sort in place of warehouse.
	 */
	public static Bundle getCustomerRankBundle() {
		Bundle bundle = new Bundle();
		bundle.putString(TYPE_DATE, TYPE_DATE);
		bundle.putString(TYPE_PRODUCT_FAMILY, TYPE_PRODUCT_FAMILY);
		bundle.putString(TYPE_PRODUCT_TYPE, TYPE_PRODUCT_TYPE);
		bundle.putString(TYPE_SALES_TYPE, TYPE_SALES_TYPE);
		bundle.putString(TYPE_SORT, TYPE_SORT);
		return bundle;
	}

	/**
	 * Enables only the date range and sales type sections.
	 */
	public static Bundle getSalesmanStatisticsBundle() {
		Bundle bundle = new Bundle();
		bundle.putString(TYPE_DATE, TYPE_DATE);
		bundle.putString(TYPE_SALES_TYPE, TYPE_SALES_TYPE);
		return bundle;
	}

	/**
	 * Enables date, product family, product type and sort, without sales type or warehouse.
	 */
	public static Bundle getGroupRankBundle() {
		Bundle bundle = new Bundle();
		bundle.putString(TYPE_DATE, TYPE_DATE);
		bundle.putString(TYPE_PRODUCT_FAMILY, TYPE_PRODUCT_FAMILY);
		bundle.putString(TYPE_PRODUCT_TYPE, TYPE_PRODUCT_TYPE);
		bundle.putString(TYPE_SORT, TYPE_SORT);
		return bundle;
	}

	/**
	 * Called back only when the confirm button passes validation; with no listener set the screen
	 * still closes and the result is dropped.
	 */
	public void setOnFilterFinishListener(
			OnFilterFinishListener onFilterFinishListener) {
		this.onFilterFinishListener = onFilterFinishListener;
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initComponents must run before initDatePick, which writes into the date text views it
		// looks up. The model must exist before loadData, because loadData does nothing while
		// mainTraderModel is null.
		this.rootView = inflater.inflate(R.layout.filter, null);
		initComponents();
		initDatePick();
		mainTraderModel = new MainTraderModel(this, getActivity(),
				getRequestQueue());
		// The first load shows a loading indicator; onRefreshPage repeats the same request without
		// it.
		loadData(MainTraderModel.ACTION_GET_BASE_FILTERS, true);
		return rootView;
	}

	/**
	 * Needs non-null arguments. Until a successful response in handleMessage assigns filterEntity
	 * (or after the request failed), every section reports no choice.
	 */
	private Bundle getResultBundle() {
		// Only sections enabled in these arguments get keys in the result, so a caller reads just
		// the keys its factory bundle switched on.
		Bundle bundle = getArguments();

		Bundle resultbundle = new Bundle();

		// The current date strings are sent whether or not the user opened a picker, so an
		// untouched range reports today to today (from initDatePick) or the dates restored from
		// queryConditions.
		if (bundle.containsKey(TYPE_DATE)) {
			Bundle date = new Bundle();
			date.putString(TYPE_DATE_KEY_START, startDate);
			date.putString(TYPE_DATE_KEY_END, endDate);
			resultbundle.putParcelable(TYPE_DATE, date);
		}
		if (bundle.containsKey(TYPE_PRODUCT_FAMILY)) {

			// Single choice: the first checked item wins and the loop stops. The row click
			// handlers keep at most one item checked, and an empty code and name stand for "no
			// choice".
			if (filterEntity != null && filterEntity.getProductFamily() != null
					&& filterEntity.getProductFamily().size() != 0) {
				int count = filterEntity.getProductFamily().size();
				boolean isCheck = false;
				for (int i = 0; i < count; i++) {
					FilterItemEntity item = filterEntity.getProductFamily().get(
							i);
					if (item.isChecked()) {

						isCheck = true;

						resultbundle.putString(TYPE_PRODUCT_FAMILY,
								item.getCode());

						resultbundle.putString(TYPE_PRODUCT_FAMILY_DESC,
								item.getName());
						break;
					}
				}
				if (!isCheck) {
					resultbundle.putString(TYPE_PRODUCT_FAMILY, "");
					resultbundle.putString(TYPE_PRODUCT_FAMILY_DESC, "");

				}
			} else {
				resultbundle.putString(TYPE_PRODUCT_FAMILY, "");
				resultbundle.putString(TYPE_PRODUCT_FAMILY_DESC, "");
			}
		}

		if (bundle.containsKey(TYPE_SORT)) {

			if (filterEntity != null && filterEntity.getSort() != null
					&& filterEntity.getSort().size() != 0) {
				int count = filterEntity.getSort().size();
				boolean isCheck = false;
				for (int i = 0; i < count; i++) {
					FilterItemEntity item = filterEntity.getSort().get(i);
					if (item.isChecked()) {

						isCheck = true;

						resultbundle.putString(TYPE_SORT, item.getCode());

						resultbundle.putString(TYPE_SORT_DESC, item.getName());
						break;
					}
				}
				// With options loaded but none checked, the sort falls back to the code "amount"
				// with an empty description; with no options at all both values are empty strings.
				if (!isCheck) {
					resultbundle.putString(TYPE_SORT, "amount");
					resultbundle.putString(TYPE_SORT_DESC, "");
				}
			} else {
				resultbundle.putString(TYPE_SORT, "");
				resultbundle.putString(TYPE_SORT_DESC, "");
			}
		}

		// Works like the product family section: the first checked warehouse, or empty strings
		// when there is none.
		if (bundle.containsKey(TYPE_WARE_HOUSE)) {

			if (filterEntity != null && filterEntity.getWarehouse() != null
					&& filterEntity.getWarehouse().size() != 0) {
				int count = filterEntity.getWarehouse().size();
				boolean isCheck = false;
				for (int i = 0; i < count; i++) {
					FilterItemEntity item = filterEntity.getWarehouse().get(i);
					if (item.isChecked()) {

						isCheck = true;

						resultbundle.putString(TYPE_WARE_HOUSE, item.getCode());

						resultbundle.putString(TYPE_WARE_HOUSE_DESC,
								item.getName());
						break;
					}
				}
				if (!isCheck) {
					resultbundle.putString(TYPE_WARE_HOUSE, "");
					resultbundle.putString(TYPE_WARE_HOUSE_DESC, "");
				}
			} else {
				resultbundle.putString(TYPE_WARE_HOUSE, "");
				resultbundle.putString(TYPE_WARE_HOUSE_DESC, "");
			}
		}

		if (bundle.containsKey(TYPE_PRODUCT_TYPE)) {

			// Multi-choice: the codes of every checked item are gathered in list order. With items
			// 0 and 2 of three checked, both arrays hold two entries, the codes at index 0 and the
			// names at index 0.
			if (filterEntity != null && filterEntity.getProductType() != null
					&& filterEntity.getProductType().size() != 0) {
				int count = filterEntity.getProductType().size();
				ArrayList<FilterItemEntity> list = new ArrayList<FilterItemEntity>();
				for (int i = 0; i < count; i++) {
					FilterItemEntity item = filterEntity.getProductType().get(i);
					if (item.isChecked()) {
						list.add(item);
					}
				}

				// When options exist but none is checked, both arrays are empty, not null, so a
				// caller can tell "nothing picked" from "no options".
				String[] array = new String[list.size()];

				String[] array_DESC = new String[list.size()];

				for (int i = 0; i < list.size(); i++) {
					array[i] = list.get(i).getCode();

					array_DESC[i] = list.get(i).getName();
				}

				resultbundle.putStringArray(TYPE_PRODUCT_TYPE, array);

				resultbundle.putStringArray(TYPE_PRODUCT_TYPE_DESC, array_DESC);

			} else {
				// Without options the code key is stored as null, and no _DESC key is written at
				// all.
				resultbundle.putStringArray(TYPE_PRODUCT_TYPE, null);
			}
		}

		// Same gathering as the product type section, over the sales type options.
		if (bundle.containsKey(TYPE_SALES_TYPE)) {
			if (filterEntity != null && filterEntity.getSalesType() != null
					&& filterEntity.getSalesType().size() != 0) {
				int count = filterEntity.getSalesType().size();
				ArrayList<FilterItemEntity> list = new ArrayList<FilterItemEntity>();
				for (int i = 0; i < count; i++) {
					FilterItemEntity item = filterEntity.getSalesType().get(i);
					if (item.isChecked()) {
						list.add(item);
					}
				}

				String[] array = new String[list.size()];

				String[] array_DESC = new String[list.size()];

				for (int i = 0; i < list.size(); i++) {
					array[i] = list.get(i).getCode();

					array_DESC[i] = list.get(i).getName();
				}

				resultbundle.putStringArray(TYPE_SALES_TYPE, array);

				resultbundle.putStringArray(TYPE_SALES_TYPE_DESC, array_DESC);

			} else {
				resultbundle.putStringArray(TYPE_SALES_TYPE, null);
			}
		}
		// Writes the full result at error log level on every confirm.
		Log.e("getRestu", resultbundle.toString());
		return resultbundle;
	}

	@Override
	protected void bidaOnClick(View v) {
		@SuppressWarnings("unused")
		String dateTime = getString(R.string.filter_date_time);

		// Declared final because both anonymous date listeners below capture it.
		final String dateTimeTrue = getString(R.string.filter_date_time_true);
		switch (v.getId()) {
		case R.id.filter_start_date_container:

			// The dialog opens at the stored start date; a stored month of 3 is passed as 2, which
			// the dialog reads as March.
			DatePickerDialog startDialog = new DatePickerDialog(
					getActivity(),
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							FilterFragment.this.year = year;
							// The unqualified month and day below resolve to these just-updated
							// fields, because only year is shadowed by a parameter.
							FilterFragment.this.month = monthOfYear + 1;
							FilterFragment.this.day = dayOfMonth;
							startDate = String.format(dateTimeTrue, year,
									month, day);
							tv_filter_start_date.setText(StringUtil
									.formatDateCN(startDate));
						}
					}, year, month - 1, day);
			startDialog.show();

			break;
		// Mirrors the start picker, but writes the end fields and endDate.
		case R.id.filter_end_date_container:
			DatePickerDialog endDialog = new DatePickerDialog(getActivity(),
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							FilterFragment.this.endYear = year;
							FilterFragment.this.endMonth = monthOfYear + 1;
							FilterFragment.this.endDay = dayOfMonth;
							endDate = String.format(dateTimeTrue, year,
									endMonth, dayOfMonth);
							tv_filter_end_date.setText(StringUtil
									.formatDateCN(endDate));
						}
					}, endYear, endMonth - 1, endDay);
			endDialog.show();
			break;
		// Confirm: an invalid range shows a prompt and keeps the screen open. Otherwise the result
		// is built while the arguments and views are still in place, handed to the listener and
		// only then is the screen left.
		case R.id.btn_nav_header_right:
			if (valudate()) {
				Bundle bundle = getResultBundle();
				if (onFilterFinishListener != null) {
					onFilterFinishListener.onFilterFinish(bundle);
				}
				getActivity().onBackPressed();
			}
			break;
		}
	}

	@Override
	protected void bidaonItemClick(AdapterView<?> parent, View view,
			int position, long id) {

	}

	/**
	 * Refreshing re-requests the filter options without the loading indicator; a successful reply
	 * rebuilds every section through initValue.
	 */
	@Override
	public void onRefreshPage() {
		loadData(MainTraderModel.ACTION_GET_BASE_FILTERS, false);
	}

	@Override
	protected void refreshData() {

	}

	@Override
	protected void LoadMoreData() {

	}

	@Override
	public boolean handleMessage(Message msg) {
		// The progress dialog is closed before either outcome is handled, so a failure does not
		// leave it on screen.
		mainTraderModel.dismissProgressDialog();
		// On success msg.obj carries the FilterEntity; on failure it carries a message string, and
		// an empty message shows no toast.
		if (msg.arg1 == BIDABaseModel.SUCCEED) {
			filterEntity = (FilterEntity) msg.obj;
			initValue();
		} else {
			String message = (String) msg.obj;
			if (!TextUtils.isEmpty(message)) {
				showPrompt(getActivity(), TYPE_TOAST,
						message, null);
			}
		}
		// Returning false lets the Handler also run its own handleMessage after this callback.
		return false;
	}

	private void initValue() {
		Bundle bundle = getArguments();
		// An optional JSON string with an earlier choice. It is read under the keys startDate,
		// endDate, productFamilyCode, sort, warehouseCode, productTypeCode and salesTypeCode.
		String jstring = bundle.getString("queryConditions");
		// A reload builds every section again, so the rows of an earlier load go first.
		ll_filter_product_family_container.removeAllViews();
		ll_filter_order_container.removeAllViews();
		ll_filter_warehouse_container.removeAllViews();
		ll_filter_product_type_container.removeAllViews();
		ll_filter_sales_type_container.removeAllViews();

		// JSONObject.getString throws when a key is absent, which jumps to the catch below and
		// skips every section not yet built; the root view is still revealed afterwards.
		try {
			JSONObject queryConditions = null;
			if (!TextUtils.isEmpty(jstring)) {
				queryConditions = new JSONObject(jstring);
			}
			// Without queryConditions the dates keep the today values that initDatePick set.
			if (bundle.containsKey(TYPE_DATE)) {
				ll_filter_time_root_container.setVisibility(View.VISIBLE);

				if (null != queryConditions) {
					startDate = queryConditions.getString("startDate");
					endDate = queryConditions.getString("endDate");

					tv_filter_start_date.setText(StringUtil
							.formatDateCN(startDate));
					tv_filter_end_date.setText(StringUtil
							.formatDateCN(endDate));
					// The pickers open at the dates shown (yyyy-MM-dd), not at today.
					String[] start = startDate.split("-");
					String[] end = endDate.split("-");
					// A string split into three numeric parts yields year, month (already 1-based,
					// matching the fields) and day; any other shape makes parseInt or the array
					// access fail.
					year = Integer.parseInt(start[0]);
					month = Integer.parseInt(start[1]);
					day = Integer.parseInt(start[2]);
					endYear = Integer.parseInt(end[0]);
					endMonth = Integer.parseInt(end[1]);
					endDay = Integer.parseInt(end[2]);
				}
			} else {
				ll_filter_time_root_container.setVisibility(View.GONE);

			}
			// filterEntity is non-null here because initValue runs only after a successful reply
			// has assigned it. A section is hidden again when the server sent no options for it.
			if (bundle.containsKey(TYPE_PRODUCT_FAMILY)) {
				ll_filter_product_family_root_container
						.setVisibility(View.VISIBLE);

				if (filterEntity.getProductFamily() == null
						|| filterEntity.getProductFamily().size() == 0) {
					ll_filter_product_family_root_container
							.setVisibility(View.GONE);
				} else {
					// Pre-check: the first option whose code equals productFamilyCode is checked
					// and the search stops; an empty or unmatched code checks nothing.
					if (null != queryConditions) {
						String productFamilyCode = queryConditions
								.getString("productFamilyCode");

						int count = filterEntity.getProductFamily().size();

						for (int i = 0; i < count; i++) {
							if (!TextUtils.isEmpty(productFamilyCode)
									&& productFamilyCode.equals(filterEntity
											.getProductFamily().get(i)
											.getCode())) {
								filterEntity.getProductFamily().get(i)
										.setChecked(true);
								break;
							}
						}
					}

					// Rows are added in list order with their index as position, so the Nth child
					// of the container matches the Nth list item, which the single-choice click
					// handlers rely on.
					int count = filterEntity.getProductFamily().size();
					for (int i = 0; i < count; i++) {
						constructComponent(
								filterEntity.getProductFamily().get(i), i,
								TYPE_PRODUCT_FAMILY);
					}
				}
			} else {
				ll_filter_product_family_root_container.setVisibility(View.GONE);
			}
			// Pre-checking and row building work as in the product family section, keyed by
			// "sort".
			if (bundle.containsKey(TYPE_SORT)) {
				ll_filter_order_root_container.setVisibility(View.VISIBLE);
				if (filterEntity.getSort() == null
						|| filterEntity.getSort().size() == 0) {
					ll_filter_order_root_container.setVisibility(View.GONE);
				} else {

					if (null != queryConditions) {
						String sort = queryConditions.getString("sort");

						int count = filterEntity.getSort().size();

						for (int i = 0; i < count; i++) {
							if (!TextUtils.isEmpty(sort)
									&& sort.equals(filterEntity.getSort()
											.get(i).getCode())) {
								filterEntity.getSort().get(i).setChecked(true);
								break;
							}
						}
					}
					int count = filterEntity.getSort().size();
					for (int i = 0; i < count; i++) {
						constructComponent(filterEntity.getSort().get(i), i,
								TYPE_SORT);
					}
				}
			} else {
				ll_filter_order_root_container.setVisibility(View.GONE);
			}
			// Pre-checking and row building work as in the product family section, keyed by
			// "warehouseCode".
			if (bundle.containsKey(TYPE_WARE_HOUSE)) {
				ll_filter_warehouse_root_container.setVisibility(View.VISIBLE);
				if (filterEntity.getWarehouse() == null
						|| filterEntity.getWarehouse().size() == 0) {
					ll_filter_warehouse_root_container.setVisibility(View.GONE);
				} else {

					if (null != queryConditions) {
						String warehouseCode = queryConditions
								.getString("warehouseCode");

						int count = filterEntity.getWarehouse().size();

						for (int i = 0; i < count; i++) {
							if (!TextUtils.isEmpty(warehouseCode)
									&& warehouseCode.equals(filterEntity
											.getWarehouse().get(i).getCode())) {
								filterEntity.getWarehouse().get(i)
										.setChecked(true);
								break;
							}
						}
					}
					int count = filterEntity.getWarehouse().size();
					for (int i = 0; i < count; i++) {
						constructComponent(filterEntity.getWarehouse().get(i),
								i, TYPE_WARE_HOUSE);
					}
				}
			} else {
				ll_filter_warehouse_root_container.setVisibility(View.GONE);
			}
			if (bundle.containsKey(TYPE_PRODUCT_TYPE)) {
				ll_filter_product_type_root_container.setVisibility(View.VISIBLE);
				if (filterEntity.getProductType() == null
						|| filterEntity.getProductType().size() == 0) {
					ll_filter_product_type_root_container.setVisibility(View.GONE);
				} else {

					if (null != queryConditions) {
						String productTypeCode = queryConditions
								.getString("productTypeCode");

						// A comma-separated list of codes: for "A,B" the options coded A and B are
						// both checked, and empty parts such as the middle of "A,,B" are skipped.
						if (!TextUtils.isEmpty(productTypeCode)) {

							String[] array = productTypeCode.split(",");

							int count = filterEntity.getProductType().size();

							for (int j = 0; j < array.length; j++) {
								String child = array[j];
								for (int i = 0; i < count; i++) {
									if (!TextUtils.isEmpty(child)
											&& child.equals(filterEntity
													.getProductType().get(i)
													.getCode())) {
										filterEntity.getProductType().get(i)
												.setChecked(true);
										break;
									}
								}
							}
						}
					}
					int count = filterEntity.getProductType().size();
					for (int i = 0; i < count; i++) {
						constructComponent(filterEntity.getProductType()
								.get(i), i, TYPE_PRODUCT_TYPE);
					}
				}

			} else {
				ll_filter_product_type_root_container.setVisibility(View.GONE);
			}
			// Pre-checking and row building work as in the product type section, keyed by
			// "salesTypeCode".
			if (bundle.containsKey(TYPE_SALES_TYPE)) {
				ll_filter_sales_type_root_container.setVisibility(View.VISIBLE);
				if (filterEntity.getSalesType() == null
						|| filterEntity.getSalesType().size() == 0) {
					ll_filter_sales_type_root_container.setVisibility(View.GONE);
				} else {

					if (null != queryConditions) {
						String salesTypeCode = queryConditions
								.getString("salesTypeCode");

						if (!TextUtils.isEmpty(salesTypeCode)) {

							String[] array = salesTypeCode.split(",");

							int count = filterEntity.getSalesType().size();

							for (int j = 0; j < array.length; j++) {

								String child = array[j];

								for (int i = 0; i < count; i++) {

									if (!TextUtils.isEmpty(child)
											&& child.equals(filterEntity
													.getSalesType().get(i)
													.getCode())) {
										filterEntity.getSalesType().get(i)
												.setChecked(true);
										break;
									}

								}
							}
						}
					}
					int count = filterEntity.getSalesType().size();
					for (int i = 0; i < count; i++) {
						constructComponent(filterEntity.getSalesType().get(i),
								i, TYPE_SALES_TYPE);
					}
				}

			} else {
				ll_filter_sales_type_root_container.setVisibility(View.GONE);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reveals the screen that initComponents left INVISIBLE, so the sections appear only once
		// they are filled.
		ll_root_view.setVisibility(View.VISIBLE);
	}

	private void constructComponent(final FilterItemEntity item,
			final int position, final String type) {
		// Each option becomes one filter_item row; position is its index in the option list of its
		// section.
		View view = View.inflate(getActivity(), R.layout.filter_item, null);

		TextView tv_filter__name = (TextView) view
				.findViewById(R.id.tv_filter__name);

		final ImageButton cb_filter_check_status = (ImageButton) view
				.findViewById(R.id.cb_filter_check_status);
		// Only checked rows get the selection image at build time; unchecked rows keep whatever
		// image the layout defines.
		if (item.isChecked()) {
			cb_filter_check_status.setImageResource(R.drawable.multi_select);
		}
		tv_filter__name.setText(item.getName());

		// Multi-choice rows toggle only their own item and icon, so any number can be checked.
		if (TYPE_PRODUCT_TYPE.equals(type) || TYPE_SALES_TYPE.equals(type)) {
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					boolean ischecked = (!item.isChecked()) ? true : false;
					item.setChecked(ischecked);
					if (ischecked) {
						cb_filter_check_status
								.setImageResource(R.drawable.multi_select);
					} else {
						cb_filter_check_status.setImageResource(0);
					}

				}
			});
			if (TYPE_PRODUCT_TYPE.equals(type)) {

				ll_filter_product_type_container.addView(view);
			} else {
				ll_filter_sales_type_container.addView(view);
			}
		} else if (TYPE_PRODUCT_FAMILY.equals(type)) {
			// Single-choice: a tap walks every row of the container and treats child 2 of each row
			// as its ImageButton, so the filter_item child order must stay fixed. The tapped row
			// toggles and every other row is cleared, so tapping the checked row leaves none
			// checked.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int count = ll_filter_product_family_container
							.getChildCount();
					for (int i = 0; i < count; i++) {
						LinearLayout liview = (LinearLayout) ll_filter_product_family_container
								.getChildAt(i);

						ImageButton checkBox = (ImageButton) liview
								.getChildAt(2);
						if (i == position) {
							boolean previous = filterEntity.getProductFamily()
									.get(i).isChecked();
							if (!previous) {
								checkBox.setImageResource(R.drawable.multi_select);
								filterEntity.getProductFamily().get(i)
										.setChecked(true);
							} else {
								checkBox.setImageResource(0);
								filterEntity.getProductFamily().get(i)
										.setChecked(false);
							}

						} else {
							checkBox.setImageResource(0);
							filterEntity.getProductFamily().get(i)
									.setChecked(false);
						}
					}

				}
			});

			ll_filter_product_family_container.addView(view);
		} else if (TYPE_SORT.equals(type)) {
			// Same single-choice behaviour over the sort rows and filterEntity.getSort().
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					int count = ll_filter_order_container.getChildCount();
					for (int i = 0; i < count; i++) {
						LinearLayout liview = (LinearLayout) ll_filter_order_container
								.getChildAt(i);
						ImageButton checkBox = (ImageButton) liview
								.getChildAt(2);
						if (i == position) {
							boolean previous = filterEntity.getSort().get(i)
									.isChecked();
							if (!previous) {
								checkBox.setImageResource(R.drawable.multi_select);
								filterEntity.getSort().get(i).setChecked(true);
							} else {
								checkBox.setImageResource(0);
								filterEntity.getSort().get(i).setChecked(false);
							}

						} else {
							checkBox.setImageResource(0);
							filterEntity.getSort().get(i).setChecked(false);
						}
					}

				}
			});
			ll_filter_order_container.addView(view);
		} else if (TYPE_WARE_HOUSE.equals(type)) {
			// Same single-choice behaviour over the warehouse rows and
			// filterEntity.getWarehouse().
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					int count = ll_filter_warehouse_container.getChildCount();
					for (int i = 0; i < count; i++) {
						LinearLayout liview = (LinearLayout) ll_filter_warehouse_container
								.getChildAt(i);
						ImageButton checkBox = (ImageButton) liview
								.getChildAt(2);
						if (i == position) {
							boolean previous = filterEntity.getWarehouse()
									.get(i).isChecked();
							if (!previous) {
								checkBox.setImageResource(R.drawable.multi_select);
								filterEntity.getWarehouse().get(i)
										.setChecked(true);
							} else {
								checkBox.setImageResource(0);
								filterEntity.getWarehouse().get(i)
										.setChecked(false);
							}

						} else {
							checkBox.setImageResource(0);
							filterEntity.getWarehouse().get(i).setChecked(false);
						}
					}

				}
			});
			ll_filter_warehouse_container.addView(view);
		}
	}

	/**
	 * Looks up every section container once; the click listeners are set on the confirm button and
	 * both date rows, whose ids bidaOnClick handles.
	 */
	private void initComponents() {
		configNavHeaderTitle(rootView, "筛选条件");
		showLeftButton(rootView);
		Button rightButton = (Button) rootView
				.findViewById(R.id.btn_nav_header_right);
		rightButton.setOnClickListener(this);
		rightButton.setText("确定");
		rightButton.setVisibility(View.VISIBLE);

		ll_filter_time_root_container = (LinearLayout) get(R.id.ll_filter_time_root_container);

		ll_filter_product_type_root_container = (LinearLayout) get(R.id.ll_filter_product_type_root_container);
		ll_filter_product_type_container = (LinearLayout) get(R.id.ll_filter_product_type_container);
		ll_filter_sales_type_root_container = (LinearLayout) get(R.id.ll_filter_sales_type_root_container);
		ll_filter_sales_type_container = (LinearLayout) get(R.id.ll_filter_sales_type_container);
		ll_filter_order_root_container = (LinearLayout) get(R.id.ll_filter_order_root_container);
		ll_filter_order_container = (LinearLayout) get(R.id.ll_filter_order_container);

		ll_filter_product_family_root_container = (LinearLayout) get(R.id.ll_filter_product_family_root_container);
		ll_filter_product_family_container = (LinearLayout) get(R.id.ll_filter_product_family_container);

		ll_filter_warehouse_root_container = (LinearLayout) get(R.id.ll_filter_warehouse_root_container);
		ll_filter_warehouse_container = (LinearLayout) get(R.id.ll_filter_warehouse_container);

		filter_start_date_container = (LinearLayout) get(R.id.filter_start_date_container);
		filter_end_date_container = (LinearLayout) get(R.id.filter_end_date_container);
		tv_filter_start_date = (TextView) get(R.id.tv_filter_start_date);
		tv_filter_end_date = (TextView) get(R.id.tv_filter_end_date);
		filter_start_date_container.setOnClickListener(this);
		filter_end_date_container.setOnClickListener(this);

		ll_root_view = (LinearLayout) get(R.id.ll_root_view);

		// INVISIBLE keeps the layout in place while the options load; initValue makes it visible
		// afterwards.
		ll_root_view.setVisibility(View.INVISIBLE);
	}

	/**
	 * Both ends of the range start at today. Each calendar reads the clock separately, and the
	 * months are stored 1-based.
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
		day = startCalendar.get(Calendar.DAY_OF_MONTH);

		endYear = endCalendar.get(Calendar.YEAR);
		endMonth = endCalendar.get(Calendar.MONTH) + 1;
		endDay = endCalendar.get(Calendar.DAY_OF_MONTH);

		// Builds the machine form through the resource pattern, while the text views show the form
		// produced by StringUtil.formatDateCN.
		String dateTimeTrue = getString(R.string.filter_date_time_true);
		startDate = String.format(dateTimeTrue, year, month, day);
		endDate = String.format(dateTimeTrue, endYear, endMonth, endDay);
		tv_filter_start_date.setText(StringUtil.formatDateCN(startDate));
		tv_filter_end_date.setText(StringUtil.formatDateCN(endDate));

	}

	@SuppressLint("SimpleDateFormat")
	private boolean valudate() {
		// If either parse fails its time stays 0. A bad end date with a valid start then counts as
		// start after end and is rejected, and two bad dates (0 and 0) pass.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		long startTime = 0;
		long endTime = 0;
		try {
			startTime = sdf.parse(startDate).getTime();
			endTime = sdf.parse(endDate).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Only a start strictly after the end is refused, so a single-day range with equal dates
		// is accepted.
		if (startTime > endTime) {

			Log.i(TAG, "this is startTime" + startTime + "this is endTime"
					+ endTime);

			showPrompt(getActivity(), promptType,
					getString(R.string.prompt_msg_error), null, false);
			return false;
		}
		return true;
	}

	/**
	 * Sends the logged-in user's id and the stored "md5_password" value as request parameters.
	 * handleMessage expects the outcome in msg.arg1 and msg.obj.
	 */
	private void loadData(int requestId, boolean isShowingLoading) {
		String userId;
		String password;
		if (mainTraderModel != null) {
			LoginEntity loginEntity = getLoginEntity();
			userId = loginEntity.getUser().getUserId();
			password = getUserInfor("md5_password");
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			params.put("password", password);
			mainTraderModel.doRequest(requestId, isShowingLoading, true,
					params, null);
		}
	}

	/**
	 * Receives the bundle built by getResultBundle, whose keys depend on the sections enabled in
	 * the fragment's arguments.
	 */
	public interface OnFilterFinishListener {
		public void onFilterFinish(Bundle bundle);
	}
}
