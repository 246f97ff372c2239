/*
 * Uses the row position, not the item, to choose which period a customer_profile_sale_list_item
 * row shows. Row 0 shows today's, row 1 this month's and row 2 last month's sales count and
 * amount, each under a fixed Chinese title.
 */
package com.mitano.bida.cliu.wallpaperstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileSaleEntity;
import com.mitano.bida.cliu.wallpaperstore.util.ViewHolder;

import java.util.List;

public class CustomerProfileSaleListAdapter extends BIDABaseAdapter<CustomerProfileSaleEntity> {

	public CustomerProfileSaleListAdapter(Context context, int defaultImageId, List<CustomerProfileSaleEntity> objects) {
		super(context, defaultImageId, objects);
	}

	@Override
	public View getSpecifiedView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.customer_profile_sale_list_item, null);
		}
		CustomerProfileSaleEntity item = getItem(position);
		TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
		TextView tv_count = ViewHolder.get(convertView, R.id.tv_count);
		TextView tv_amount = ViewHolder.get(convertView, R.id.tv_amount);
		// A null item leaves title, count and amount unset for that row.
		if(item != null){
			String count,amount;
			// For example, position 2 reads getLastmonthNum and getLasrmonthAmount from its item
			// and titles the row 上月销量. Positions 3 and up match no case, so their views are left
			// unchanged.
			switch (position) {
			case 0:
				count = item.getTodayNum();
				amount = item.getTodayAmount();
				tv_count.setText(count);
				tv_amount.setText(amount);
				tv_title.setText("今日销量");
				break;
			case 1:
				count = item.getMonthNum();
				amount = item.getMonthAmount();
				tv_count.setText(count);
				tv_amount.setText(amount);
				tv_title.setText("当月销量");
				break;
			case 2:
				count = item.getLastmonthNum();
				amount = item.getLasrmonthAmount();
				tv_count.setText(count);
				tv_amount.setText(amount);
				tv_title.setText("上月销量");
				break;

			default:
				break;
			}
		}
		return convertView;
	}


}
