/*
 * Shows each child trader of the electronic album as a row with its logo, short name and brand
 * introduction. The logo path goes to the base adapter's loadImage while the two texts are set
 * directly, and the constructor passes no default image id.
 */
package com.mitano.bida.cliu.wallpaperstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.entity.ChildTraderEntity;
import com.mitano.bida.cliu.wallpaperstore.util.ViewHolder;

import java.util.List;

/**
 * 主页面--电子画册Adapter
 */
public class ElectronAlbumAdapter extends BIDABaseAdapter<ChildTraderEntity.ChildTrader> {

	public ElectronAlbumAdapter(Context context, List<ChildTraderEntity.ChildTrader> objects) {
		super(context, objects);
	}

	@Override
	protected View getSpecifiedView(int position, View convertView,
			ViewGroup parent) {
		View rowView = convertView;
		if (rowView == null) {
			rowView = View
					.inflate(context, R.layout.main_electron_album_item, null);
		}

		ImageView trader_child_icon = ViewHolder.get(rowView, R.id.trader_child_icon);
		TextView trader_child_name = ViewHolder.get(rowView, R.id.trader_child_name);
		TextView trader_child_describe = ViewHolder.get(rowView, R.id.trader_child_describe);
		
		// The item is used without a null check, so every list entry must be non-null.
		ChildTraderEntity.ChildTrader item = getItem(position);
		loadImage(item.getLogoPath(), trader_child_icon);
		trader_child_name.setText(item.getShortName());
		trader_child_describe.setText(item.getBrandIntro());
		
		return rowView;
	}
}
