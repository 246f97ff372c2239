/*
 * Fragment version of the pull-to-refresh list base. setContentView stores the layout as rootView,
 * inflates the empty view against the host activity and runs init, which finds the list and
 * registers the refresh and item listeners. Pull-down and pull-up gestures call the subclass's
 * pullDownRefresh and pullUpRefresh. Results return through updateList, where isLoadMore picks
 * append or replace and the refresh indicator is then closed. The subclass must set the adapter
 * field before setBaseAdapter or updateList take effect.
 */
package com.mitano.bida.cliu.wallpaperstore.view;

import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.adapter.BIDABaseAdapter;
import com.mitano.bida.cliu.wallpaperstore.ui.pullrefresh.PullToRefreshBase;
import com.mitano.bida.cliu.wallpaperstore.ui.pullrefresh.PullToRefreshListView;

import java.util.List;

/**
 * 展示列表的抽象类,作用于Fragment
 *
 * 功能1：下拉刷新上拉加载
 * 功能2：设置空控件
 *
 * 其他在子类个性修改
 */
public abstract class BaseListViewFragment<T> extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    protected PullToRefreshListView mPullRefreshScrollView;
    protected ListView pullDownListview;
    protected BIDABaseAdapter<T> adapter;
    protected boolean isLoadMore = false;
    protected View emptyView;

    public void setContentView(View view) {
        // Assigned before init, which finds the list through get right after.
        rootView = view;
        // Inflating through getActivity means the fragment has to be attached when setContentView
        // is called.
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_list_layout, null);
        init();
    }

    public void init() {
        // The layout must contain pull_torefresh_list as a PullToRefreshListView, or the cast or
        // the getRefreshableView call fails.
        mPullRefreshScrollView = (PullToRefreshListView) get(R.id.pull_torefresh_list);
        pullDownListview = mPullRefreshScrollView.getRefreshableView();

        // Set a listener to be invoked when the list should be refreshed.
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setReleaseLabel(label);
                pullDownRefresh();
                // Cleared after pullDownRefresh returns, so a following updateList replaces the
                // data instead of appending it.
                isLoadMore = false;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Unlike the activity version, a pull-up before any adapter exists just closes the
                // footer instead of reading a missing adapter.
                if (adapter != null) {
                    if (adapter.getCount() > 0) {
                        isLoadMore = true;
                        pullUpRefresh();
                    } else {
                        mPullRefreshScrollView.onRefreshComplete();
                    }
                } else {
                    if (mPullRefreshScrollView != null) {
                        mPullRefreshScrollView.onRefreshComplete();
                    }
                }
            }
        });

        pullDownListview.setOnItemClickListener(this);
        pullDownListview.setOnItemLongClickListener(this);
    }

    protected abstract void pullDownRefresh();

    protected abstract void pullUpRefresh();

    protected void setBaseAdapter(BIDABaseAdapter<T> childAdapter) {
        // Needs the adapter field assigned beforehand; the zero-count check uses the field, while
        // childAdapter is what the list receives.
        if (adapter != null) {
            if (adapter.getCount() == 0) {
                pullDownListview.setEmptyView(emptyView);
            }
            pullDownListview.setAdapter(childAdapter);
            //如果是下拉刷新,这调用完成,触发用户下拉完成操作
            if (mPullRefreshScrollView != null) mPullRefreshScrollView.onRefreshComplete();
        }
    }

    /**
     * List列表的更新数据方法，执行该方法需要考虑是否需要空控件的判断
     * @param entitys 更新的数据集合
     */
    protected void updateList(List<T> entitys) {
        // Both the field and the list's adapter must exist; before setBaseAdapter runs, results
        // are dropped and the indicator stays open.
        if (adapter != null && pullDownListview.getAdapter() != null) {
            if (entitys == null) {
                throw new NullPointerException("参数不能为空");
            }
            // Example: a pull-up on 20 rows followed by 10 new items sends them to addData and
            // resets the flag; after a pull-down an empty list attaches the empty view before
            // updateData.
            if (isLoadMore) {
                adapter.addData(entitys);
                isLoadMore = false;
            } else {
                if (entitys.size() == 0) {
                    pullDownListview.setEmptyView(emptyView);
                }
                adapter.updateData(entitys);
            }
            //如果是下拉刷新,这调用完成,触发用户下拉完成操作
            if (mPullRefreshScrollView != null) mPullRefreshScrollView.onRefreshComplete();
        }
    }
}
