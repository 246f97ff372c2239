/*
 * Fills each row of the statement query list with the entry's date, amount, serial number, memo
 * and a Chinese label for its type. A button in the row expands or collapses a detail panel inside
 * the same row. Whether the panel is open is kept only in the view's visibility, not in the
 * entity.
 */
package com.mitano.bida.cliu.wallpaperstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.entity.MainQueryBillEntity;
import com.mitano.bida.cliu.wallpaperstore.util.ViewHolder;

import java.util.List;

/**
 * 主页面--对账查询Adapter
 */
public class MainQueryBillListAdapter extends
		BIDABaseAdapter<MainQueryBillEntity.QueryBill> {

	public MainQueryBillListAdapter(Context context,
			List<MainQueryBillEntity.QueryBill> objects) {
		super(context, objects);
	}

	@Override
	public View getSpecifiedView(int position, View convertView,
			ViewGroup parent) {
		View rowView = convertView;
		if (convertView == null) {
			rowView = View.inflate(context, R.layout.main_query_bill_list_item, null);
		}

		MainQueryBillEntity.QueryBill item = getItem(position);
		String date = item.getDate();
		String serialNum = item.getSerialNumber();
		String memo = item.getMemo();
		String amount = item.getAmount();
		String type = item.getType();
		TextView queryBilldate = ViewHolder.get(rowView, R.id.query_bill_list_item_date);
		queryBilldate.setText(date);
		TextView queryBillAmount = ViewHolder.get(rowView, R.id.query_bill_list_item_amount);
		queryBillAmount.setText(amount);
		TextView queryBillType = ViewHolder.get(rowView, R.id.query_bill_list_item_type);
		// Type codes map to labels: "shipment" to 出货, "payment" to 付款, "discount" to 折扣 and
		// "rejected" to 退货; any other code, including null, sets no text because the literal is
		// the receiver of equals.
		if ("shipment".equals(type)) {
			queryBillType.setText("出货");
		} else if ("shipment".equals(type)) {
			queryBillType.setText("出货");
		} else if ("payment".equals(type)) {
			queryBillType.setText("付款");
		} else if ("discount".equals(type)) {
			queryBillType.setText("折扣");
		} else if ("rejected".equals(type)) {
			queryBillType.setText("退货");
		}

		TextView queryBillSerialNumber =  ViewHolder.get(rowView, R.id.query_bill_list_item_serialnum);
		queryBillSerialNumber.setText(serialNum);
		TextView queryBillMemo =  ViewHolder.get(rowView, R.id.query_bill_list_item_memo);
		queryBillMemo.setText(memo);
		
		// Declared final so the click listener below can capture it.
		final LinearLayout queryBillDetail = ViewHolder.get(rowView, R.id.query_bill_list_item_detail);

		Button detaliFlag = ViewHolder.get(rowView, R.id.query_bill_list_item_detail_flag);
		// Each bind sets a new listener, replacing the one from the row's previous item, so a
		// click toggles this row's panel between GONE and VISIBLE.
		detaliFlag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (queryBillDetail.getVisibility() == View.GONE) {
					queryBillDetail.setVisibility(View.VISIBLE);
				} else {
					queryBillDetail.setVisibility(View.GONE);
				}
			}
		});
		return rowView;
	}
}
