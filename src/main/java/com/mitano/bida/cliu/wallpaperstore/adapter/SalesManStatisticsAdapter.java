/*
 * Lists sales statistics per salesperson. Each row shows the name, the total sales and the
 * wallpaper, sample and other sales, read from one SalesManStaticsEntity.Data. Rows are recycled
 * through convertView. A null item skips all binding, so that row keeps whatever its layout or
 * earlier use left in it.
 */
package com.mitano.bida.cliu.wallpaperstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.entity.SalesManStaticsEntity;
import com.mitano.bida.cliu.wallpaperstore.util.ViewHolder;

import java.util.List;

/**
 * 业务员统计Adapter
 */
public class SalesManStatisticsAdapter extends BIDABaseAdapter<SalesManStaticsEntity.Data> {
    /**
     * 构造器
     *
     * @param context
     * @param objects
     */
    public SalesManStatisticsAdapter(Context context, int defaultImageId, List<SalesManStaticsEntity.Data> objects) {
        // The default image id is forwarded to the base adapter; no image is loaded here.
        super(context, defaultImageId, objects);
    }

    @Override
    public View getSpecifiedView(final int position, View convertView, ViewGroup parent) {
        // Inflation happens only when there is no row to recycle.
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.salesman_statics_item, null);
        }
        /*
		 * 赋值
		 */
        SalesManStaticsEntity.Data item = getItem(position);
        // A null entry in the list does not throw; the row is returned without any text being set.
        if (item != null) {
            /**
             * 业务员名称
             */
            String name = item.getSalesmanName();
            // The salesperson name fills the first text on line one.
            TextView salesman_statics_line1_ = ViewHolder.get(convertView, R.id.salesman_statics_line1_);
            salesman_statics_line1_.setText(name);
            /**
             * 业务员销售额
             */
            String total = item.getTotal();
            // The total sales go into the view whose id refers to a boss sales rank line. The name
            // follows the layout id, not the data.
            TextView boss_sales_rank_line1_ = ViewHolder.get(convertView, R.id.boss_sales_rank_line1_);
            boss_sales_rank_line1_.setText(total);
            /**
             * 墙纸销售额
             */
            String wallpaperAmount = item.getWallpaperAmount();
            // The wallpaper sales are shown as the raw string from the entity.
            TextView tv_wall_paper_amount = ViewHolder.get(convertView, R.id.tv_wall_paper_amount);
            tv_wall_paper_amount.setText(wallpaperAmount);
            /**
             * 样品销售额
             */
            String samplesAmount = item.getSamplesAmount();
            // The sample sales fill the view named for line two of the rank.
            TextView boss_sales_rank_line2_ = ViewHolder.get(convertView, R.id.boss_sales_rank_line2_);
            boss_sales_rank_line2_.setText(samplesAmount);
            /**
             * 其他销售额
             */
            String otherAmount = item.getOtherAmount();
            // The other sales fill the last field. It uses a separate id with the _1 suffix.
            TextView tv_other_amount_1 = ViewHolder.get(convertView, R.id.tv_other_amount_1);
            tv_other_amount_1.setText(otherAmount);
        }
        return convertView;
    }
}
