/*
 * Shows one customer's visit records in pages, filtered by a start and end date the user picks in
 * date dialogs. loadData sends the dates, the customer's name and id, and the page number to
 * VisitModel. Replies come back through handleMessage, which fills or extends the list. Tapping
 * the add button or a row pushes a new fragment into the activity's current content container and
 * records it in the activity's fragment map. setProfileEntity must be called before the view is
 * created, and initDatePick must run before the first load.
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
import com.mitano.bida.cliu.wallpaperstore.BIDAMainActivity;
import com.mitano.bida.cliu.wallpaperstore.adapter.CustomerProfileVisitListAdapterV5;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileVisitEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileVisitListEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.VisitModel;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;
import com.mitano.bida.cliu.wallpaperstore.view.BaseListViewFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerProfileVisitList extends BaseListViewFragment<CustomerProfileVisitEntity> implements Handler.Callback {
    private VisitModel visitModel;
    private CustomerProfileVisitListEntity cutomerProfileVisitListEntity;
    private Button btn_add;
    private Button tv_start_date;
    private Button tv_end_date;
    private Button ibtn_search;


    /**
     * Formatted dates sent as query filters. initDatePick sets both to today, and the date dialogs
     * replace them.
     */
    protected String startDate;
    protected String endDate;
    private JSONObject queryConditions;
    private int page = 1;
    private CustomerProfileEntity profileEntity;
    /**
     * Parts of the start date, with a 1-based month. The end fields hold the end date the same
     * way, and each dialog opens at these values.
     */
    private int year;
    private int month;
    private int day;
    private int endYear;
    private int endMonth;
    private int endDay;

    public void setProfileEntity(CustomerProfileEntity profileEntity) {
        this.profileEntity = profileEntity;
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the view already exists, rootView is only detached from its old parent and
        // returned. The list, dates and filters stay as they were, and no new request is sent.
        if (rootView != null) {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.customer_profile_visit_list, null);
            setContentView(rootView);

            initComponents();
            // Must come before loadData so the first query carries today's dates.
            initDatePick();

            visitModel = new VisitModel(this, getActivity(), getRequestQueue());

            loadData(VisitModel.ACTION_QUERY_VISIT, 1);
        }
        return rootView;
    }

    private void initComponents() {
        tv_start_date = get(R.id.tv_start_date);
        tv_end_date = get(R.id.tv_end_date);
        ibtn_search = get(R.id.ibtn_search);
        btn_add = get(R.id.btn_add);

        tv_start_date.setOnClickListener(this);
        tv_end_date.setOnClickListener(this);
        ibtn_search.setOnClickListener(this);
        btn_add.setOnClickListener(this);
    }

    @SuppressWarnings("deprecation")
    private void initDatePick() {
        Calendar cal_start = Calendar.getInstance(Locale.CHINESE);
        long startTimeMils = System.currentTimeMillis();
        cal_start.setTimeInMillis(startTimeMils);

        Calendar cal_end = Calendar.getInstance(Locale.CHINESE);
        long endTimeMils = System.currentTimeMillis();
        cal_end.setTimeInMillis(endTimeMils);

        year = cal_start.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so adding 1 stores March as 3. That 1-based value is what the
        // format string receives.
        month = cal_start.get(Calendar.MONTH) + 1;
        day = cal_start.get(Calendar.DAY_OF_MONTH);

        endYear = cal_end.get(Calendar.YEAR);
        endMonth = cal_end.get(Calendar.MONTH) + 1;
        endDay = cal_end.get(Calendar.DAY_OF_MONTH);

        // Both dates start as today, so the start and end filters begin equal.
        String time = getString(R.string.filter_date_time_true);
        startDate = String.format(time, year, month, day);
        endDate = String.format(time, endYear, endMonth, endDay);
        tv_start_date.setText(startDate);
        tv_end_date.setText(endDate);
    }

    @Override
    public boolean handleMessage(Message msg) {
        visitModel.dismissProgressDialog();
        int success = msg.arg1;
        if (success == BIDABaseModel.SUCCEED) {
            cutomerProfileVisitListEntity  = (CustomerProfileVisitListEntity) msg.obj;
            List<CustomerProfileVisitEntity> datas = new ArrayList<CustomerProfileVisitEntity>();
            datas.addAll(cutomerProfileVisitListEntity.getData());

            if (adapter == null) {
                adapter = new CustomerProfileVisitListAdapterV5(getActivity(), R.drawable.main_trader_logo, datas);
                setBaseAdapter(adapter);
            } else {
                // The first reply creates the adapter even when it is empty. An empty later reply
                // shows the toast before updateList runs.
                if (datas.size() == 0) {
                    showPrompt(getActivity(), TYPE_TOAST, "已获取到所有数据！", null);
                }
                updateList(datas);
            }

        } else {
            String message = (String) msg.obj;
            if (!TextUtils.isEmpty(message)) {
                showPrompt(getActivity(), TYPE_TOAST, message, null);
            }
            // A failed pull-up asks for the same page again next time.
            if (isLoadMore) {
                page--;
                isLoadMore = false;
            }
            if (mPullRefreshScrollView != null) {
                mPullRefreshScrollView.onRefreshComplete();
            }
        }
        return false;
    }

    @Override
    protected void bidaOnClick(View v) {
        switch (v.getId()) {
            case R.id.tv_start_date:
                DatePickerDialog dialog_start = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        CustomerProfileVisitList.this.year = year;
                        month = monthOfYear + 1;
                        day = dayOfMonth;

                        String time = getString(R.string.filter_date_time_true);
                        // Picking a date only updates the fields and the button text. The list
                        // reloads when the search button is pressed.
                        CustomerProfileVisitList.this.startDate = String.format(time, year, month, dayOfMonth);
                        tv_start_date.setText(startDate);
                    }
                }, year, month-1, day);
                dialog_start.show();

                break;
            case R.id.tv_end_date:
                DatePickerDialog dialog_end = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        endYear = year;
                        endMonth = monthOfYear + 1;
                        endDay = dayOfMonth;

                        String time = getString(R.string.filter_date_time_true);
                        CustomerProfileVisitList.this.endDate = String.format(time, year, endMonth, dayOfMonth);
                        tv_end_date.setText(endDate);
                    }
                }, endYear, endMonth-1, endDay);
                dialog_end.show();

                break;
            case R.id.ibtn_search:
                loadData(VisitModel.ACTION_QUERY_VISIT, 1);
                break;
            case R.id.btn_add:
                // Adds the add screen to the activity's current content container through the
                // parent fragment's manager. Because it goes on the back stack, pressing back
                // returns here.
                VisitAddFragment f = new VisitAddFragment();
                int contentId = ((BIDAMainActivity)getActivity()).getCurrentContentId();
                FragmentManager fm = getParentFragment().getFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(contentId, f, f.getClass().getName());
                ft.addToBackStack(null);
                ft.commit();


                BIDAMainActivity mainActivity = (BIDAMainActivity) getActivity();
                // Records the new fragment in the activity's list for this container. If no list
                // exists yet it creates one, then stores it under the same id.
                List<BaseFragment> fragments = mainActivity.getFragmentRecords().get(contentId);
                if (fragments == null) {
                    fragments = new ArrayList<BaseFragment>();
                }
                fragments.add(f);
                mainActivity.getFragmentRecords().put(contentId, fragments);
                break;
            default:
                break;
        }
    }

    @Override
    protected void bidaonItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 1 reads adapter item 0. The chosen visit goes to the detail screen under the
        // key customer_profile_visit_entity.
        CustomerProfileVisitEntity customerProfileEntity = adapter.getItem(position - 1);
        Bundle bundle = new Bundle();
        bundle.putSerializable("customer_profile_visit_entity", customerProfileEntity);
        VisitDetailFragment f = new VisitDetailFragment();

        int contentId = ((BIDAMainActivity)getActivity()).getCurrentContentId();
        FragmentManager fm = getParentFragment().getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (bundle != null) {
            f.setArguments(bundle);
        }
        ft.add(contentId, f, f.getClass().getName());
        ft.addToBackStack(null);
        ft.commit();


        BIDAMainActivity mainActivity = (BIDAMainActivity) getActivity();
        // Same bookkeeping as the add button: the detail fragment is appended to the record list
        // for this container.
        List<BaseFragment> fragments = mainActivity.getFragmentRecords().get(contentId);
        if (fragments == null) {
            fragments = new ArrayList<BaseFragment>();
        }
        fragments.add(f);
        mainActivity.getFragmentRecords().put(contentId, fragments);
    }

    @Override
    public void onRefreshPage() {
        page = 1;
        loadData(VisitModel.ACTION_QUERY_VISIT, page);
    }

    private void loadData(int requestId, int page) {
        // Stores the requested page so handleMessage can step back from it after a failed pull-up.
        this.page = page;
        LoginEntity loginEntity = getLoginEntity();
        String userId = loginEntity.getUser().getUserId();
        String password = getUserInfor("md5_password");

        JSONObject tokens = new JSONObject();
        try {
            tokens.put("userId", userId);
            tokens.put("password", password);

            queryConditions = new JSONObject();

            queryConditions.put("startDate", startDate);
            queryConditions.put("endDate", endDate);
            // Reads the profile's name and id, so setProfileEntity must have been called before
            // the first load.
            queryConditions.put("customerName",  profileEntity.getCustomerName());
            queryConditions.put("customerId",  profileEntity.getCustomerId());
            queryConditions.put("pageNum", page);
            // Each page asks for ten rows. pageSize is sent as a string, while pageNum is sent as
            // a number.
            queryConditions.put("pageSize", "10");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("tokens", tokens.toString());
        params.put("data", queryConditions.toString());
        visitModel.doRequest(requestId, true, true, params, null);
    }

    @Override
    protected void refreshData() {
        page = 1;
        loadData(VisitModel.ACTION_QUERY_VISIT, page);
    }

    @Override
    protected void LoadMoreData() {
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }

    @Override
    protected void pullDownRefresh() {
        page = 1;
        loadData(VisitModel.ACTION_QUERY_VISIT, page);
    }

    @Override
    protected void pullUpRefresh() {
        // Advances before loading, for example from 1 to 2. A failed pull-up with isLoadMore set
        // makes handleMessage return the page to 1.
        page ++;
        loadData(VisitModel.ACTION_QUERY_VISIT, page);
    }
}
