/*
 * Shows the photos of a visit in a grid. Each image is loaded from a local file when a path
 * exists, and otherwise from its remote address. When an OnDeleteListner is set, the grid becomes
 * editable. The last cell then shows an add-picture icon instead of its image and loses its remove
 * button, while every other cell can report a delete to the listener.
 */
package com.mitano.bida.cliu.wallpaperstore.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beeda.beitai.R;
import com.bumptech.glide.Glide;
import com.mitano.bida.cliu.wallpaperstore.entity.ImageEntity;
import com.mitano.bida.cliu.wallpaperstore.function.OnDeleteListner;
import com.mitano.bida.cliu.wallpaperstore.util.StringUtil;
import com.mitano.bida.cliu.wallpaperstore.util.ViewHolder;

import java.io.File;
import java.util.List;

public class VisitGridViewAdapter extends BIDABaseAdapter<ImageEntity> {
	private OnDeleteListner onDeleteListner;

	public VisitGridViewAdapter(Context context, int defaultImageId, List<ImageEntity> objects) {
		super(context, defaultImageId, objects);
	}
	
	public OnDeleteListner getOnDeleteListner() {
		return onDeleteListner;
	}

	public void setOnDeleteListner(OnDeleteListner onDeleteListner) {
		this.onDeleteListner = onDeleteListner;
	}

	@Override
	protected View getSpecifiedView(int position, View cotaintView, ViewGroup parent) {
		// A new view is inflated for each cell and the recycled view is ignored, so scale types
		// and visibility set for the placeholder never leak into other cells.
		View view = View.inflate(context, R.layout.visit_grid_item, null);
		
		final ImageEntity entity = getItem(position);
		String imageUrl = entity.getImage_local_path();
		if(!TextUtils.isEmpty(imageUrl)){
			Uri uri = Uri.fromFile(new File(imageUrl));
			imageUrl = uri.toString();
		}else{
			imageUrl = StringUtil.getTrueUrl(entity.getImage_url());
		}
		
		ImageView gridImg=ViewHolder.get(view, R.id.grid_item_mage);
		gridImg.setImageResource(-1);
		// the last cell is the "add picture" placeholder when deleting is enabled
		if(position == getCount()-1 && onDeleteListner != null){
			gridImg.setImageResource(R.drawable.visit_add_pic);
			gridImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

		}else{
			Glide.with(context).load(imageUrl).thumbnail(0.1f).into(gridImg);
		}
		
    	TextView gridClean=ViewHolder.get(view, R.id.grid_item_clean);
    	
    	// The remove button is hidden when there is no listener, and on the last cell, which shows
    	// the add icon when editing.
    	if(onDeleteListner==null||position == getCount()-1){
        	gridClean.setVisibility(View.GONE);
    	}
    	gridClean.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This adapter does not remove anything from items itself. It calls onDelete for
				// every image and then redraws with updateData, so any removal has to come from
				// the listener.
				if(onDeleteListner!=null){
					onDeleteListner.onDelete(entity);
				}
				updateData(items);
			}
		});
		return view;
	}
}
