/*
 * Lists a trader's orders between a start and an end date and starts cancel or payment from a row.
 * Both dates default to a seven-day window ending today and are changed through date pickers. The
 * query button and pulls in either direction send the same order-list request. Replies come back
 * in handleMessage, where the last successful reply is kept in mqb. The adapter calls pay(), which
 * records the row and, by status, fetches payment parameters or sends a cancel request. A payment
 * reply leads to toPay, which opens PayFragment with the amount and parameters.
 */
package com.mitano.bida.cliu.wallpaperstore.view.main;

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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.adapter.MainQueryOrderListAdapter;
import com.mitano.bida.cliu.wallpaperstore.bdinterface.IPayListener;
import com.mitano.bida.cliu.wallpaperstore.entity.CommonEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.MainQueryOrderEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.MainTraderEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.PaymentEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.MainQueryOrderModel;
import com.mitano.bida.cliu.wallpaperstore.model.ShoppingCartModel;
import com.mitano.bida.cliu.wallpaperstore.ui.pullrefresh.PullToRefreshBase;
import com.mitano.bida.cliu.wallpaperstore.ui.pullrefresh.PullToRefreshListView;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;
import com.mitano.bida.cliu.wallpaperstore.wxapi.PayFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class MainQueryOrderFragment extends BaseFragment implements Handler.Callback, IPayListener {
	private TextView startDate;
	private TextView endDate;
	private Button queryOrder;
    private RelativeLayout rlStartDate;
    private RelativeLayout rlEndDate;
	private PullToRefreshListView mPullRefreshScrollView;
	private ListView pullDownListview;
	private MainQueryOrderListAdapter adapter;
	private MainQueryOrderModel model;
	/**
	 * Last successful order-list reply; item clicks, toPay and isNeedPayDebt read its debt flag
	 * and amount from it.
	 */
	private MainQueryOrderEntity mqb;
	private View emptyView;
	// 客户端信息
	private MainTraderEntity.TraderInfo traderInfo;
	/**
	 * Start date as year, 1-based month and day; the end fields below use the same convention, and
	 * both are sent to the server as text.
	 */
	private int year;
	private int month;
	private int day;
	private int endYear;
	private int endMonth;
	private int endDay;
	private ShoppingCartModel spmodel;
	private boolean showPrice;
	/**
	 * Row and status recorded by pay(); toPay later reads orderInfo for the order total, so pay()
	 * must run before a payment reply arrives.
	 */
	private MainQueryOrderEntity.QueryOrderInfo orderInfo;
	private int orderStatus;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.main_query_order, null);
		emptyView = inflater.inflate(R.layout.empty_list_layout, null);
		initComponent();
		initDatePick();

		// The trader comes from the caller's arguments under "trader_info"; without arguments the
		// fragment shows a prompt and goes back.
		Bundle bundle = getArguments();
		if (bundle != null) {
			traderInfo = (MainTraderEntity.TraderInfo) bundle.getSerializable("trader_info");
		} else {
			showPrompt(getActivity(), TYPE_TOAST, getString(R.string.main_trader_detail_prompt_error_null_data), null);
			getActivity().onBackPressed();
		}

		// The models get this fragment, and their replies are handled in handleMessage by their
		// action constants.
		model = new MainQueryOrderModel(this, getActivity(), getRequestQueue());
		spmodel = new ShoppingCartModel(this, getActivity(), getRequestQueue());
		return rootView;
	}

	private void initComponent() {
		showLeftButton(rootView);
		configNavHeaderTitle(rootView, getString(R.string.order_title));

		startDate = (TextView) get(R.id.start_date);
		endDate = (TextView) get(R.id.end_date);
		queryOrder = (Button) get(R.id.btn_query_order);
        rlStartDate = (RelativeLayout) get(R.id.rl_start_date);
        rlEndDate=(RelativeLayout)get(R.id.rl_end_date);
		mPullRefreshScrollView = (PullToRefreshListView) get(R.id.main_query_order_list);

		queryOrder.setOnClickListener(this);
		rlStartDate.setOnClickListener(this);
        rlEndDate.setOnClickListener(this);

		pullDownListview = mPullRefreshScrollView.getRefreshableView();
	    pullDownListview.setCacheColorHint(0x00000000);
		pullDownListview.setOnItemClickListener(this);

		mPullRefreshScrollView.setEmptyView(emptyView);
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Both pull directions re-run the query for the whole date range without a
				// progress dialog; if validation fails the refresh indicator is simply stopped.
				if (adapter == null || !valudate()) {
					mPullRefreshScrollView.onRefreshComplete();
				} else {
					loadData(MainQueryOrderModel.ACTION_QUERY_ORDER_LIST, false);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (adapter == null || !valudate()) {
					mPullRefreshScrollView.onRefreshComplete();
				} else {
					loadData(MainQueryOrderModel.ACTION_QUERY_ORDER_LIST, false);
				}
			}
		});

		// Starts empty; rows arrive only through the order-list reply in handleMessage.
		adapter = new MainQueryOrderListAdapter(getActivity(), Collections.<MainQueryOrderEntity.QueryOrderInfo> emptyList());
		adapter.setFragment(this);
		adapter.setPayListener(this);
		pullDownListview.setAdapter(adapter);
	}

	@Override
	protected void bidaOnClick(View v) {
		// The date_time format takes year, month and day as three arguments in that order.
		final String dateTime=getString(R.string.date_time);
		switch (v.getId()) {
		case R.id.rl_start_date:
			DatePickerDialog startDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					MainQueryOrderFragment.this.year = year;
					// The picker's month is zero-based, so it is stored plus one and passed back
					// minus one when the dialog opens; a picked month index of 2 is stored as 3.
					month = monthOfYear + 1;
					day = dayOfMonth;
					startDate.setText(String.format(dateTime,year,month,dayOfMonth));
				}
			}, year, month - 1, day);
			startDialog.show();
			break;
		case R.id.rl_end_date:
			DatePickerDialog endDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					endYear = year;
					endMonth = monthOfYear + 1;
					endDay = dayOfMonth;
					endDate.setText(String.format(dateTime,year,endMonth,dayOfMonth));
				}
			}, endYear, endMonth - 1, endDay);
			endDialog.show();
			break;
		case R.id.btn_query_order:
			// Unlike a pull, the button shows a progress dialog while the query runs.
			if (valudate()) {
				loadData(MainQueryOrderModel.ACTION_QUERY_ORDER_LIST, true);
			}
			break;
		}
	}

	private void initDatePick() {
		// 日历控件。中国区
		Calendar startCalendar = Calendar.getInstance(Locale.CHINESE);
		// 604800000 ms is 7 × 24 × 3600 × 1000, so the start date falls seven days before now.
		long startTimeMils = System.currentTimeMillis() - 604800000l;
		startCalendar.setTimeInMillis(startTimeMils);
		Calendar endCalendar = Calendar.getInstance(Locale.CHINESE);
		long endTimeMils = System.currentTimeMillis();
		endCalendar.setTimeInMillis(endTimeMils);

		// 开始时间，七天前
		year = startCalendar.get(Calendar.YEAR);
		month = startCalendar.get(Calendar.MONTH) + 1;
		day = startCalendar.get(Calendar.DAY_OF_MONTH);

		// 结束时间，当前日期
		endYear = endCalendar.get(Calendar.YEAR);
		endMonth = endCalendar.get(Calendar.MONTH) + 1;
		endDay = endCalendar.get(Calendar.DAY_OF_MONTH);

		final String dateTime=getString(R.string.date_time);
		startDate.setText(String.format(dateTime,year,month,day));
		endDate.setText(String.format(dateTime, endYear, endMonth, endDay));
	}

	/**
	 * Converts both dates to milliseconds and accepts the range when start is not after end, so
	 * equal dates pass. On failure it shows an error prompt and returns false.
	 */
	private boolean valudate() {
		boolean isSuc = false;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		long startTime = 0l;
		long endTime = 0l;
		try {
			// Month and day are not zero-padded: month 3 and day 5 give "-3-5", which this pattern
			// still parses. A bound that fails to parse stays 0 for the comparison.
			startTime = sdf.parse(year + "-" + month + "-" + day).getTime();
			endTime = sdf.parse(endYear + "-" + endMonth + "-" + endDay).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (startTime > endTime) {
			Log.i(TAG, "this is startTime" + startTime + "this is endTime" + endTime);
			showPrompt(getActivity(), promptType, getString(R.string.prompt_msg_error), null, false);
		} else {
			isSuc = true;
		}
		return isSuc;
	}

	/**
	 * Credentials and trader ids go into one JSON object and the date range into another. Each
	 * object is sent as a string parameter, and the reply reaches handleMessage under requestId.
	 */
	private void loadData(int requestId, boolean isProgress) {
		LoginEntity loginEntity = getLoginEntity();
		String userId = loginEntity.getUser().getUserId();
		String password = getUserInfor("md5_password");
		JSONObject tokens = new JSONObject();
		JSONObject queryConditions = new JSONObject();
		try {
			tokens.put("userId", userId);
			tokens.put("password", password);
			tokens.put("traderId", traderInfo.getTraderId());
			tokens.put("customerId", traderInfo.getCustomerId());
			// The dates are sent unpadded, in the same form that valudate checked.
			queryConditions.put("startDate", year + "-" + month + "-" + day);
			queryConditions.put("endDate", endYear + "-" + endMonth + "-" + endDay);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("tokens", tokens.toString());
		params.put("queryConditions", queryConditions.toString());
		model.doRequest(requestId, isProgress, true, params, null);
	}

	@Override
	public void onRefreshPage() {
		loadData(MainQueryOrderModel.ACTION_QUERY_ORDER_LIST, false);
	}

	@Override
	protected void bidaonItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The click position is one ahead of the adapter index, so it is reduced before the
		// lookup.
		MainQueryOrderEntity.QueryOrderInfo orderInfo = adapter.getItem(position - 1);
		Bundle bundle = new Bundle();
		bundle.putSerializable(MainQueryOrderEntity.class.getSimpleName(), orderInfo);
		bundle.putSerializable("trader_info", traderInfo);
		// Debt flag and amount come from the last list reply; they are the same for every row.
		bundle.putString("needpaydebt", mqb.getIsNeedPayDebt());
		bundle.putString("debtamount", mqb.getTotalDebtAmount());
		startFragment(new MainQueryOrderDetailFragment(), bundle);
	}

	@Override
	protected void refreshData() {
		if (valudate()) {
			loadData(MainQueryOrderModel.ACTION_QUERY_ORDER_LIST, true);
		}
	}

	@Override
	protected void LoadMoreData() {
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// 查询订单
		case MainQueryOrderModel.ACTION_QUERY_ORDER_LIST:
			int success = msg.arg1;
			if (success == BIDABaseModel.SUCCEED) {
				mqb = (MainQueryOrderEntity) msg.obj;
				if (traderInfo != null) {
					adapter.setTraderInfo(traderInfo);
				}
				// An empty result empties the list and shows a prompt.
				if (mqb.getRows() == null || mqb.getRows().size() == 0) {
					adapter.updateData(mqb.getRows());
					showPrompt(getActivity(), TYPE_TOAST, getString(R.string.order_prompt_error_no_data), null);
				} else {
					// The price flag is read from the reply only when rows exist; otherwise the
					// previous value stays.
					showPrice = mqb.isShowPrice();
					adapter.setShowPrice(showPrice);
					adapter.updateData(mqb.getRows());
				}

			} else {
				String message = (String) msg.obj;
				if (!TextUtils.isEmpty(message)) {
					showPrompt(getActivity(), TYPE_TOAST, message, null);
				}
			}
			// The progress dialog and the pull refresh end on both outcomes.
			model.dismissProgressDialog();
			mPullRefreshScrollView.onRefreshComplete();
			break;
		// 取消订单
		case ShoppingCartModel.ACTION_CANCEL:
			spmodel.dismissProgressDialog();
			int suc = msg.arg1;
			if (suc == BIDABaseModel.SUCCEED) {
				CommonEntity entity = (CommonEntity) msg.obj;
				String message = entity.getMsgstr();
				if (!TextUtils.isEmpty(message)) {
					showPrompt(getActivity(), TYPE_TOAST, message, null);
				}
				// Looks up the fragment registered under this class's name and reloads it, so the
				// list shows the order's new state.
				BaseFragment fragment =(BaseFragment)  findFragment(MainQueryOrderFragment.class.getName());
				fragment.onRefreshPage();
			} else {
				String message = (String) msg.obj;
				if (!TextUtils.isEmpty(message)) {
					showPrompt(getActivity(), TYPE_TOAST, message, null);
				}
			}
			break;
		// 支付方式
		case ShoppingCartModel.ACTION_PAYMENTS:
			spmodel.dismissProgressDialog();
			PaymentEntity paymentEntity = (PaymentEntity) msg.obj;
			if (paymentEntity != null) {
				PaymentEntity.PayParameter payParameter = paymentEntity.getData();
				if (payParameter != null) {
					// The WeChat app id is saved before the availability check runs.
					saveUserInfor("WxpayAppId", payParameter.getWxpayAppId());
					// Counts empty payment ids: one for a missing Alipay id and one for a missing
					// WeChat app id. Only when both are missing (num == 2) is online payment
					// refused.
					int num=0;
					String alipayPID=payParameter.getAlipayPID();
					if (alipayPID== null||"".equals(alipayPID)) {
						num++;
					}
					String wxpayAppId= payParameter.getWxpayAppId();
					if(wxpayAppId==null||"".equals(wxpayAppId) ){
						num++;
					}
					if(num==2){
						Toast.makeText(getActivity(), "暂不支持在线支付", Toast.LENGTH_LONG).show();
						return false; 
					}
					toPay(payParameter);
				} else {
					Toast.makeText(getActivity(), "暂不支持在线支付", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(getActivity(), "暂不支持在线支付", Toast.LENGTH_LONG).show();
			}
		default:
			break;
		}

		return false;
	}

	public void toPay(PaymentEntity.PayParameter payParameter) {
		// Boolean.parseBoolean is true only for "true", in any case. A null or other flag pays the
		// order's total instead of the debt.
		boolean isdebt = Boolean.parseBoolean(mqb.getIsNeedPayDebt());
		double total;
		String payType = "PayOrder";
		if (isdebt == true) {
			// The debt amount is negated, so a debt of "-120.5" yields a total of 120.5 with pay
			// type "PayDebt".
			total = -Double.parseDouble(mqb.getTotalDebtAmount());
			payType = "PayDebt";
		} else {
			total = Double.parseDouble(orderInfo.getTotal());
		}
		PayFragment fragment = new PayFragment();
		fragment.setMainQueryOrderFragment(this);
		Bundle bundle = new Bundle();
		bundle.putDouble("total", total);
		bundle.putSerializable("trader_info", traderInfo);
		bundle.putSerializable(MainQueryOrderEntity.class.getSimpleName(), orderInfo);
		bundle.putString("paytype", payType);
		// "PayOrder" always carries the order's own total, even when the payable total is the
		// debt.
		bundle.putDouble("PayOrder", Double.parseDouble(orderInfo.getTotal()));
		bundle.putSerializable("PayParameter", payParameter);
		startFragment(fragment, bundle);
	}

	@Override
	public void pay(MainQueryOrderEntity.QueryOrderInfo orderInfo, int status) {
		this.orderInfo = orderInfo;
		this.orderStatus = status;
		if ("true".equals(orderInfo.getCanOnlinePay())) {
			if (status == 2 || status == 3) {
				findPayments();
			} else if (status == 1) {
				cancelOrder(orderInfo);
			}
		} else {
			Toast.makeText(getActivity(), "暂不支持在线支付", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Sends only the credentials and trader id, under the key "token". The reply is handled as
	 * ACTION_PAYMENTS with a progress dialog.
	 */
	public void findPayments() {
		JSONObject tokens = new JSONObject();
		JSONObject queryConditions = new JSONObject();
		LoginEntity loginEntity = getLoginEntity();
		String userId = loginEntity.getUser().getUserId();
		String password = getUserInfor("md5_password");
		try {
			tokens.put("userId", userId);
			tokens.put("password", password);
			tokens.put("traderId", traderInfo.getTraderId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", tokens.toString());
		spmodel.doRequest(ShoppingCartModel.ACTION_PAYMENTS, true, true, params, null);
	}

	/**
	 * Returns without a request if the trader or the row is missing. The order id is sent as both
	 * orderId and orderNo, and the reply is handled as ACTION_CANCEL.
	 */
	private void cancelOrder(MainQueryOrderEntity.QueryOrderInfo orderInfo) {
		if (traderInfo == null || orderInfo == null) {
			return;
		}
		LoginEntity loginEntity = getLoginEntity();
		String userId = loginEntity.getUser().getUserId();
		String password = getUserInfor("md5_password");
		JSONObject tokens = new JSONObject();
		JSONObject queryConditions = new JSONObject();
		try {
			tokens.put("userId", userId);
			tokens.put("password", password);
			tokens.put("traderId", traderInfo.getTraderId());
			tokens.put("customerId", traderInfo.getCustomerId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", tokens.toString());
		params.put("orderId", orderInfo.getOrderId());
		params.put("orderId", orderInfo.getOrderId());
		params.put("orderNo", orderInfo.getOrderId());
		params.put("paymentType", orderInfo.getPaymentType());
		params.put("traderId", traderInfo.getTraderId());
		spmodel.doRequest(ShoppingCartModel.ACTION_CANCEL, true, true, params, null);

	}

	@Override
	public String isNeedPayDebt() {
		return mqb.getIsNeedPayDebt();
	}

	@Override
	public String canCancel() {
		return null;
	}
}
