/*
 * Lists the delivery ways in the shopping cart, one row per way, showing its name and a check
 * icon. The icon's visibility comes from the item's own checked flag, so the selection lives in
 * the entity objects and a row only reflects a changed flag after it is bound again.
 */
package com.mitano.bida.cliu.wallpaperstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.entity.ShoppingCartTrackTypeEntity;
import com.mitano.bida.cliu.wallpaperstore.util.ViewHolder;

import java.util.List;

/**
 * 购物车--物流Adapter
 */
public class LogisticsWayAdapter extends
		BIDABaseAdapter<ShoppingCartTrackTypeEntity.TrackType> {

	public LogisticsWayAdapter(Context context,
			List<ShoppingCartTrackTypeEntity.TrackType> objects) {
		super(context, objects);
	}

	@Override
	protected View getSpecifiedView(int position, View convertView,
			ViewGroup parent) {

		View rowView = convertView;
		if (convertView == null) {
			rowView = View.inflate(context, R.layout.shopping_item_logistics_way, null);
		}

		ShoppingCartTrackTypeEntity.TrackType item = getItem(position);
		TextView tv_consignee_way_name = ViewHolder.get(rowView,
				R.id.tv_consignee_way_name);
		ImageView tv_consignee_way_icon = ViewHolder.get(rowView,
				R.id.tv_consignee_way_icon);
		// Both branches set the visibility because a recycled row may still show the icon from a
		// previously checked way.
		if (item.isIfChecked()) {
			tv_consignee_way_icon.setVisibility(View.VISIBLE);
		} else {
			tv_consignee_way_icon.setVisibility(View.GONE);
		}
		tv_consignee_way_name.setText(item.getName());

		return rowView;

	}

	public void findChecked() {
	}
}
