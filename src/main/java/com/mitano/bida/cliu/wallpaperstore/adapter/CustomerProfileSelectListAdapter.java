/*
 * Draws a selectable customer row with the short name and address. Its ImageButton shows the
 * multi_select drawable when the entity is checked and no image otherwise.
 */
package com.mitano.bida.cliu.wallpaperstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileEntity;
import com.mitano.bida.cliu.wallpaperstore.util.ViewHolder;

import java.util.List;

public class CustomerProfileSelectListAdapter extends BIDABaseAdapter<CustomerProfileEntity> {

	public CustomerProfileSelectListAdapter(Context context, int defaultImageId, List<CustomerProfileEntity> objects) {
		super(context, defaultImageId, objects);
	}

	@Override
	public View getSpecifiedView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.customer_profile_select_list_item, null);
		}
		CustomerProfileEntity item = getItem(position);
		if(item != null){
			boolean isChecked = item.isChecked();//该项是否被选择
			ImageButton cb_filter_check_status = ViewHolder.get(convertView, R.id.cb_filter_check_status);
			if(isChecked){
				// Selection state lives in the entity: this adapter only reads isChecked, so the
				// icon changes only when the entity is updated and the row is bound again.
				cb_filter_check_status.setImageResource(R.drawable.multi_select);
			}else{
				// Resource id 0 clears the image, so an unchecked recycled row does not keep the
				// previous check mark.
				cb_filter_check_status.setImageResource(0);
			}
			String shor_name = item.getShortName();			//客户简称
			TextView tv_short_name = ViewHolder.get(convertView, R.id.tv_short_name);
			tv_short_name.setText(shor_name);
			
			String address = item.getAddress();				//客户地址
			TextView tv_address = ViewHolder.get(convertView, R.id.tv_address);
			tv_address.setText(address);
			
		}
		return convertView;
	}
}
