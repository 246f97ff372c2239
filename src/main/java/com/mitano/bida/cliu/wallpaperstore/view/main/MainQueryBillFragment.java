/*
 * Shows a trader's transaction records between a start and end date, with the account balance
 * above the list. The date range lives in six int fields: they start at seven days ago through
 * today, and only the two DatePickerDialogs change them. The query button and both pull gestures
 * first run valudate, which rejects a start later than the end. They then call loadData, which
 * sends the user tokens and the range through MainQueryBillModel. handleMessage receives the
 * result, shows the balance and replaces the adapter's rows. Tapping a row of type shipment or
 * rejected opens MainQueryBillDetailFragment for that record.
 */
package com.mitano.bida.cliu.wallpaperstore.view.main;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.graphics.Color;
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

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.adapter.MainQueryBillListAdapter;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.MainQueryBillEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.MainTraderEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.MainQueryBillModel;
import com.mitano.bida.cliu.wallpaperstore.ui.pullrefresh.PullToRefreshBase;
import com.mitano.bida.cliu.wallpaperstore.ui.pullrefresh.PullToRefreshListView;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询交易记录
 */
@SuppressLint("SimpleDateFormat")
public class MainQueryBillFragment extends BaseFragment implements Handler.Callback {

	private RelativeLayout rlStartDate;
	private RelativeLayout rlEndDate;

	// 开始时间
	private TextView startDate;
	/**
	 * Start date, with month 1-based (1 to 12) rather than Calendar's or DatePicker's 0-based
	 * month; initDatePick and the start dialog's listener are the only writers.
	 */
	private int year;
	private int month;
	private int day;

	// 结束时间
	private TextView endDate;
	/**
	 * End date, with the same 1-based month convention; initDatePick sets it to today.
	 */
	private int endYear;
	private int endMonth;
	private int endDay;

	private Button queryBill;

    // 余额
    private TextView myBlance;
	// model list adapter;
    private MainQueryBillListAdapter adapter;
    // trader info
    private MainTraderEntity.TraderInfo traderInfo;

    // view model
    private MainQueryBillModel model;

    // 分页pull refresh
	private PullToRefreshListView mPullRefreshScrollView;
    private ListView pullDownListview;
    // empty view
    private View emptyView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout contains a PullToRefreshListView
		rootView = inflater.inflate(R.layout.main_query_bill, null);

        // Inflated separately and given to the pull list in initComponent, so it shows whenever
        // the adapter holds no rows.
        emptyView = inflater.inflate(R.layout.empty_list_layout, null);

		// Must run before initDatePick, which writes into the startDate and endDate TextViews that
		// are looked up here.
		initComponent();
		
		initDatePick();

        // The trader comes from the arguments under "trader_info"; loadData reads its trader id
        // and customer id for every query.
        Bundle bundle = getArguments();
        if (bundle != null) {
            traderInfo = (MainTraderEntity.TraderInfo) bundle.getSerializable("trader_info");
        } else {
            showPrompt(getActivity(), TYPE_TOAST, getString(R.string.main_trader_detail_prompt_error_null_data), null);
            getActivity().onBackPressed();
        }

        // init view model
        model = new MainQueryBillModel(this, getActivity(), getRequestQueue());

