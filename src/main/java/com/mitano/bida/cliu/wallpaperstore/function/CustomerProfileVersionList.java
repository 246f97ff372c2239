/*
 * Lists the records that CustomerProfileModel returns for ACTION_QUERY_CUS_PRICE, filtered by the
 * customer id of the profile passed to setProfileEntity. onCreateView builds the model with this
 * fragment as callback and sends the first request. Refreshes and pulls call loadData again, and
 * each reply arrives in handleMessage, which rebuilds the adapter. The profile must be set before
 * the view is created, because the first loadData reads its customer id.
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

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.adapter.CustomerProfileVersionListAdapter;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileVersionEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileVersionListEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.CustomerProfileModel;
import com.mitano.bida.cliu.wallpaperstore.view.BaseListViewFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerProfileVersionList extends BaseListViewFragment<CustomerProfileVersionEntity> implements Handler.Callback {
    private CustomerProfileModel customerProfileModel;
    private CustomerProfileVersionListEntity cutomerProfileVersionListEntity;

    /**
     * Must be set before onCreateView, since the first loadData reads its customer id.
     */
    private CustomerProfileEntity profileEntity;

    /**
     * Built on the first loadData and then reused. The customer id it carries stays fixed for this
     * fragment instance, even if setProfileEntity is called again later.
     */
    private JSONObject queryConditions;

    public void setProfileEntity(CustomerProfileEntity profileEntity) {
        this.profileEntity = profileEntity;
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.customer_profile_version_list, null);
        setContentView(rootView);

        customerProfileModel = new CustomerProfileModel(this, getActivity(), getRequestQueue());

        // Every load on this screen uses ACTION_QUERY_CUS_PRICE and page 1.
        loadData(CustomerProfileModel.ACTION_QUERY_CUS_PRICE, 1);

        return rootView;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Closes the model's progress dialog before either branch runs.
        customerProfileModel.dismissProgressDialog();
        int success = msg.arg1;
        if (success == BIDABaseModel.SUCCEED) {
            cutomerProfileVersionListEntity  = (CustomerProfileVersionListEntity) msg.obj;
            List<CustomerProfileVersionEntity> datas = new ArrayList<CustomerProfileVersionEntity>();
            datas.addAll(cutomerProfileVersionListEntity.getData());

            // Both branches build a fresh adapter from the reply, so each load replaces the list
            // rather than adding to it.
            if (adapter == null) {
                adapter = new CustomerProfileVersionListAdapter(getActivity(), R.drawable.main_trader_logo, datas);
                setBaseAdapter(adapter);
            } else {
                adapter = new CustomerProfileVersionListAdapter(getActivity(), R.drawable.main_trader_logo, datas);
                setBaseAdapter(adapter);
            }

        } else {
            // On failure a non-empty message is shown as a toast, and the list keeps its current
            // contents.
            String message = (String) msg.obj;
            if (!TextUtils.isEmpty(message)) {
                showPrompt(getActivity(), TYPE_TOAST, message, null);
            }
        }
        return false;
    }

    @Override
    protected void bidaOnClick(View v) {

    }

    @Override
    protected void bidaonItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onRefreshPage() {
        loadData(CustomerProfileModel.ACTION_QUERY_CUS_PRICE, 1);
    }

    private void loadData(int requestId, int page) {
        LoginEntity loginEntity = getLoginEntity();
        String userId = loginEntity.getUser().getUserId();
        String password = getUserInfor("md5_password");

        // Tokens hold the user id and the stored md5_password value. The query is sent under the
        // key queryConditions, unlike the data key used by the other lists.
        JSONObject tokens = new JSONObject();
        try {
            tokens.put("userId", userId);
            tokens.put("password", password);

            if (queryConditions == null) {
                queryConditions = new JSONObject();
                queryConditions.put("customerId",  profileEntity.getCustomerId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("tokens", tokens.toString());
        params.put("queryConditions", queryConditions.toString());
        customerProfileModel.doRequest(requestId, true, true, params, null);
    }

    @Override
    protected void refreshData() {
        loadData(CustomerProfileModel.ACTION_QUERY_CUS_PRICE, 1);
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
        loadData(CustomerProfileModel.ACTION_QUERY_CUS_PRICE, 1);
    }

    @Override
    protected void pullUpRefresh() {
        // Clears isLoadMore and reloads page 1, so a pull-up works as a plain refresh.
        isLoadMore = false;
        loadData(CustomerProfileModel.ACTION_QUERY_CUS_PRICE, 1);
    }
}
