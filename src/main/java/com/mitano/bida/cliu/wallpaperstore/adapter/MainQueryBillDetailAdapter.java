/*
 * Lists the lines of one statement bill, one row per line, showing its pn, bn, pname, quantity and
 * amount. The constructor passes no default image id, and getSpecifiedView only copies strings
 * into text views; the amount is the only value it reformats.
 */
package com.mitano.bida.cliu.wallpaperstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.entity.MainQueryBillDetailEntity;
import com.mitano.bida.cliu.wallpaperstore.util.ViewHolder;

import java.util.List;

/**
 * 主页面--对账单详情Adapter
 */
public class MainQueryBillDetailAdapter extends
		BIDABaseAdapter<MainQueryBillDetailEntity.BillDetailInfo> {

	public MainQueryBillDetailAdapter(Context context,
			List<MainQueryBillDetailEntity.BillDetailInfo> objects) {
		super(context, objects);
	}

	@Override
	public View getSpecifiedView(int position, View convertView,
			ViewGroup parent) {
		View rowView = convertView;
		if (convertView == null) {
			rowView = View.inflate(context, R.layout.main_query_bill_detail_item, null);
		}

		// The entry is used without a null check.
		MainQueryBillDetailEntity.BillDetailInfo item = getItem(position);

		String pn = item.getPn();
		String bn = item.getBn();
		String pname = item.getPname();
		String number = item.getQuantity();
		String amount = item.getAmount();
		
		TextView orderPn = ViewHolder.get(rowView, R.id.order_detail_pn);
		orderPn.setText(pn);
		TextView orderBn = ViewHolder.get(rowView, R.id.order_detail_bn);
		orderBn.setText(bn);
		TextView orderPname = ViewHolder.get(rowView, R.id.order_detail_pname);
		orderPname.setText(pname);
		TextView orderNum = ViewHolder.get(rowView, R.id.order_detail_number);
		orderNum.setText(number);
		TextView orderAmount = ViewHolder.get(rowView, R.id.order_detail_amount);
		// The amount is shown after a yuan sign by plain concatenation, so an amount of "12.50"
		// appears as "¥12.50"; no parsing or rounding happens here.
		orderAmount.setText("¥" + amount);
		return rowView;
	}
}
