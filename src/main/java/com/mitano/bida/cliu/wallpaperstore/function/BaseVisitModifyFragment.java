/*
 * Base screen for editing a sales visit: it collects a customer, a salesman, a date, a time and a
 * GPS position into protected fields. init takes the location service from the application object,
 * binds the views and then seeds the date and time from the current clock. initView must run
 * before initDatePick and initTimePick because those two write into tv_date and tv_time. onStart
 * starts locating while no fix has been accepted, and onStop detaches the listener and stops the
 * service. Customer and salesman choices come back through the selection-fragment callbacks, which
 * also fill the filter labels and the visit address.
 */
package com.mitano.bida.cliu.wallpaperstore.function;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.service.LocationService;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.BIDAApplication;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.VisitSalesManEntity;

import java.util.Calendar;
import java.util.Locale;

@SuppressLint("InflateParams")
public class BaseVisitModifyFragment extends BaseMultiPhotosFragment
implements CustomerProfileSelectList.OnselectedListener,VisitSalesManselectFragment.OnselectedSalesmanListener {
	protected LocationService locationService;
	/**
	 * Becomes true only when a fix arrives while the visit address is empty, and nothing here sets
	 * it back. Once true, onStart no longer restarts locating.
	 */
	protected boolean isLocated = false;
	protected boolean isLocated(){
		return isLocated;
	}
	protected LinearLayout ll_filter_salesman_container;
	protected LinearLayout ll_filter_customer_container;
	protected ImageButton ibtn_salesman;
	protected ImageButton ibtn_customer;
	protected TextView tv_filter_salesman;
	protected TextView tv_filter_customer;
	protected TextView tv_visit_gps_locate;
	protected TextView tv_visit_address;
	protected TextView et_mark;
	protected Button tv_date;
	protected Button tv_time;
	protected CustomerProfileEntity customerProfileEntity;
	protected VisitSalesManEntity visitSalemanEntity;
	/**
	 * month is kept 1-based (1–12), unlike Calendar.MONTH, so every date string can use it
	 * directly.
	 */
	protected int year;
	protected int month;
	protected int day;
	protected int hour;
	protected int minute;
	/**
	 * date holds "yyyy-MM-dd" and time holds "HH:mm", each zero-padded to two digits per field.
	 */
	protected String date;
	protected String time;
	/**
	 * Both stay 0.0 until mListener accepts a location.
	 */
	protected double lat = 0.0d;
	protected double lng = 0.0d;
	@Override
	protected void init() {
		// The location service comes first so that onStart, which runs after the view exists, can
		// register on it.
		locationService = ((BIDAApplication) getActivity().getApplication()).locationService;
		initView();
		initDatePick();
		initTimePick();
	}
	
	@Override
	protected void initView(){
		super.initView();
		ll_filter_salesman_container = (LinearLayout)get(R.id.ll_filter_salesman_container);
		tv_visit_gps_locate = (TextView)get(R.id.tv_visit_gps_locate);
		ibtn_customer = (ImageButton)get(R.id.ibtn_customer);
		ibtn_customer.setOnClickListener(this);
		ibtn_salesman = (ImageButton)get(R.id.ibtn_salesman);
		ibtn_salesman.setOnClickListener(this);
		// The salesman picker row starts hidden.
		ll_filter_salesman_container.setVisibility(View.GONE);
		tv_filter_customer = (TextView)get(R.id.tv_filter_customer);
		tv_filter_salesman = (TextView)get(R.id.tv_filter_salesman);
		tv_visit_address  = (TextView)get(R.id.tv_visit_address);
		et_mark  = (TextView)get(R.id.et_mark);
		tv_date = (Button)get(R.id.tv_date);
		tv_date.setOnClickListener(this);
		tv_time = (Button)get(R.id.tv_time);
		tv_time.setOnClickListener(this);
		
		updateGridView();
	}
	
	@Override
	public void onStop() {
		// Removing the listener before stopping means no further fixes reach mListener once the
		// fragment is no longer visible.
		locationService.unregisterListener(mListener); //注销掉监听
		locationService.stop(); //停止定位服务
		super.onStop();
	}
	
	protected BDLocationListener mListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Null results and server, network or criteria failures are dropped and leave lat/lng
            // unchanged. All other location types are accepted.
            if (null != location && location.getLocType() != BDLocation.TypeServerError
            		&& location.getLocType() != BDLocation.TypeNetWorkException
            		&& location.getLocType() != BDLocation.TypeCriteriaException) {
            	lat = location.getLatitude();
            	lng = location.getLongitude();
            	// Fixes always refresh lat/lng, but the GPS label and isLocated change only while
            	// no address is shown. After onSelected fills the address from a customer, later
            	// fixes no longer touch the label.
            	if(TextUtils.isEmpty(tv_visit_address.getText())){
            		tv_visit_gps_locate.setText(location.getAddrStr());
                	isLocated = true;
            	}
            }
        }

    };
    @Override
    public void getReverseGeoCode(LatLng latLng, OnGetGeoCoderResultListener onGetGeoCoderResultListener) {
    	// A new GeoCoder is created for each call, and the reverse-geocode result arrives
    	// asynchronously through the supplied listener.
    	GeoCoder geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(onGetGeoCoderResultListener);
        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
        reverseGeoCodeOption.location(latLng);
        geoCoder.reverseGeoCode(reverseGeoCodeOption);

    }
	@Override
	public void onStart() {
		super.onStart();
		// Skipping this block when already located keeps a returning screen from requesting a
		// fresh fix.
		if(!isLocated){
			locationService.registerListener(mListener);
			int locationMode = 0;
	        if (locationMode == 0) {
	            locationService.setLocationOption(locationService.getDefaultLocationClientOption());
	        } else if (locationMode == 1) {
	            locationService.setLocationOption(locationService.getOption());
	        }
			locationService.start();
		}
	}
	protected void initDatePick(){
		Calendar startCalendar = Calendar.getInstance(Locale.CHINESE);
		long startTimeMils = System.currentTimeMillis();
		startCalendar.setTimeInMillis(startTimeMils);
		year = startCalendar.get(Calendar.YEAR);
		month = startCalendar.get(Calendar.MONTH);

		month++;// 切记加1.

		day = startCalendar.get(Calendar.DATE);
		// Example: 5 March 2024 gives month 3 and day 5, so monthStr "03", dayStr "05" and date
		// "2024-03-05".
		String monthStr = month+"";
		if(month<10){
			monthStr = "0" + monthStr;
		}
		String dayStr = day+"";
		if(day<10){
			dayStr = "0" + dayStr;
		}
		// This value of time is overwritten by initTimePick, which init calls right after this
		// method.
		time = monthStr + ":" + dayStr;
		date = year + "-" + monthStr + "-" + dayStr;
		tv_date.setText(date);
	}
	protected void initTimePick(){
		Calendar startCalendar = Calendar.getInstance(Locale.CHINESE);
		long startTimeMils = System.currentTimeMillis();
		startCalendar.setTimeInMillis(startTimeMils);
		// HOUR_OF_DAY is 0–23. For example, 9:05 becomes "09:05".
		hour = startCalendar.get(Calendar.HOUR_OF_DAY);
		minute = startCalendar.get(Calendar.MINUTE);
		String hourStr = hour+"";
		if(hour<10){
			hourStr = "0" + hourStr;
		}
		String minuteStr = minute+"";
		if(minute<10){
			minuteStr = "0" + minuteStr;
		}
		time = hourStr + ":" + minuteStr;
		tv_time.setText(time);
	}
	@Override
	protected void bidaOnClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_customer:
			// The current selection, possibly null, is passed under its key, and the user's choice
			// returns through onSelected.
			CustomerProfileSelectList customerProfileSelectList 
			= new CustomerProfileSelectList();
			customerProfileSelectList.setOnSelectedListener(this);
			Bundle bundle = new Bundle();
			bundle.putSerializable("customer_profile_entity", customerProfileEntity);//传递一个customerProfileEntity对象		
			startFragment(customerProfileSelectList,bundle);
			break;
		case R.id.ibtn_salesman:
			// Same pattern as the customer picker, with the result returning through
			// onSelectedSalesman.
			VisitSalesManselectFragment visitSalesManselectFragment 
			= new VisitSalesManselectFragment();
			visitSalesManselectFragment.setOnSelectedSalesmanListener(this);
			Bundle bundle3 = new Bundle();
			bundle3.putSerializable("visit_salesman_entity", visitSalemanEntity);//传递一个visitSalemanEntity对象		
			startFragment(visitSalesManselectFragment,bundle3);
			break;
		case R.id.tv_date:
			DatePickerDialog startDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear,
						int dayOfMonth) {
					// The listener's year parameter shadows the field, hence the qualified
					// assignment. The month goes back to 1-based before the string is built the
					// same way as in initDatePick.
					BaseVisitModifyFragment.this.year = year;
					BaseVisitModifyFragment.this.month = monthOfYear + 1;
					BaseVisitModifyFragment.this.day = dayOfMonth;
					String monthStr = month+"";
					if(month<10){
						monthStr = "0" + monthStr;
					}
					String dayStr = day+"";
					if(day<10){
						dayStr = "0" + dayStr;
					}
					date = year + "-" + monthStr + "-" + dayStr;
					tv_date.setText(date);
					
				}
			}, year, month - 1, day);// 减一，切记。
			startDialog.show();
			break;
		case R.id.tv_time:
			// The dialog opens on the stored hour and minute in 24-hour mode, where arg1 is the
			// hour (0–23) and arg2 is the minute.
			TimePickerDialog timeDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker arg0, int arg1, int arg2) {
					hour = arg1;
					minute = arg2;
					String hourStr = hour+"";
					if(hour<10){
						hourStr = "0" + hourStr;
					}
					String minuteStr = minute+"";
					if(minute<10){
						minuteStr = "0" + minuteStr;
					}
					time = hourStr + ":" + minuteStr;
					tv_time.setText(time);
				}

			}, hour, minute, true);
			timeDialog.show();
		
			break;
		default:
			break;
		}
	}

	@Override
	public void onSelected(CustomerProfileEntity customerProfileEntity) {
		this.customerProfileEntity = customerProfileEntity;
		if (this.customerProfileEntity!=null) {
			tv_filter_customer.setText(this.customerProfileEntity.getShortName());
			tv_visit_address.setText(this.customerProfileEntity.getAddress());
		}else {
			tv_filter_customer.setText("");
		}
	}
	@Override
	public void onSelectedSalesman(
			VisitSalesManEntity visitSalemanEntity) {
		this.visitSalemanEntity = visitSalemanEntity;
		if (this.visitSalemanEntity!=null) {
			tv_filter_salesman.setText(this.visitSalemanEntity.getName());
		}else {
			tv_filter_salesman.setText("");
		}
	}
	/**
	 * The remaining overrides satisfy the base class and do nothing here.
	 */
	@Override
	protected void handleAvatar(String url, Bitmap bm, int status) {
	}
	@Override
	public void onRefreshPage() {
	}
	@Override
	protected void bidaonItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		
	}
	@Override
	protected void refreshData() {
	}
	@Override
	protected void LoadMoreData() {
	}

}
