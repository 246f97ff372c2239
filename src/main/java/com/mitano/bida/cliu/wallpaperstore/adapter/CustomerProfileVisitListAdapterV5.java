/*
 * Binds one customer visit record per list row, showing its visit date, the business person's name
 * and a short summary of the visit content. The constructor passes the default image id and list
 * straight to the base adapter, and getSpecifiedView fills a row each time the base adapter asks
 * for one.
 */
package com.mitano.bida.cliu.wallpaperstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileVisitEntity;
import com.mitano.bida.cliu.wallpaperstore.util.ViewHolder;

import java.util.List;

/**
 * 客户管理--客户拜访记录Adapter
 */
public class CustomerProfileVisitListAdapterV5 extends
		BIDABaseAdapter<CustomerProfileVisitEntity> {

	public CustomerProfileVisitListAdapterV5(Context context,
			int defaultImageId, List<CustomerProfileVisitEntity> objects) {
		super(context, defaultImageId, objects);
	}

	@Override
	public View getSpecifiedView(int position, View convertView,
			ViewGroup parent) {
		View rowView = convertView;
		// A recycled row already has this layout, so inflation happens only when the list supplies
		// no view to reuse.
		if (convertView == null) {
			rowView = View.inflate(context, R.layout.customer_profile_visit_list_itemv5, null);
		}

		CustomerProfileVisitEntity item = getItem(position);

		// When the item is null, no text is set and the row is returned exactly as it was inflated
		// or recycled.
		if (item != null) {
			String visitTime = item.getVisitDate();
			TextView tv_visit_time = ViewHolder.get(rowView,
					R.id.tv_visit_time);
			tv_visit_time.setText(visitTime);
			
			String salesName = item.getBizManName();
			TextView tv_sales_name = ViewHolder.get(rowView,
					R.id.tv_sales_name);
			tv_sales_name.setText(salesName);

			String record = item.getShortContent();
			TextView tv_record = ViewHolder.get(rowView, R.id.tv_record);
			tv_record.setText(record);
		}

		return rowView;
	}
}
