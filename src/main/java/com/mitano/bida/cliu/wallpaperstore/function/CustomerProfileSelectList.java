/*
 * Shows a paged, searchable list of customer profiles and keeps one chosen profile, which goes to
 * an OnselectedListener when the header's right button is pressed. loadData builds a tokens object
 * and a query object from the two search fields and the page number, then passes them to
 * CustomerProfileModel. The model is built with this fragment as its callback, so each reply
 * reaches handleMessage, which fills or updates the list and re-checks the chosen profile. The
 * page field and selectedEntity are shared by loading, reply handling and item clicks.
 */
package com.mitano.bida.cliu.wallpaperstore.function;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.adapter.CustomerProfileSelectListAdapter;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileListEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.CustomerProfileModel;
import com.mitano.bida.cliu.wallpaperstore.util.BIDALog;
import com.mitano.bida.cliu.wallpaperstore.view.BaseListViewFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerProfileSelectList extends BaseListViewFragment<CustomerProfileEntity> implements Handler.Callback {
    private CustomerProfileModel customerProfileModel;
    private CustomerProfileListEntity cutomerProfileListEntity;
    private Button btn_search;
    private EditText et_short_name;
    private EditText et_contact;

    /**
     * Page number of the last request: loadData sets it, pullUpRefresh advances it, and
     * handleMessage steps it back when a pull-up load fails.
     */
    private int page = 1;
    private JSONObject queryConditions;

    /**
     * The profile currently chosen, or null. It starts from the arguments, item clicks change it,
     * and the confirm button hands it to the listener.
     */
    private CustomerProfileEntity selectedEntity;
    public interface OnselectedListener {
        void onSelected(CustomerProfileEntity selectedItem);
    }

    private OnselectedListener onSelectedListener;
    public void setOnSelectedListener(OnselectedListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The argument key customer_profile_entity carries an earlier choice, so that row can be
        // shown as checked once data arrives.
        Bundle bundle = getArguments();
        if (bundle != null) {
            selectedEntity = (CustomerProfileEntity) bundle
                    .getSerializable("customer_profile_entity");
        }
        rootView = inflater.inflate(R.layout.customer_profile_select_list, null);
        setContentView(rootView);

        // initComponents must run before loadData, because loadData reads both search fields.
        initComponents();

        // The model gets this fragment as its Handler.Callback, so every reply to doRequest comes
        // back through handleMessage.
        customerProfileModel = new CustomerProfileModel(this, getActivity(), getRequestQueue());

        loadData(CustomerProfileModel.ACTION_QUERY_CUSTOMER_INFO, 1);

        return rootView;
    }

    private void initComponents() {
        configNavHeaderTitle(rootView, "选择客户");
        showLeftButton(rootView);

        Button btn_nav_header_right = (Button) rootView.findViewById(R.id.btn_nav_header_right);
        // The right header button acts as the confirm button and is routed through bidaOnClick.
        btn_nav_header_right.setOnClickListener(this);
        btn_nav_header_right.setText("确定");
        btn_nav_header_right.setVisibility(View.VISIBLE);

        et_short_name = get(R.id.et_short_name);
        et_contact = get(R.id.et_contact);

        btn_search = get(R.id.btn_search);
        btn_search.setOnClickListener(this);
    }

    /**
     * On success arg1 is SUCCEED and obj holds a CustomerProfileListEntity. Otherwise obj holds an error
     * text, which may be empty.
     */
    @Override
    public boolean handleMessage(Message msg) {
        customerProfileModel.dismissProgressDialog();
        int success = msg.arg1;
        if (success == BIDABaseModel.SUCCEED) {
            cutomerProfileListEntity  = (CustomerProfileListEntity) msg.obj;
            List<CustomerProfileEntity> trades = new ArrayList<CustomerProfileEntity>();
            trades.addAll(cutomerProfileListEntity.getData());
            // Re-marks the current choice by customerId, so it stays checked after a search or a
            // new page. The comparison calls equals on selectedEntity's id, so that id must not be
            // null.
            if (selectedEntity != null) {
                for (CustomerProfileEntity entity : trades) {
                    if (selectedEntity.getCustomerId().equals(entity.getCustomerId())) {
                        entity.setChecked(true);
                    }
                }
            }

            // The first successful reply creates the adapter even when it is empty. Later replies
            // go through updateList, and an empty later reply also shows the toast.
            if (adapter == null) {
                adapter = new CustomerProfileSelectListAdapter(getActivity(), R.drawable.main_trader_logo, trades);
                setBaseAdapter(adapter);
            } else {
                if (trades.size() == 0) {
                    showPrompt(getActivity(), TYPE_TOAST, "已获取到所有数据！", null);
                }
                updateList(trades);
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
            case R.id.btn_search:
                // Each search restarts at page 1 with the current text of the search fields.
                loadData(CustomerProfileModel.ACTION_QUERY_CUSTOMER_INFO, 1);
                break;
            case R.id.btn_nav_header_right:
                // The listener receives selectedEntity even when it is null, which means nothing
                // was chosen.
                if (onSelectedListener != null){
                    onSelectedListener.onSelected(selectedEntity);
                }
                if (selectedEntity != null) {
                    BIDALog.e(TAG, "selected item " + selectedEntity.getShortName());
                } else {
                    BIDALog.e(TAG, "selected item none");
                }
                // Leaves the screen through the activity's back handling, after the choice has
                // been delivered.
                getActivity().onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void bidaonItemClick(AdapterView<?> parent, View view, int position, long id) {
        BIDALog.e(TAG, "click item " + position);

        // The click position is shifted down by one before the lookup, so position 1 reads adapter
        // item 0.
        CustomerProfileEntity entity = adapter.getItem(position - 1);
        // Works as a toggle: an unchecked row becomes the selection and a checked row clears it.
        // For example, with A checked, clicking B selects B, and clicking B again leaves nothing
        // selected.
        if (!entity.isChecked()) {
            selectedEntity = entity;
        } else {
            selectedEntity = null;
        }

        // Unchecks every row first, so at most the clicked row ends up checked.
        int count = adapter.getCount();
        for (int i = 0; i < count; i++)
            adapter.getItem(i).setChecked(false);

        if (selectedEntity != null) {
            entity.setChecked(true);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefreshPage() {
        page = 1;
        loadData(CustomerProfileModel.ACTION_QUERY_CUSTOMER_INFO, page);
    }

    private void loadData(int requestId, int page) {
        // Stores the requested page so handleMessage can step back from it if a pull-up fails.
        this.page = page;
        LoginEntity loginEntity = getLoginEntity();
        String userId = loginEntity.getUser().getUserId();
        // The tokens object carries the user id and the stored md5_password value.
        String password = getUserInfor("md5_password");

        JSONObject tokens = new JSONObject();
        try {
            tokens.put("userId", userId);
            tokens.put("password", password);

            queryConditions = new JSONObject();

            // Both filters are trimmed, and empty fields are sent as empty strings.
            queryConditions.put("shortName", et_short_name.getText().toString().trim());
            queryConditions.put("contact", et_contact.getText().toString().trim());
            // pageNum is sent as a number and pageSize as the string 10, so each page asks for ten
            // rows.
            queryConditions.put("pageNum", page);
            queryConditions.put("pageSize", "10");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("tokens", tokens.toString());
        params.put("data", queryConditions.toString());
        customerProfileModel.doRequest(requestId, true, true, params, null);
    }

    @Override
    protected void refreshData() {
        page = 1;
        loadData(CustomerProfileModel.ACTION_QUERY_CUSTOMER_INFO, page);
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
        loadData(CustomerProfileModel.ACTION_QUERY_CUSTOMER_INFO, page);
    }

    @Override
    protected void pullUpRefresh() {
        // Advances the page before loading, for example from 2 to 3. If that request fails while
        // isLoadMore is set, handleMessage returns the page to 2.
        page ++;
        loadData(CustomerProfileModel.ACTION_QUERY_CUSTOMER_INFO, page);
    }
}
