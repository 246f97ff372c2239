/*
 * Lists business-info entries for one trader in a pull-to-refresh list. Tapping an entry opens
 * MainQueryInfoDetailFragment for it. onCreateView reads the trader from the arguments, wires the
 * list and adapter, then creates the model and starts the first load with the loading dialog.
 * Later loads come from pulling, which refetches quietly. handleMessage closes the pull indicator
 * and replaces the adapter's rows with each successful response.
 */
package com.mitano.bida.cliu.wallpaperstore.view.main;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.adapter.MainTraderQueryInofAdapter;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.MainTraderEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.MainTraderQureryInfoEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.MainTraderQueryInfoModel;
import com.mitano.bida.cliu.wallpaperstore.ui.pullrefresh.PullToRefreshBase;
import com.mitano.bida.cliu.wallpaperstore.ui.pullrefresh.PullToRefreshListView;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询经营信息
 */
public class MainQueryInfoFragment extends BaseFragment implements Handler.Callback {

    // 分页pull refresh
    private PullToRefreshListView mPullRefreshScrollView;
    private ListView pullDownListview;
    // empty view
    private View emptyView;

    // view model
    private MainTraderQueryInfoModel mainTraderQueryInfoModel;
	
	// 取得选中的交易商
    private MainTraderEntity.TraderInfo traderInfo;

    // 列表用的adapter
    private MainTraderQueryInofAdapter mainTraderQueryInfoAdapter;

    /*
     * (non-Javadoc)
     * 
     * @see com.mitano.bida.cliu.wallpaperstore.view.BaseFragment#onCreateView(android
     * .view.LayoutInflater, android.view.ViewGroup,
     * android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout contains a PullToRefreshListView
        rootView = inflater.inflate(R.layout.main_query_info, null);
        // Given to the pull list in initComponents, so it shows while the adapter is empty.
        emptyView = inflater.inflate(R.layout.empty_list_layout, null);

        Bundle bundle = getArguments();
        if (bundle != null) {
            traderInfo = (MainTraderEntity.TraderInfo) bundle.getSerializable("trader_info");
        } else {
            getActivity().onBackPressed();
            // Without arguments the screen backs out and returns early, so neither the views nor
            // the model are set up.
            return rootView;
        }

        // 初始化页面元素
        initComponents();

        // Must exist before loadData, which returns without a request while the model is null.
        mainTraderQueryInfoModel = new MainTraderQueryInfoModel(this, getActivity(), getRequestQueue());

        // The first load passes true to show the loading dialog; pull-triggered loads pass false.
        loadData(MainTraderQueryInfoModel.ACTION_QUERY_INFOMATION, true);


        return rootView;
    }

	/*
     * (non-Javadoc)
     * 
     * @see com.mitano.bida.cliu.wallpaperstore.view.BaseFragment#bidaOnClick(android.view.View)
     */
	@Override
	protected void bidaOnClick(View v) {
		
	}

    /* (non-Javadoc)
     * @see com.mitano.bida.cliu.wallpaperstore.view.BaseFragment#bidaonItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    protected void bidaonItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 点击 列表内容--进入查看详情页面
        MainTraderQureryInfoEntity.TradeQueryInfo traderQueryInfo = mainTraderQueryInfoAdapter.getItem(position - 1);

        // 进入到查看详细页面
        MainQueryInfoDetailFragment mainTraderDetailFragment = new MainQueryInfoDetailFragment();
        // These two keys are the ones MainQueryInfoDetailFragment reads, and the tapped entry's
        // infoId is what it requests. The adapter index is the list position minus one.
        Bundle bundle = new Bundle();
        bundle.putSerializable("trader_info", traderInfo);
        bundle.putSerializable("trader_query_info", traderQueryInfo);
        startFragment(mainTraderDetailFragment, bundle);
    }

    /* (non-Javadoc)
     * @see com.mitano.bida.cliu.wallpaperstore.view.BaseFragment#onRefreshPage()
     */
    @Override
    public void onRefreshPage() {
    }

    /* (non-Javadoc)
     * @see com.mitano.bida.cliu.wallpaperstore.view.BaseFragment#refreshData()
     */
    @Override
    protected void refreshData() {
    }

