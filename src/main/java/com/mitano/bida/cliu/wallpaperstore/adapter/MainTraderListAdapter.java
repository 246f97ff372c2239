/*
 * Fills dealer rows for the market manager's home list. Each row shows the dealer logo, loaded
 * through the base adapter's loadImage, along with the short name and the full company name. Rows
 * are recycled through convertView, and views are looked up with the util ViewHolder.
 */
package com.mitano.bida.cliu.wallpaperstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.entity.MainTraderEntity;
import com.mitano.bida.cliu.wallpaperstore.util.ViewHolder;

import java.util.List;

/**
 * 市场经理主页经销商列表Adapter
 */
public class MainTraderListAdapter extends BIDABaseAdapter<MainTraderEntity.TraderInfo> {
    /**
     * 构造器
     *
     * @param context
     * @param objects
     */
    public MainTraderListAdapter(Context context, int defaultImageId, List<MainTraderEntity.TraderInfo> objects) {
        // The default image id is passed to the base adapter, which also supplies the loadImage
        // used below.
        super(context, defaultImageId, objects);

    }

    @Override
    public View getSpecifiedView(final int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its layout, and every field below is overwritten for the new item.
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.main_trader_list_item, null);
        }
        /*
		 * 赋值
		 */
        MainTraderEntity.TraderInfo item = getItem(position);
        /**
         * 经销商Logo图片地址路径
         */
        String imageUrl = item.getLogoPath();
        // The logo path goes straight to loadImage with no empty check here.
        ImageView img_trader_logo = ViewHolder.get(convertView, R.id.img_trader_logo);
        loadImage(imageUrl, img_trader_logo);// 加载Logo
        /**
         * 经销商简称
         */
        String shortName = item.getShortName();
        TextView tv_main_trader_title = ViewHolder.get(convertView, R.id.tv_main_trader_title);
        tv_main_trader_title.setText(shortName);
        /**
         * 经销商全称
         */
        String companyName = item.getCompanyName();
        // The full company name sits under the short-name title.
        TextView tv_main_trader_full_title = ViewHolder.get(convertView, R.id.tv_main_trader_full_title);
        tv_main_trader_full_title.setText(companyName);
        return convertView;
    }
}
