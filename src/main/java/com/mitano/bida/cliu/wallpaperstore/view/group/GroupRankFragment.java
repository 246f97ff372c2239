/*
 * Shows a paged sales ranking list that the user narrows through a filter screen. Every request
 * goes through loadData, which records the page, packs the login token, page info and the current
 * queryConditions as JSON strings and sends them through groupRankModel. handleMessage builds the
 * adapter on the first success and hands later batches to updateList. queryConditions is shared
 * state: loadData fills it with today's defaults once, the filter callback replaces it and reloads
 * page 1, and the filter button passes it to the filter screen.
 */
package com.mitano.bida.cliu.wallpaperstore.view.group;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.adapter.GroupRankAdapter;
import com.mitano.bida.cliu.wallpaperstore.entity.GroupRankEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.GroupRankModel;
import com.mitano.bida.cliu.wallpaperstore.util.DateUtil;
import com.mitano.bida.cliu.wallpaperstore.util.StringUtil;
import com.mitano.bida.cliu.wallpaperstore.view.BaseListViewFragment;
import com.mitano.bida.cliu.wallpaperstore.view.boss.FilterFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本销售排行页面
 */
public class GroupRankFragment extends BaseListViewFragment<GroupRankEntity.Data> implements Handler.Callback {
    private GroupRankEntity groupRankEntity;
    private GroupRankModel groupRankModel;
    private TextView tv_search_content;
    /**
     * Null only until the first loadData in onCreateView; after that it holds the conditions sent
     * with every request.
     */
    private JSONObject queryConditions;
    /**
     * Last page requested; loadData overwrites it, and handleMessage steps it back when a
     * load-more fails.
     */
    private int page = 1;

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.group_rank, null);
        setContentView(rootView);
        // Must run before loadData, which writes the default date range into tv_search_content.
        initComponents();
        this.groupRankModel = new GroupRankModel(this, getActivity(), getRequestQueue());
        loadData(GroupRankModel.ACTION_GAIN_SALES, 1);
        return rootView;

    }

    private void initComponents() {
        showLeftButton(rootView);
        ImageButton filterButton = getRightButton(rootView);
        filterButton.setVisibility(View.VISIBLE);

        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterFragment filterFragment = new FilterFragment();
                filterFragment.setOnFilterFinishListener(new FilterFragment.OnFilterFinishListener() {
                    @Override
                    public void onFilterFinish(Bundle bundle) {
                        // The date range comes as a nested Bundle under type_date; if it is
                        // missing, date is null and the next line throws.
                        Bundle date = bundle.getParcelable("type_date");
                        String startDate = date.getString("type_date_start");
                        String endDate = date.getString("type_date_end");
                        String productFamilyCode = bundle.getString("type_productFamily");
                        String productFamilyDesc = bundle.getString("type_productFamily_DESC");
                        String[] productTypeCode = bundle.getStringArray("type_productType");
                        String[] productTypeDesc = bundle.getStringArray("type_productType_DESC");
                        String sort = bundle.getString("type_sort");

                        // Joins the formatted dates, the family description and the type
                        // descriptions with commas, then drops the empty parts. Example: a range
                        // R, an empty family and types T give R,,T, which becomes R,T.
                        String filterString = StringUtil.formatDate(startDate)+"-"+StringUtil.formatDate(endDate)+","+productFamilyDesc+","+StringUtil.convertArrayToString(productTypeDesc);
                        if (!TextUtils.isEmpty(filterString)) {
                            String[] filterArr = filterString.split(",");
                            StringBuilder filterSearch=new StringBuilder();
                            for(int i=0;i<filterArr.length;i++){
                                if(!TextUtils.isEmpty(filterArr[i])){
                                    filterSearch.append(filterArr[i]).append(",");
                                }
                            }
                            // Removes the trailing comma the loop leaves; if every part was empty,
                            // the unsplit string is kept.
                            if(filterSearch.length()>0){
                                filterString=filterSearch.substring(0,filterSearch.length()-1);
                            }

                        }
                        tv_search_content.setText(filterString);
                        // Replacing queryConditions before loadData makes the new filter apply to
                        // later pages and refreshes too, and loading restarts at page 1.
                        queryConditions = new JSONObject();
                        try {
                            queryConditions.put("startDate", startDate);
                            queryConditions.put("endDate", endDate);
                            queryConditions.put("productFamilyCode", productFamilyCode);
                            queryConditions.put("productTypeCode", StringUtil.convertArrayToString(productTypeCode));
                            queryConditions.put("sort", sort);
                            loadData(GroupRankModel.ACTION_GAIN_SALES, 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                Bundle groupRankBundle = FilterFragment.getGroupRankBundle();
                // Sends the current conditions to the filter screen as a JSON string; the loadData
                // call in onCreateView has already set queryConditions.
                groupRankBundle.putString("queryConditions", queryConditions.toString());
                startFragment(filterFragment, groupRankBundle);
            }
        });
        configNavHeaderTitle(rootView, "版本销售排行");
        tv_search_content = (TextView) get(R.id.tv_search_content);

    }


    @Override
    public boolean handleMessage(Message msg) {
        // Every response is treated as ranking data, because msg.what is not checked.
        groupRankModel.dismissProgressDialog();
        if (msg.arg1 == BIDABaseModel.SUCCEED) {
            groupRankEntity = (GroupRankEntity) msg.obj;
            List<GroupRankEntity.Data> dataList = new ArrayList<GroupRankEntity.Data>();
            // Copies the rows into a new list, so the adapter gets its own list rather than the
            // entity's.
            dataList.addAll(groupRankEntity.getData());

            // The first success creates the adapter with this batch; later successes go to
            // updateList, and an empty later batch also shows the all-loaded toast.
            if (adapter == null) {
                adapter = new GroupRankAdapter(getActivity(), R.drawable.main_trader_logo, dataList);
                setBaseAdapter(adapter);
            } else {
                if (dataList.size() == 0) {
                    showPrompt(getActivity(), TYPE_TOAST, "已获取到所有数据！", null);
                }
                updateList(dataList);
            }
        } else {
            // On failure obj is the error text; null or empty text shows nothing.
            String exceptionCause = (String) msg.obj;
            if (!TextUtils.isEmpty(exceptionCause)) {
                showPrompt(getActivity(), TYPE_TOAST, exceptionCause, null);
            }
            // A failed pull-up asks for the same page again next time.
            if (isLoadMore) {
                page--;
                isLoadMore = false;
            }
        }
        return false;
    }

    @Override
    protected void bidaOnClick(View v) {
    }

    @Override
    protected void bidaonItemClick(AdapterView<?> parent, View view, int position,
                                   long id) {

    }


    @Override
    public void onRefreshPage() {
        // Reloads page 1 with the current conditions; the filter is kept because queryConditions
        // is not reset.
        loadData(GroupRankModel.ACTION_GAIN_SALES, 1);
    }

    /**
     * pageNumber is sent as a number and pageSize as the string 10. Example: page 2 with the
     * defaults sends pageInfo {"pageNumber":2,"pageSize":"10"}.
     */
    private void loadData(int requestCode,int page) {
        this.page=page;
        LoginEntity entity = getLoginEntity();
        String userId = entity.getUser().getUserId();
        String password = getUserInfor("md5_password");
        // 查询token
        JSONObject tokens = new JSONObject();

        // 分页信息
        JSONObject pageInfo = new JSONObject();
        try {
            tokens.put("userId", userId);
            tokens.put("password", password);
            pageInfo.put("pageNumber",page);
            pageInfo.put("pageSize","10");
            // Defaults, set only once: today in yyyy-MM-dd as both start and end, no family or
            // type filter, sorted by amount; the label shows the same day in dotted form as a
            // range.
            if (queryConditions == null) {
                queryConditions = new JSONObject();
                String dateStr = DateUtil.format(new Date(), "yyyy.MM.dd");
                String date = DateUtil.format(new Date(), "yyyy-MM-dd");
                queryConditions.put("startDate", date);
                queryConditions.put("endDate", date);
                queryConditions.put("productFamilyCode", "");
                queryConditions.put("productTypeCode", "");
                queryConditions.put("sort", "amount");
                tv_search_content.setText(dateStr+"-"+dateStr);
            }
        } catch (JSONException e) {
            e.printStackTrace();
         }
        Map<String, String> params = new HashMap<String, String>();
        // 查询token
        params.put("tokens", tokens.toString());
        // 查询条件
        params.put("queryConditions", queryConditions.toString());
        // 分页信息
        params.put("pageInfo", pageInfo.toString());
        // 请求数据
        groupRankModel.doRequest(requestCode, true, true, params, null);
    }


    @Override
    protected void refreshData() {
        // Page 1 with the current conditions, as onRefreshPage.
        if (groupRankModel != null) {
            loadData(GroupRankModel.ACTION_GAIN_SALES, 1);
        }
    }

    @Override
    protected void LoadMoreData() {
    }

    /**
     * 列表长按事件
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                   long id) {
        return false;
    }
    @Override
    protected void pullDownRefresh() {
        // Pull-down always restarts from page 1 with the current conditions.
        page=1;
        loadData(GroupRankModel.ACTION_GAIN_SALES, page);
    }
    @Override
    protected void pullUpRefresh() {
        // Example: after page 2 has loaded, pull-up asks for page 3; if that fails, handleMessage
        // sets page back to 2.
        page++;
        loadData(GroupRankModel.ACTION_GAIN_SALES, page);
    }
}