		return rootView;
	}

    /**
     * 初始化页面元素
     */
	private void initComponent(){
        showLeftButton(rootView);
        configNavHeaderTitle(rootView, getString(R.string.query_bill_title));

		startDate = (TextView) get(R.id.start_date);
		endDate = (TextView) get(R.id.end_date);
		myBlance = (TextView) get(R.id.query_bill_blance);
		queryBill = (Button) get(R.id.btn_query_bill);
		rlStartDate = (RelativeLayout) get(R.id.rl_start_date);
		rlEndDate = (RelativeLayout) get(R.id.rl_end_date);
        mPullRefreshScrollView = (PullToRefreshListView) get(R.id.main_query_bill_list);

		// The fragment itself is the click listener for all three views, and bidaOnClick switches
		// on their ids.
		queryBill.setOnClickListener(this);
		rlStartDate.setOnClickListener(this);
		rlEndDate.setOnClickListener(this);

		// 分页列表
		pullDownListview = mPullRefreshScrollView.getRefreshableView();
        // A transparent cache color hint stops the list from painting a solid color behind rows
        // while it scrolls.
        pullDownListview.setCacheColorHint(Color.TRANSPARENT);

        mPullRefreshScrollView.setEmptyView(emptyView);

        // 设置refresh功能
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            // 下滑刷新 -- 重新加载数据
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With no adapter there is nothing to refresh, so the indicator is closed at once.
                // Otherwise an invalid range also closes it, because no request will come back to
                // close it in handleMessage.
                if(adapter == null){
                    mPullRefreshScrollView.onRefreshComplete();
                } else {
                    if(valudate()){
                        loadData(MainQueryBillModel.ACTION_QUERY_BILL);
                    } else {
                        mPullRefreshScrollView.onRefreshComplete();
                    }
                }
            }

            // 上滑刷新 -- 重新加载数据
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling up runs the same full query as pulling down: it adds no page offset, so
                // the list is replaced, not extended.
                if(adapter == null){
                    mPullRefreshScrollView.onRefreshComplete();
                } else {
                    if(valudate()){
                        // 直接load data
                        loadData(MainQueryBillModel.ACTION_QUERY_BILL);
                    } else {
                        mPullRefreshScrollView.onRefreshComplete();
                    }
                }
            }
        });

        // 获取adapter
        adapter = new MainQueryBillListAdapter(getActivity(), Collections.<MainQueryBillEntity.QueryBill>emptyList());
        // The adapter starts with an empty list; handleMessage swaps in the rows of each
        // successful response.
        pullDownListview.setAdapter(adapter);

        pullDownListview.setOnItemClickListener(this);
	}

    /*
     * (non-Javadoc)
     * 
     * @see com.mitano.bida.cliu.wallpaperstore.view.BaseFragment#bidaOnClick(android
     * .view.View)
     */
	@Override
	protected void bidaOnClick(View v) {
		// Read once and captured by both dialog listeners; the resource string takes year, month
		// and day as three format arguments.
		final String dateTime = getString(R.string.date_time);
		switch (v.getId()) {
		case R.id.rl_start_date:
			// 默认显示已选的开始日期
			DatePickerDialog startDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					MainQueryBillFragment.this.year = year;
					// DatePicker reports a 0-based month, so picking the first month stores 1
					// here. The dialog is built with month - 1, which converts back so it opens on
					// the current selection.
					MainQueryBillFragment.this.month = monthOfYear + 1;
					MainQueryBillFragment.this.day = dayOfMonth;
					startDate.setText(String.format(dateTime, year, MainQueryBillFragment.this.month, dayOfMonth));
				}
			}, year, month - 1, day);
			startDialog.show();
			break;

		case R.id.rl_end_date:
			DatePickerDialog endDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// Same conversion as the start listener. A chosen end date earlier than the
					// start is only caught later, by valudate.
					MainQueryBillFragment.this.endYear = year;
					MainQueryBillFragment.this.endMonth = monthOfYear + 1;
					MainQueryBillFragment.this.endDay = dayOfMonth;
					endDate.setText(String.format(dateTime, year, MainQueryBillFragment.this.endMonth, dayOfMonth));

				}
			}, endYear, endMonth - 1, endDay);
			endDialog.show();
			break;

		// No request is sent when the range is invalid; valudate has already shown the prompt.
		case R.id.btn_query_bill:
            // load或者是refresh数据
            if(valudate()){
                loadData(MainQueryBillModel.ACTION_QUERY_BILL);
            }
            break;
		}

	}

	/**
	 * init start and end date
	 */
	private void initDatePick() {
		// 开始日期为七天前
		Calendar c = Calendar.getInstance(Locale.CHINESE);
		// 604800000 ms is 7 × 24 × 3600 × 1000, so the default start is the calendar day exactly
		// one week before now.
		long currentLongTime = System.currentTimeMillis() - 604800000L;
		c.setTimeInMillis(currentLongTime);

		Calendar ec = Calendar.getInstance(Locale.CHINESE);
		currentLongTime = System.currentTimeMillis();
		ec.setTimeInMillis(currentLongTime);

		year = c.get(Calendar.YEAR);
		// Stored 1-based, for example Calendar.MONTH 0 becomes 1, which matches what the dialogs
		// and the date strings expect.
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DAY_OF_MONTH);

		endYear = ec.get(Calendar.YEAR);
		endMonth = ec.get(Calendar.MONTH) + 1;
		endDay = ec.get(Calendar.DAY_OF_MONTH);

		String dateTime = getString(R.string.date_time);
		// Fills both labels so the default range is visible before the user opens a picker.
		startDate.setText(String.format(dateTime, year, month, day));
		endDate.setText(String.format(dateTime, endYear, endMonth, endDay));

	}

	private void updateDateTime() {
	}

	private boolean valudate() {
        // 判断开始时间是否小于结束时间
        String pattern = "yyyy-MM-dd";
        // The pattern's MM and dd also parse the unpadded strings built below, so month 3 and day
        // 5 parse as "-3-5".
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        long startTime = 0;
        long endTime = 0;
        try {
            // If either parse throws, both times stay 0, the comparison below is false and the
            // range is accepted.
            startTime = sdf.parse(year + "-" + month + "-" + day).getTime();
            endTime = sdf.parse(endYear + "-" + endMonth + "-" + endDay).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Strictly greater, so a start and end on the same day is a valid one-day range.
        if(startTime > endTime){
            // 提示
            Log.i(TAG, "this is startTime" + startTime + "this is endTime" + endTime);
            // Returns false after prompting, so every caller skips loadData, and pull callers
            // close their refresh indicator.
            showPrompt(getActivity(), promptType, getString(R.string.prompt_msg_error), null, false);
            return false;
        }
		return true;
	}

    /**
     * 获取数据
     * @param requestType
     */
    private void loadData(int requestType) {
        // Every request carries user id, stored hashed password, trader id and customer id in a
        // JSON "tokens" object.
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

            // Dates are sent unpadded, built the same way valudate parses them: year 2000, month
            // 3, day 5 becomes "2000-3-5".
            queryConditions.put("startDate", year+"-"+month+"-"+day);
            queryConditions.put("endDate", endYear+"-"+endMonth+"-"+endDay);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("tokens", tokens.toString());
        params.put("queryConditions", queryConditions.toString());

        // The first flag matches the isShowingLoading argument of the other screens' loadData, so
        // the bill query always shows the loading dialog, even on a pull.
        model.doRequest(requestType, true, true, params, null);
    }

    @Override
    public void onRefreshPage() {
    }

    @Override
    protected void bidaonItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 没有查看详情的类型
        MainQueryBillEntity.QueryBill orderBill = adapter.getItem(position - 1);
        // The list position is shifted down by one before indexing the adapter. Only these two
        // record types carry both the record and the trader to the detail screen; any other type
        // just shows a toast.
        if ("shipment".equals(orderBill.getType()) || "rejected".equals(orderBill.getType())) {
            // 构造参数，进入交易记录详情
            Bundle bundle = new Bundle();
            bundle.putSerializable(MainQueryBillEntity.class.getSimpleName(), orderBill);
            bundle.putSerializable("trader_info", traderInfo);
            // 进入交易记录详情
            startFragment(new MainQueryBillDetailFragment(), bundle);
        } else {
            showPrompt(getActivity(), TYPE_TOAST, getString(R.string.query_bill_prompt_error_no_detail), null);
        }
    }

    /**
     * 重新加载页面
     */
    @Override
    protected void refreshData() {

    }

    @Override
    protected void LoadMoreData() {

    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only the bill action is handled; other message codes fall through to return false.
        switch (msg.what) {
            case MainQueryBillModel.ACTION_QUERY_BILL: {
                model.dismissProgressDialog();
                // Runs for success and failure alike, so the loading dialog and the pull indicator
                // never stay open after a response.
                mPullRefreshScrollView.onRefreshComplete();
                int success = msg.arg1;
                if (success == BIDABaseModel.SUCCEED) {
                    MainQueryBillEntity mqb = (MainQueryBillEntity) msg.obj;
                    String blance = getString(R.string.my_blance);
                    myBlance.setVisibility(View.VISIBLE);
                    // The balance label is made visible and filled on each success.
                    myBlance.setText(String.format(blance, mqb.getBalance()));
                    adapter.updateData(mqb.getRows());

                    // The adapter has already been given the rows, so an empty result shows the
                    // empty view plus a toast.
                    if(mqb.getRows() == null || mqb.getRows().size() == 0){
                        showPrompt(getActivity(), TYPE_TOAST,getString(R.string.query_bill_prompt_error_no_data),null);
                    } 
                } else {
                    // 请求异常，提示异常
                    String message = (String) msg.obj;
                    // On failure msg.obj holds the error text; nothing is shown when it is null or
                    // empty.
                    if (!TextUtils.isEmpty(message)) {
                        showPrompt(getActivity(), TYPE_TOAST, message, null);
                    }
                }
                break;
            }
        }
        // Returning false leaves the message unconsumed, so the Handler's own handleMessage still
        // runs afterwards.
        return false;
    }
}
