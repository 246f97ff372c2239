/*
 * Binds each CustomerProfileVersionEntity to a customer_profile_version_list_item row that shows
 * the version name and purchase price as supplied strings.
 */
package com.mitano.bida.cliu.wallpaperstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileVersionEntity;
import com.mitano.bida.cliu.wallpaperstore.util.ViewHolder;

import java.util.List;

public class CustomerProfileVersionListAdapter extends BIDABaseAdapter<CustomerProfileVersionEntity> {

	public CustomerProfileVersionListAdapter(Context context, int defaultImageId, List<CustomerProfileVersionEntity> objects) {
		super(context, defaultImageId, objects);
	}

	@Override
	public View getSpecifiedView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.customer_profile_version_list_item, null);
		}
		CustomerProfileVersionEntity item = getItem(position);
		// A null item skips both setText calls and leaves the row as it was.
		if(item != null){
			String pgName = item.getPgName();//版本信息
			TextView tv_version = ViewHolder.get(convertView, R.id.tv_version);
			tv_version.setText(pgName);
			
			String price = item.getPrice();//进货价格
			TextView tv_price = ViewHolder.get(convertView, R.id.tv_price);
			// The price string is shown unparsed, so any currency symbol or decimal places depend
			// on the entity value.
			tv_price.setText(price);
		}
		return convertView;
	}

}
