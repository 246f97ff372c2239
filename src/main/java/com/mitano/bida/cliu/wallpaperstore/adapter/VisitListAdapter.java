/*
 * Fills each row of a visit list with the visit date, customer name and short record text from a
 * CustomerProfileVisitEntity. A new row is inflated only when none is handed in for reuse, and
 * labels are looked up through the shared ViewHolder helper.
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

public class VisitListAdapter extends BIDABaseAdapter<CustomerProfileVisitEntity> {
	
	
	public VisitListAdapter(Context context, int defaultImageId,
			List<CustomerProfileVisitEntity> objects) {
		super(context, defaultImageId, objects);
	}

	@Override
	public View getSpecifiedView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.visit_listt_item, null);
			
		}
		
		CustomerProfileVisitEntity item = getItem(position);
		// A null item skips all three setText calls, so a recycled row keeps the labels it last
		// showed.
		if(item != null){
			String visitTime = item.getVisitDate();
			TextView tv_visit_time = ViewHolder.get(convertView, R.id.tv_visit_time);
			tv_visit_time.setText(visitTime);
			
			String customerName = item.getCustomerName();
			TextView tv_customer_name = ViewHolder.get(convertView, R.id.tv_customer_name);
			tv_customer_name.setText(customerName);
			
			String record = item.getShortContent();
			TextView tv_record = ViewHolder.get(convertView, R.id.tv_record);
			tv_record.setText(record);
		}
		 
		 return convertView;
	}
	
}
