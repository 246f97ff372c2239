/*
 * Shows a grid of photos, each taken from a local file path or from a remote address. Each cell
 * has a remove button. A tap always drops the image from the adapter's own list and redraws. The
 * OnDeleteListner is told first, but only for images marked as coming from the server. Without a
 * listener, the remove button is hidden.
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

/**
 * 多图设置 - 适配器
 *
 */
public class ViewPhotoAdapter extends BIDABaseAdapter<ImageEntity> {
	private OnDeleteListner onDeleteListner;

	public ViewPhotoAdapter(Context context, int defaultImageId, List<ImageEntity> objects) {
		super(context, defaultImageId, objects);
	}
	
	public OnDeleteListner getOnDeleteListner() {
		return onDeleteListner;
	}

	public void setOnDeleteListner(OnDeleteListner onDeleteListner) {
		this.onDeleteListner = onDeleteListner;
	}

	@Override
	protected View getSpecifiedView(final int position, View cotaintView, ViewGroup parent) {
		// A fresh view is inflated on every call and the recycled one is never used, so no image
		// or listener from another cell carries over.
		View view = View.inflate(context, R.layout.view_photo_item, null);
		
		final ImageEntity entity = getItem(position);
		String imageUrl = entity.getImage_local_path();
		// A local path takes precedence and is turned into a file Uri. Only when it is empty is
		// the remote address used, after passing through StringUtil.getTrueUrl.
		if(!TextUtils.isEmpty(imageUrl)){
			Uri uri = Uri.fromFile(new File(imageUrl));
			imageUrl = uri.toString();
		}else{
			imageUrl = StringUtil.getTrueUrl(entity.getImage_url());
		}
		
		ImageView gridImg=ViewHolder.get(view, R.id.grid_item_mage);
		gridImg.setImageResource(-1);
		
		// Glide first loads a copy at one tenth of the size, then replaces it with the full image.
		Glide.with(context).load(imageUrl).thumbnail(0.1f).into(gridImg);
		
    	TextView gridClean=ViewHolder.get(view, R.id.grid_item_clean);
    	
    	if(onDeleteListner==null){
        	gridClean.setVisibility(View.GONE);
    	}
    	gridClean.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(onDeleteListner!=null){
					if(entity.isFromServer()){//如果是服务器相册的图片，需要从服务器删除。本地相册添加的不需要操作。删除外面集合即可
						onDeleteListner.onDelete(entity);
					}
				}
				// The position is captured when the cell is built. After removal, updateData
				// redraws the grid, so every cell is rebuilt with current positions.
				items.remove(position);
				updateData(items);
			}
		});
		return view;
	}
	
	
}
