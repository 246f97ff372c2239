/*
 * Fills one bossv2 row with a BossEntityV2's daily figures: sales amount, amount received, sales
 * count, shipped orders, remote order rate, return count and amount, and gross profit with its
 * rate. Each value is shown exactly as the entity's getData() returns it, with no formatting or
 * calculation.
 */
package com.mitano.bida.cliu.wallpaperstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.entity.BossEntityV2;
import com.mitano.bida.cliu.wallpaperstore.util.ViewHolder;

import java.util.List;

public class BossListAdapterV2 extends BIDABaseAdapter<BossEntityV2> {

	public BossListAdapterV2(Context context, int defaultImageId, List<BossEntityV2> objects) {
		super(context, defaultImageId, objects);
	}

	@Override
	public View getSpecifiedView(final int position, View convertView, ViewGroup parent) {
		// Inflates R.layout.bossv2 directly and does not use the defaultImageId passed to the constructor.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.bossv2, null);
		}
		// Every field below is read through item.getData(), so both the item and its data must be
		// non-null for the row to bind.
		BossEntityV2 item = getItem(position);
		String todayAmount = item.getData().getTodayAmount();			//当日销售额
		TextView tv_daily_sales_amount = ViewHolder.get(convertView, R.id.tv_daily_sales_amount);
		// Strings are set as-is, so any unit, percent sign or decimal places come from the
		// entity's values.
		tv_daily_sales_amount.setText(todayAmount);
		
		String receiptAmount = item.getData().getReceiptAmount();		//当日收款额
		TextView tv_receive_amount = ViewHolder.get(convertView, R.id.tv_receive_amount);
		tv_receive_amount.setText(receiptAmount);
		
		String todaySaleNum = item.getData().getTodaySaleNum();			//当日销售单数
		TextView tv_daily_sales_count = ViewHolder.get(convertView, R.id.tv_daily_sales_count);
		tv_daily_sales_count.setText(todaySaleNum);
		
		String shipmentNum = item.getData().getShipmentNum();			//当日出货订单
		TextView tv_order_count = ViewHolder.get(convertView, R.id.tv_order_count);
		tv_order_count.setText(shipmentNum);
		
		String remoteOrderRate = item.getData().getRemoteOrderRate();	//远程单率
		TextView tv_orders_percent = ViewHolder.get(convertView, R.id.tv_orders_percent);
		// The remote order rate is displayed as the returned string; nothing here derives it from
		// the order counts.
		tv_orders_percent.setText(remoteOrderRate);
		
		String backNum = item.getData().getBackNum();					//当日退货单数
		TextView tv_returns_count = ViewHolder.get(convertView, R.id.tv_returns_count);
		tv_returns_count.setText(backNum);
		
		String backAmount = item.getData().getBackAmount();				//当日退货金额
		TextView tv_returns_amount = ViewHolder.get(convertView, R.id.tv_returns_amount);
		tv_returns_amount.setText(backAmount);
		
		String profitAmount = item.getData().getTodayProfitAmount();	//当日销售毛利
		TextView tv_sales_pm = ViewHolder.get(convertView, R.id.tv_sales_pm);
		tv_sales_pm.setText(profitAmount);
		
		String profitRate = item.getData().getTodayProfitRate();		//当日销售毛利率
		TextView tv_sales_pm_percent = ViewHolder.get(convertView, R.id.tv_sales_pm_percent);
		tv_sales_pm_percent.setText(profitRate);
		// Every text view is overwritten on each bind, so a recycled row shows only the current
		// item's figures.
		return convertView;
	}
}
