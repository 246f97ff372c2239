/*
 * Renders one sales-ranking row per BossRankEntity.Data with the customer name, sales count and
 * sales amount. Ranks "1" to "3" show the first, second or third drawable in place of the rank
 * text; any other rank hides the image and shows the rank string itself.
 */
package com.mitano.bida.cliu.wallpaperstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.entity.BossRankEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.BossRankEntity.Data;
import com.mitano.bida.cliu.wallpaperstore.util.ViewHolder;

import java.util.List;

public class BossRankAdapter extends BIDABaseAdapter<BossRankEntity.Data> {

	public BossRankAdapter(Context context, int defaultImageId, List<Data> objects) {
		super(context, defaultImageId, objects);
	}

	@Override
	public View getSpecifiedView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.boss_rank_item, null);
		}
		Data data = getItem(position);

		TextView tv_trophy = ViewHolder.get(convertView, R.id.tv_trophy);
		ImageView iv_trophy = ViewHolder.get(convertView, R.id.iv_trophy);

		// Rank is compared as a string, so a value such as "01" does not match "1" and falls
		// through to the text branch, where it is shown literally.
		String rank = data.getRank();

		String customerName = data.getCustomerName();
		TextView tv_customer_line1 = ViewHolder.get(convertView, R.id.tv_customer_line1);
		tv_customer_line1.setText(customerName);
		
		String salesNum = data.getSalesNum();
		TextView boss_sales_rank_line2_ = ViewHolder.get(convertView, R.id.boss_sales_rank_line2_);
		boss_sales_rank_line2_.setText(salesNum);
		
		String salesAmount = data.getSalesAmount();
		TextView tv_sales_account_line1 = ViewHolder.get(convertView, R.id.tv_sales_account_line1);
		tv_sales_account_line1.setText(salesAmount);
		
		
		if (data != null) {
			// Each branch sets the visibility of both the image and the text view, so a recycled
			// row that last showed a trophy switches back to text for a rank like "4".
			if (data.getRank().equals("1")) {
				iv_trophy.setVisibility(View.VISIBLE);
				iv_trophy.setImageResource(R.drawable.first);
				tv_trophy.setVisibility(View.GONE);
			} else if (data.getRank().equals("2")) {
				iv_trophy.setVisibility(View.VISIBLE);
				iv_trophy.setImageResource(R.drawable.second);
				tv_trophy.setVisibility(View.GONE);
			} else if (data.getRank().equals("3")) {
				iv_trophy.setVisibility(View.VISIBLE);
				iv_trophy.setImageResource(R.drawable.third);
				tv_trophy.setVisibility(View.GONE);
			} else {
				iv_trophy.setVisibility(View.GONE);
				tv_trophy.setVisibility(View.VISIBLE);
				tv_trophy.setText(rank);
			}
		}
	
		return convertView;
	}
}
