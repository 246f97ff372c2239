/*
 * Fills one row of a sales summary list from a SalesStatisticsEntityV2. The base adapter calls
 * getSpecifiedView with a position. A new row is inflated from boss_statics only when none is
 * handed in for reuse, and five labels take their text from the entity's nested data object.
 */
package com.mitano.bida.cliu.wallpaperstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.entity.SalesStatisticsEntityV2;
import com.mitano.bida.cliu.wallpaperstore.util.ViewHolder;

import java.util.List;

public class SalesStatisticsAdapterV2 extends BIDABaseAdapter<SalesStatisticsEntityV2> {
	
	public SalesStatisticsAdapterV2(Context context, int defaultImageId,
			List<SalesStatisticsEntityV2> objects) {
		super(context, defaultImageId, objects);
	}

	@Override
	public View getSpecifiedView(int position, View convertView, ViewGroup parent) {
		// A recycled row is filled in place. All five labels are overwritten below, so no text
		// from the row it showed before stays on screen.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.boss_statics, null);
			
		}
		
		SalesStatisticsEntityV2 item = getItem(position);
		// The amount is shown exactly as the data object's string holds it; nothing here formats
		// or rounds it.
		String salesAmount = item.getData().getSalesAmount();
		TextView tv_sales_account = ViewHolder.get(convertView, R.id.tv_sales_account);
		tv_sales_account.setText(salesAmount);
		
		TextView tv_sales_num = ViewHolder.get(convertView, R.id.tv_sales_num);
		tv_sales_num.setText(item.getData().getSalesNum());
		
		TextView tv_sale_gross_profit_rate = ViewHolder.get(convertView, R.id.tv_sale_gross_profit_rate);
		tv_sale_gross_profit_rate.setText(item.getData().getGrossProfitRate());
		
		TextView tv_profit = ViewHolder.get(convertView, R.id.tv_profit);
		tv_profit.setText(item.getData().getProfit());
		
		TextView tv_filter_title = ViewHolder.get(convertView, R.id.tv_filter_title);
		tv_filter_title.setText(item.getData().getHeadTitle());
		
		
		return convertView;
	}
	
}