    /* (non-Javadoc)
     * @see com.mitano.bida.cliu.wallpaperstore.view.BaseFragment#LoadMoreData()
     */
    @Override
    protected void LoadMoreData() {
    }

    /**
     * 返回结果处理
     */
    @Override
    public boolean handleMessage(Message msg) {
        // dismiss the loading dialog
        mainTraderQueryInfoModel.dismissProgressDialog();
        // The pull indicator is closed in both branches, so a failed request never leaves it
        // spinning.
        if (msg.arg1 == BIDABaseModel.SUCCEED) { // 请求成功
            MainTraderQureryInfoEntity mte = (MainTraderQureryInfoEntity) msg.obj;
            mPullRefreshScrollView.onRefreshComplete();
            // A null success payload leaves the current rows in place; otherwise the adapter's
            // data is replaced, not appended.
            if (mte != null) {
                // 更新结果
                mainTraderQueryInfoAdapter.updateData(mte.getRows());
            }
        } else { // 请求异常，提示异常
            mPullRefreshScrollView.onRefreshComplete();
            String message = (String) msg.obj;
            if (!TextUtils.isEmpty(message)) {
                showPrompt(getActivity(), TYPE_TOAST, message, null);
            }
        }
        return false;
    }

    /**
     * 初始化页面
     */
    private void initComponents() {
        configNavHeaderTitle(rootView, getString(R.string.query_info_title));

        showLeftButton(rootView);

        // The refreshable ListView inside this widget is what holds the adapter and gets the item
        // clicks.
        mPullRefreshScrollView = (PullToRefreshListView) get(R.id.main_trader_query_info_list);
        pullDownListview = mPullRefreshScrollView.getRefreshableView();
        pullDownListview.setCacheColorHint(Color.TRANSPARENT);
        // The fragment itself is the item click listener; bidaonItemClick maps the position to an
        // entry.
        pullDownListview.setOnItemClickListener(this);

        mPullRefreshScrollView.setEmptyView(emptyView);

        // 设置refresh功能
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            // 下滑刷新 -- 重新加载数据
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 直接load data
                if (mainTraderQueryInfoAdapter == null) {
                    // With no adapter yet there is nothing to reload, so the indicator is closed
                    // at once.
                    mPullRefreshScrollView.onRefreshComplete();
                } else {
                    // 下滑刷新，但是不增加分页
                    loadData(MainTraderQueryInfoModel.ACTION_QUERY_INFOMATION, false);
                }
            }

            // 上滑刷新 -- 重新加载数据
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up sends the same request as pull-down, with no page parameter, so it
                // reloads the whole list rather than adding a page.
                if (mainTraderQueryInfoAdapter == null) {
                    mPullRefreshScrollView.onRefreshComplete();
                } else {
                    // 直接load data
                    loadData(MainTraderQueryInfoModel.ACTION_QUERY_INFOMATION, false);
                }
            }
        });

        // 获取adapter
        mainTraderQueryInfoAdapter = new MainTraderQueryInofAdapter(getActivity(), R.drawable.main_trader_logo,
                Collections.<MainTraderQureryInfoEntity.TradeQueryInfo>emptyList());
        // The adapter is given a drawable resource and starts empty until the first response
        // arrives.
        pullDownListview.setAdapter(mainTraderQueryInfoAdapter);

    }
    
    /**
     * 加载数据
     */
    private void loadData(int requestId, boolean isShowingLoading) {
        // model 未初始化时不执行
        if (mainTraderQueryInfoModel == null) {
            // Reached only if loading runs before onCreateView creates the model.
            return;
        }
        // 组装请求参数
        LoginEntity loginEntity = getLoginEntity();
        String userId = loginEntity.getUser().getUserId();
        String password = getUserInfor("md5_password");
        JSONObject tokens = new JSONObject();
        try {
            tokens.put("userId", userId);
            tokens.put("password", password);
            tokens.put("traderId", traderInfo.getTraderId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("tokens", tokens.toString());
        // The category is fixed, so this screen only ever requests the BRANDINFO type; the trader
        // id travels inside the tokens JSON.
        params.put("infoType", "BRANDINFO");

        mainTraderQueryInfoModel.doRequest(requestId, isShowingLoading, true, params, null);
    }

}
