/*
 * Shows a sales statistics summary for the logged-in user and lets the user narrow it through a
 * filter screen. onCreateView inflates the list layout, wires the filter button, creates the
 * BossModel and issues the first query through refreshData. refreshData sends the user id, the
 * stored MD5 password and the queryConditions JSON. handleMessage reads the model's result message
 * and shows the single returned entity through SalesStatisticsAdapterV2. The filter callback
 * rewrites queryConditions and the header text desc and then queries again, so those two fields
 * are the state shared between the filter and every refresh.
 */
package com.mitano.bida.cliu.wallpaperstore.view.boss;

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

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.adapter.SalesStatisticsAdapterV2;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.SalesStatisticsEntityV2;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.BossModel;
import com.mitano.bida.cliu.wallpaperstore.util.DateUtil;
import com.mitano.bida.cliu.wallpaperstore.util.StringUtil;
import com.mitano.bida.cliu.wallpaperstore.view.BaseListViewFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SalesStatisticsFragmentV2 extends
        BaseListViewFragment<SalesStatisticsEntityV2> implements Handler.Callback {

    /**
     * Created in onCreateView after initComponents. refreshData does nothing while it is null, so
     * the model must exist before the first query.
     */
    private BossModel bossModel;
    /**
     * Last entity received. It is kept so that a new filter description can be shown at once,
     * before the new query returns.
     */
    private SalesStatisticsEntityV2 bossEntity;
    /**
     * Header text built from the filter descriptions. It stays empty until a filter is applied and
     * is copied onto each received entity.
     */
    private String desc = "";
    /**
     * Current query body. It is null until the first refreshData fills in today's date for both
     * ends and empty codes, and it is replaced whenever a filter finishes.
     */
    private JSONObject queryConditions;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.common_list_view, null);
        setContentView(rootView);
        initComponents();
        bossModel = new BossModel(this, getActivity(), getRequestQueue());
        // The first query fills queryConditions, which the filter button's handler then serialises
        // for the filter screen.
        refreshData();
        return rootView;
    }

    private void initComponents() {
        configNavHeaderTitle(rootView, "销量统计");
        showLeftButton(rootView);
        ImageButton filterButton = getRightButton(rootView);
        filterButton.setVisibility(View.VISIBLE);
        filterButton.setImageResource(R.drawable.select);
        System.out.println("filterbutton id is====" + filterButton.getId());
        filterButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                FilterFragment fragment = new FilterFragment();
                fragment.setOnFilterFinishListener(new FilterFragment.OnFilterFinishListener() {

                    @Override
                    public void onFilterFinish(Bundle bundle) {
                        // The date range arrives as a nested Bundle under "type_date". The product
                        // type and sales type selections arrive as arrays of codes, each with a
                        // matching array of descriptions.
                        Bundle date = (Bundle) bundle.getParcelable("type_date");
                        String startDate = date.getString("type_date_start");
                        String endDate = date.getString("type_date_end");

                        String productFamilyStr = bundle.getString("type_productFamily");
                        String productFamilyDescstr = bundle.getString("type_productFamily_DESC");

                        String[] products = bundle.getStringArray("type_productType");
                        String[] productsDec = bundle.getStringArray("type_productType_DESC");

                        String[] type = bundle.getStringArray("type_salesType");
                        String[] typeDesc = bundle.getStringArray("type_salesType_DESC");

                        String warehouse = bundle.getString("type_warehouse");
                        String warehouseDesc = bundle.getString("type_warehouse_DESC");

                        // The title joins the date range and each description with commas, so any
                        // description left empty produces an empty segment.
                        String title = StringUtil.formatDate(startDate) + "-" + StringUtil.formatDate(endDate) + "," +
                                productFamilyDescstr + "," +
                                StringUtil.convertArrayToString(productsDec) + "," +
                                StringUtil.convertArrayToString(typeDesc) + "," +
                                warehouseDesc;
                        // drop empty parts of the filter title
                        if (!TextUtils.isEmpty(title)) {
                            // Splits on commas and keeps only the non-empty parts. For example,
                            // with parts D, empty, P, empty, W, the title "D,,P,,W" becomes
                            // "D,P,W"; the comma the loop leaves at the end is removed below.
                            String[] strings = title.split(",");
                            StringBuilder buffer = new StringBuilder();
                            for (int i = 0; i < strings.length; i++) {
                                if (!TextUtils.isEmpty(strings[i])) {
                                    buffer.append(strings[i]).append(",");
                                }
                            }

                            // buffer is empty only when every part was empty, and in that case the
                            // title keeps its unfiltered text.
                            if (buffer.length() > 0) {
                                title = buffer.substring(0, buffer.length() - 1);
                            }
                        }
                        desc = title;
                        // Updates the header that is already shown right away. The refreshed
                        // entity gets the same desc in handleMessage.
                        if (bossEntity != null && adapter != null) {
                            bossEntity.getData().setHeadTitle(desc);
                            adapter.notifyDataSetChanged();
                        }

                        // A new object replaces the old one, so no field is carried over from
                        // earlier conditions unless it is set again here.
                        queryConditions = new JSONObject();
                        try {
                            queryConditions.put("startDate", startDate);
                            queryConditions.put("endDate", endDate);
                            queryConditions.put("productFamilyCode", productFamilyStr);
                            queryConditions.put("productTypeCode", StringUtil.convertArrayToString(products));
                            queryConditions.put("salesTypeCode", StringUtil.convertArrayToString(type));
                            queryConditions.put("warehouseCode", warehouse);
                            // refreshData sits inside the try, so if any put throws, the query is
                            // not run again.
                            refreshData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // The filter screen receives the current conditions as a JSON string, added to
                // FilterFragment's preset sales statistics arguments.
                Bundle data = FilterFragment.getSalesStatisticsBundle();
                data.putString("queryConditions", queryConditions.toString());
                startFragment(fragment, data);
            }
        });
    }

    @Override
    public boolean handleMessage(Message message) {
        // The dialog is dismissed for both outcomes. arg1 == SUCCEED means success, and obj is then the
        // entity. Otherwise obj is a message string, shown only if it is non-empty.
        bossModel.dismissProgressDialog();
        // On success the single entity is wrapped in a one-element list. The adapter is created on
        // the first reply, and later replies pass the list to updateList.
        if (message.arg1 == BIDABaseModel.SUCCEED) {
            bossEntity = (SalesStatisticsEntityV2) message.obj;
            bossEntity.getData().setHeadTitle(desc);
            List<SalesStatisticsEntityV2> entities = new ArrayList<SalesStatisticsEntityV2>();
            entities.add(bossEntity);
            if (adapter == null) {
                adapter = new SalesStatisticsAdapterV2(getActivity(), R.drawable.main_trader_logo, entities);
                setBaseAdapter(adapter);
            } else {
                updateList(entities);
            }
        } else {
            String msgObj = (String) message.obj;
            if (!TextUtils.isEmpty(msgObj)) {
                showPrompt(getActivity(), TYPE_TOAST, msgObj, null);
            }
        }
        // Returning false lets the message go on to the Handler's own handleMessage, as
        // Handler.Callback defines.
        return false;
    }

    @Override
    protected void bidaOnClick(View v) {
    }

    @Override
    protected void bidaonItemClick(AdapterView<?> adapterView, View v, int position, long id) {
    }

    @Override
    public void onRefreshPage() {
        refreshData();
    }

    @Override
    protected void refreshData() {
        // When bossModel is null nothing is sent, so calls made before onCreateView creates it are
        // ignored.
        if (bossModel != null) {
            Map<String, String> headers = null;
            LoginEntity loginEntity = getLoginEntity();
            String userName = loginEntity.getUser().getUserId();
            // The password is read from stored user info under "md5_password" and is sent with the
            // user id inside the tokens object.
            String passWord = getUserInfor("md5_password");
            JSONObject tokens = new JSONObject();

            try {
                tokens.put("userId", userName);
                tokens.put("password", passWord);
                // Default conditions use today's date, formatted as yyyy-MM-dd, for both start and
                // end, which covers a single day's sales, with every code empty.
                if (queryConditions == null) {
                    queryConditions = new JSONObject();
                    String currentDate = DateUtil.format(new Date(), "yyyy-MM-dd");
                    queryConditions.put("startDate", currentDate);
                    queryConditions.put("endDate", currentDate);
                    queryConditions.put("productFamilyCode", "");
                    queryConditions.put("productTypeCode", "");
                    queryConditions.put("salesTypeCode", "");
                    queryConditions.put("warehouseCode", "");
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

            Map<String, String> params = new HashMap<String, String>();
            params.put("tokens", tokens.toString());
            params.put("queryConditions", queryConditions.toString());
            // headers is always null here. The request carries only the tokens and the conditions,
            // each as a JSON string.
            bossModel.doRequest(BossModel.ACTION_QUERY_SALES_STATISTICS, true, true, params, headers);
        }
    }

    @Override
    protected void LoadMoreData() {
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View v, int position, long id) {
        return false;
    }

    @Override
    protected void pullDownRefresh() {
        refreshData();
    }

    @Override
    protected void pullUpRefresh() {
        // Clears isLoadMore before reloading, so a pull-up runs the current query again in full
        // instead of asking for a further page.
        isLoadMore = false;
        refreshData();
    }
}
