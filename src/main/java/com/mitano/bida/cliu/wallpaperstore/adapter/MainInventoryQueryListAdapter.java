/*
 * Shows the results of an inventory query, one row per entry, by copying five string fields of the
 * entry into five text views. The mapping is one to one: pn to the model view, pname to the name
 * view, the bn alias to the bn view, the displayed number to the stock view and the warehouse name
 * to the inventory info view.
 */
package com.mitano.bida.cliu.wallpaperstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.entity.MainInventoryQueryEntity;
import com.mitano.bida.cliu.wallpaperstore.util.ViewHolder;

import java.util.List;

/**
 * 主页面--库存查询Adapter
 */
public class MainInventoryQueryListAdapter extends
		BIDABaseAdapter<MainInventoryQueryEntity.InventoryQueryInfo> {

	public MainInventoryQueryListAdapter(Context context, int defaultImageId,
			List<MainInventoryQueryEntity.InventoryQueryInfo> objects) {
		super(context, defaultImageId, objects);
	}

	@Override
	public View getSpecifiedView(int position, View convertView,
			ViewGroup parent) {
		View rowView = convertView;
		if (convertView == null) {
			rowView = View.inflate(context, R.layout.main_inventory_query_list_item, null);
		}

		MainInventoryQueryEntity.InventoryQueryInfo item = getItem(position);

		// All five values are read before any view is touched, and the entry must be non-null
		// because it is used unchecked.
		String pn = item.getPn();
		String pname = item.getPname();
		String bn = item.getBnAlias();
		String number = item.getNumberShow();
		String inventoryInfo = item.getWarehouseName();
		
		TextView inventQueryPn = ViewHolder.get(rowView, R.id.inventory_query_model);
		inventQueryPn.setText(pn);
		
		TextView inventQueryPname = ViewHolder.get(rowView, R.id.inventory_query_name);
		inventQueryPname.setText(pname);
		
		TextView inventQueryBn = ViewHolder.get(rowView, R.id.inventory_query_bn);
		inventQueryBn.setText(bn);
		
		TextView inventQueryNumber = ViewHolder.get(rowView, R.id.inventory_query_stock);
		inventQueryNumber.setText(number);
		
		TextView inventQueryInventInfo = ViewHolder.get(rowView, R.id.inventory_query_inventory_info);
		inventQueryInventInfo.setText(inventoryInfo);
		
		return rowView;
	}
}
