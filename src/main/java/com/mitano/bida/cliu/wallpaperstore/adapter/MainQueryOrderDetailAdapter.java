/*
 * Lists the product lines of one order, one row per line, with pn, bn, pname, number and total. A
 * showPrice flag held on the adapter decides for every row whether the amount container is shown.
 * The flag starts false, so prices stay hidden until setShowPrice(true) is called.
 */
package com.mitano.bida.cliu.wallpaperstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.entity.MainQueryOrderDetailEntity;
import com.mitano.bida.cliu.wallpaperstore.util.ViewHolder;

import java.util.List;

/**
 * 主页面--订单详情Adapter
 */
public class MainQueryOrderDetailAdapter extends
        BIDABaseAdapter<MainQueryOrderDetailEntity.OrderDetailInfo> {

    /**
     * Shared by all rows; changing it affects only rows bound afterwards, so rows already on
     * screen follow it only after the list is redrawn.
     */
    private boolean showPrice;// 是否需要显示价格

    public MainQueryOrderDetailAdapter(Context context,
                                       List<MainQueryOrderDetailEntity.OrderDetailInfo> objects) {
        super(context, objects);
    }

    public boolean isShowPrice() {
        return showPrice;
    }

    public void setShowPrice(boolean showPrice) {
        this.showPrice = showPrice;
    }

    @Override
    public View getSpecifiedView(int position, View convertView,
                                 ViewGroup parent) {
        View rowView = convertView;
        if (convertView == null) {
            rowView = View.inflate(context, R.layout.main_query_order_detail_item, null);
        }

        // The total getter supplies the amount, and the entry must be non-null because it is used
        // unchecked.
        MainQueryOrderDetailEntity.OrderDetailInfo item = getItem(position);
        String pn = item.getPn();
        String bn = item.getBn();
        String pname = item.getPname();
        String number = item.getNumber();
        String amount = item.getTotal();
        TextView orderPn = ViewHolder.get(rowView, R.id.order_detail_pn);
        orderPn.setText(pn);
        TextView orderBn = ViewHolder.get(rowView, R.id.order_detail_bn);
        orderBn.setText(bn);
        TextView orderPname = ViewHolder.get(rowView, R.id.order_detail_pname);
        orderPname.setText(pname);
        TextView orderNum = ViewHolder.get(rowView, R.id.order_detail_number);
        orderNum.setText(number);
        TextView orderAmount = ViewHolder.get(rowView, R.id.order_detail_amount);
        LinearLayout order_detail_amount_container = ViewHolder.get(rowView, R.id.order_detail_amount_container);
        // When prices are hidden, the container is set to GONE and the amount text is not updated;
        // when they are shown, a total of "30" appears as "¥30".
        if(showPrice)
        {
            order_detail_amount_container.setVisibility(View.VISIBLE);
            orderAmount.setText("¥" + amount);
        } else {
            order_detail_amount_container.setVisibility(View.GONE);
        }

        return rowView;
    }
}
