/*
 * Shows a customer visit log: each customer_profile_visit_list_item row holds the visit date, the
 * customer name and the getShortContent text from one CustomerProfileVisitEntity.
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

public class CustomerProfileVisitListAdapter extends BIDABaseAdapter<CustomerProfileVisitEntity> {

	public CustomerProfileVisitListAdapter(Context context, int defaultImageId, List<CustomerProfileVisitEntity> objects) {
		super(context, defaultImageId, objects);
	}

	@Override
	public View getSpecifiedView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.customer_profile_visit_list_item, null);
		}
		CustomerProfileVisitEntity item = getItem(position);
		// A null entity leaves all three views as they were.
		if(item != null){
			String visitTime = item.getVisitDate();//拜访时间
			TextView tv_visit_time = ViewHolder.get(convertView, R.id.tv_visit_time);
			// getVisitDate is displayed verbatim in the time view; no date formatting happens
			// here.
			tv_visit_time.setText(visitTime);
			
			String customerName = item.getCustomerName();//客户名称
			TextView tv_customer_name = ViewHolder.get(convertView, R.id.tv_customer_name);
			tv_customer_name.setText(customerName);
			
			String record = item.getShortContent();//拜访记录
			// Only getShortContent is shown, so a row displays whatever length of text the entity
			// stores in that field.
			TextView tv_record = ViewHolder.get(convertView, R.id.tv_record);
			tv_record.setText(record);
			
		}
		return convertView;
	}

}
