/*
 * Abstract adapter that serves count, item and id straight from the held list and hands row
 * building to subclasses through getSpecifiedView. loadImage shows a network image through
 * Universal Image Loader, using one fallback drawable for loading, empty URL and failure.
 */
package com.mitano.bida.cliu.wallpaperstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表Adapter基类
 *
 * items is the list handed in, not a copy: updateData replaces it, addData appends to it.
 * Subclasses build their rows in getSpecifiedView.
 */
public abstract class BIDABaseAdapter<T> extends BaseAdapter {
	protected Context context;
	protected List<T> items;
	/** 图片加载中、地址为空或加载失败时显示的默认图片 */
	private int defaultImageId;

	public BIDABaseAdapter(Context context, List<T> objects) {
		this(context, 0, objects);
	}

	public BIDABaseAdapter(Context context, int defaultImageId, List<T> objects) {
		this.context = context;
		this.defaultImageId = defaultImageId;
		// A null list becomes an empty ArrayList, so getCount and getItem never dereference null;
		// an empty list shows no rows.
		this.items = objects != null ? objects : new ArrayList<T>();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes whenever addData or updateData
		// shifts the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getSpecifiedView(position, convertView, parent);
	}

	protected abstract View getSpecifiedView(int position, View convertView, ViewGroup parent);

	/**
	 * 追加数据并刷新列表
	 */
	public void addData(List<T> data) {
		if (data != null) {
			// Appends in place, so the held list must accept addAll; a fixed-size list such as one
			// from Arrays.asList throws UnsupportedOperationException here.
			items.addAll(data);
		}
		// Runs even when data is null, so the list redraws either way.
		notifyDataSetChanged();
	}

	/**
	 * 替换数据并刷新列表，null按空列表处理
	 */
	public void updateData(List<T> data) {
		items = data != null ? data : new ArrayList<T>();
		notifyDataSetChanged();
	}

	/**
	 * 用imageloader加载网络图片，加载中和失败时显示默认图片
	 */
	protected void loadImage(String url, ImageView view) {
		// A new options object is built on every call; cacheInMemory and cacheOnDisc let rows that
		// show the same URL reuse the image instead of loading it again.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(defaultImageId)
				.showImageForEmptyUri(defaultImageId).showImageOnFail(defaultImageId).cacheInMemory()
				.cacheOnDisc().build();
		ImageLoader.getInstance().displayImage(url, view, options);
	}
}
