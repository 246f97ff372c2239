/*
 * Lists per-version sales for a customer profile: each customer_profile_sale_detail_item row shows
 * the product version name, units sold and sales amount from one CustomerProfileSaleDetailEntity.
 */
package com.mitano.bida.cliu.wallpaperstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileSaleDetailEntity;
import com.mitano.bida.cliu.wallpaperstore.util.ViewHolder;

import java.util.List;

public class CustomerProfileSaleDetailListAdapter extends BIDABaseAdapter<CustomerProfileSaleDetailEntity> {

	public CustomerProfileSaleDetailListAdapter(Context context, int defaultImageId, List<CustomerProfileSaleDetailEntity> objects) {
		super(context, defaultImageId, objects);
	}

	@Override
	public View getSpecifiedView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.customer_profile_sale_detail_item, null);
		} 
		CustomerProfileSaleDetailEntity item = getItem(position);
		// Rows with a null item skip binding entirely and keep their current text.
		if(item != null){
			String pgName = item.getPgName();//产品版本名称
			TextView tv_sale_version = ViewHolder.get(convertView, R.id.tv_sale_version);
			tv_sale_version.setText(pgName);
			
			String number = item.getNumber();//销量
			TextView tv_sale_number = ViewHolder.get(convertView, R.id.tv_sale_number);
			// Number and amount arrive as strings and are displayed without parsing, so any totals
			// or formatting come from the entity values.
			tv_sale_number.setText(number);
			
			String amount = item.getAmount();//销售额
			TextView tv_sale_amount = ViewHolder.get(convertView, R.id.tv_sale_amount);
			tv_sale_amount.setText(amount);
		}
		return convertView;
	}


}
