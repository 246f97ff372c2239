/*
 * Binds a customer profile to a customer_profile_list_itemv5 row showing short name, full company
 * name, address and telephone. It differs from the plain list row only in its layout and the added
 * company line.
 */
package com.mitano.bida.cliu.wallpaperstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileEntity;
import com.mitano.bida.cliu.wallpaperstore.util.ViewHolder;

import java.util.List;

public class CustomerProfileListAdapterV5 extends BIDABaseAdapter<CustomerProfileEntity> {

	public CustomerProfileListAdapterV5(Context context, int defaultImageId, List<CustomerProfileEntity> objects) {
		super(context, defaultImageId, objects);
	}

	@Override
	public View getSpecifiedView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.customer_profile_list_itemv5, null);
		}
		CustomerProfileEntity item = getItem(position);
		// A null item leaves all four text views as they were; a non-null item overwrites every
		// one of them.
		if(item != null){
			String shor_name = item.getShortName();			//客户简称
			TextView tv_short_name = ViewHolder.get(convertView, R.id.tv_short_name);
			tv_short_name.setText(shor_name);
			
			String name = item.getCustomerName();			//客户公司全称
			// tv_company takes getCustomerName, not the short name shown above it.
			TextView tv_company = ViewHolder.get(convertView, R.id.tv_company);
			tv_company.setText(name);
			
			String address = item.getAddress();				//客户地址
			TextView tv_address = ViewHolder.get(convertView, R.id.tv_address);
			tv_address.setText(address);
			
			String phone_no = item.getTelephone();			//客户电话
			TextView tv_phone = ViewHolder.get(convertView, R.id.tv_phone);
			tv_phone.setText(phone_no);
		}
		return convertView;
	}
}
