/*
 * Abstract base for list screens built on a pull-to-refresh ListView. setContentView inflates the
 * shared empty view and then runs init, which wires the refresh gestures and the item click
 * listeners. A pull down calls the subclass's pullDownRefresh; a pull up calls pullUpRefresh only
 * when the adapter already holds rows. The subclass then passes its results to updateList, which
 * either appends or replaces them depending on the isLoadMore flag, and then calls
 * onRefreshComplete to close the header or footer.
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
 * 展示列表的抽象类
 * 
 * 功能1：下拉刷新上拉加载
 * 功能2：设置空控件
 * 
 * 其他在子类个性修改
 */
public abstract class BaseListViewActivity<T> extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    protected PullToRefreshListView mPullRefreshScrollView;

    protected ListView pullDownListview;

    protected BIDABaseAdapter<T> adapter;

    /**
     * True only between a pull-up and the next updateList call, so that call appends instead of
     * replacing; a pull-down clears it.
     */
    protected boolean isLoadMore = false;

    protected View emptyView;

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // Inflated with no parent each time the content view is set; it becomes visible only when
        // attached as the list's empty view.
        emptyView = LayoutInflater.from(this).inflate(R.layout.empty_list_layout, null);
        // init looks views up by id, so it must run after super.setContentView has installed the
        // layout.
        init();
    }

    public void init()
    {
        mPullRefreshScrollView = (PullToRefreshListView) findViewById(R.id.pull_torefresh_list);

        pullDownListview = mPullRefreshScrollView.getRefreshableView();
        // Set a listener to be invoked when the list should be refreshed.
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(BaseListViewActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setReleaseLabel(label);
                pullDownRefresh();
                isLoadMore = false;

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With no rows there is nothing to page from, so the footer is closed at once
                // instead of asking the subclass for more.
                if(adapter.getCount()>0){
                    isLoadMore = true;
                    pullUpRefresh();
                }
                else
                {
                    mPullRefreshScrollView.onRefreshComplete();
                }
            }
        });

        pullDownListview.setOnItemClickListener(this);
        pullDownListview.setOnItemLongClickListener(this);
    }
    protected abstract void pullDownRefresh();
    protected abstract void pullUpRefresh();

    protected void setBaseAdapter(BIDABaseAdapter<T> childAdapter)
    {
        // Acts only when the adapter field is already set; the empty check reads that field's
        // count, while the list is given childAdapter and the field itself is not reassigned here.
        if(adapter!=null){
            if(adapter.getCount()==0)
            {
                pullDownListview.setEmptyView(emptyView);
            }
            pullDownListview.setAdapter(childAdapter);
            //如果是下拉刷新,这调用完成,触发用户下拉完成操作
            if(mPullRefreshScrollView!=null) mPullRefreshScrollView.onRefreshComplete();
        }
    }


    /**
     * List列表的更新数据方法，执行该方法需要考虑是否需要空控件的判断
     * @param entitys 更新的数据集合
     */
    protected void updateList(List<T> entitys) {

        // Until setBaseAdapter has given the list an adapter, results are dropped and the refresh
        // indicator stays open.
        if(adapter!=null&&pullDownListview.getAdapter()!=null) {
            if(entitys==null){
                throw new NullPointerException("参数不能为空");
            }
            // Example: after a pull-up on a 20-row list, a 10-item result goes to addData and the
            // flag resets, while the same result after a pull-down goes to updateData; only an
            // empty replacement attaches the empty view.
            if(isLoadMore)
            {
                adapter.addData(entitys);
                isLoadMore = false;
            }
            else
            {
                if(entitys.size()==0)
                {
                    pullDownListview.setEmptyView(emptyView);
                }
                adapter.updateData(entitys);
            }
            //如果是下拉刷新,这调用完成,触发用户下拉完成操作
            if(mPullRefreshScrollView!=null) mPullRefreshScrollView.onRefreshComplete();
        }

    }
}
