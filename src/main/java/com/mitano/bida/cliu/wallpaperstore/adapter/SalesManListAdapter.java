/*
 * Shows one salesperson summary row for the market manager's home list. Each row shows the monthly
 * amount, the daily sales, the customer count, and the monthly sample and other sales. The values
 * are read from the entity's nested data object and written as plain strings without formatting.
 * The row layout is reused through convertView.
 */
package com.mitano.bida.cliu.wallpaperstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.entity.SalesManEntity;
import com.mitano.bida.cliu.wallpaperstore.util.ViewHolder;

import java.util.List;

/**
 * 市场经理主页业务员列表ListViewAdapter
 */
public class SalesManListAdapter extends BIDABaseAdapter<SalesManEntity> {
    /**
     * 构造器
     *
     * @param context
     * @param objects
     */
    public SalesManListAdapter(Context context, int defaultImageId, List<SalesManEntity> objects) {
        // The default image id goes to the base adapter even though this row loads no image.
        super(context, defaultImageId, objects);
    }

    @Override
    public View getSpecifiedView(final int position, View convertView, ViewGroup parent) {
        // Each of the five text fields below is overwritten on every call, so a reused row shows
        // only the current item.
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.salesman, null);
        }
        /*
     * 赋值
	 */
        SalesManEntity item = getItem(position);
        /**
         * 月账户金额
         */
        String monthAmount = item.getData().getMonthAmount();
        // getData() is called once per field and must not be null for any item in the list.
        TextView tv_sales_account = ViewHolder.get(convertView, R.id.tv_sales_account);
        tv_sales_account.setText(monthAmount);
        /**
         * 日销售额
         */
        String dayAmount = item.getData().getDayAmount();
        // The daily sales go into the view named for the sales amount.
        TextView tv_sales_amount = ViewHolder.get(convertView, R.id.tv_sales_amount);
        tv_sales_amount.setText(dayAmount);
        /**
         * 客户数
         */
        String customerNum = item.getData().getNowCustomerNum();
        // Customer count is the current number of customers, shown as the raw string.
        TextView tv_customer_count = ViewHolder.get(convertView, R.id.tv_customer_count);
        tv_customer_count.setText(customerNum);
        /**
         * 样品销售额
         */
        String sampleAmount = item.getData().getMonthSamplesAmount();
        // The monthly sample sales fill the view named for the demo amount.
        TextView tv_demo_amount = ViewHolder.get(convertView, R.id.tv_demo_amount);
        tv_demo_amount.setText(sampleAmount);
        /**
         * 其他销售额
         */
        String otherAmount = item.getData().getMonthOtherAmount();
        // The monthly other sales go in the last column.
        TextView tv_other_amount = ViewHolder.get(convertView, R.id.tv_other_amount);
        tv_other_amount.setText(otherAmount);
        return convertView;
    }
}
