/*
 * Fills rows of the dealer query-information list. Each row shows an image loaded through the base
 * adapter's loadImage, a title and a brief description. Rows are reused through convertView, and
 * their children are found with the util ViewHolder, so each call rebinds all three fields for the
 * item at position.
 */
package com.mitano.bida.cliu.wallpaperstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.entity.MainTraderQureryInfoEntity;
import com.mitano.bida.cliu.wallpaperstore.util.ViewHolder;

import java.util.List;

/**
 * 经销商查询信息列表Adapter
 */
public class MainTraderQueryInofAdapter extends BIDABaseAdapter<MainTraderQureryInfoEntity.TradeQueryInfo> {
    /**
     * 构造器
     *
     * @param context
     * @param objects
     */
    public MainTraderQueryInofAdapter(Context context, int defaultImageId,
            List<MainTraderQureryInfoEntity.TradeQueryInfo> objects) {
        // The default image id is handed to the base adapter together with the list.
        super(context, defaultImageId, objects);
    }

    @Override
    public View getSpecifiedView(final int position, View convertView, ViewGroup parent) {
        // Only a missing row is inflated; reused rows are rebound in place.
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.main_trader_query_info_list_item, null);
        }
        /*
		 * 赋值
		 */
        MainTraderQureryInfoEntity.TradeQueryInfo item = getItem(position);
        /**
         * 图片
         */
        String imageUrl = item.getImageUrl();
        // The image URL from the item is passed unchanged to loadImage.
        ImageView img_trader_query_info_logo = ViewHolder.get(convertView, R.id.img_trader_query_info_logo);
        loadImage(imageUrl, img_trader_query_info_logo);// 加载图片
        /**
         * 标题
         */
        String title = item.getTitle();
        TextView tv_main_trader_query_info_title = ViewHolder.get(convertView, R.id.tv_main_trader_query_info_title);
        tv_main_trader_query_info_title.setText(title);
        /**
         * 内容简介
         */
        String briefInfo = item.getBriefInfo();
        // The brief description fills the view whose id says full title; the id and the content do
        // not match by name.
        TextView tv_main_trader_query_info_full_title = ViewHolder.get(convertView,
                R.id.tv_main_trader_query_info_full_title);
        tv_main_trader_query_info_full_title.setText(briefInfo);
        return convertView;
    }
}
