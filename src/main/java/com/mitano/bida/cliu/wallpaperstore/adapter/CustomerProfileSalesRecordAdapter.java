/*
 * Shows sales records in a customer_profile_sales_record_itemv5 row with version name, product
 * code, sales volume and sales amount. It keeps a nested ViewHolder in each row's tag instead of
 * the shared ViewHolder utility. The four text views are looked up once when the row is inflated,
 * and every later bind, on a new or recycled row, writes through those stored references.
 */
package com.mitano.bida.cliu.wallpaperstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileSalesRecordEntity;

import java.util.List;

public class CustomerProfileSalesRecordAdapter extends BIDABaseAdapter<CustomerProfileSalesRecordEntity> {

	public CustomerProfileSalesRecordAdapter(Context context, int defaultImageId, List<CustomerProfileSalesRecordEntity> objects) {
		super(context, defaultImageId, objects);
	}

	@Override
	public View getSpecifiedView(final int position, View convertView, ViewGroup parent) {
 
		if (convertView == null) { 
			convertView = View.inflate(context, R.layout.customer_profile_sales_record_itemv5, null); 
			// The tag is set only here, so any convertView that reaches the cast below must have
			// been inflated by this method.
			convertView.setTag(new ViewHolder(convertView));
		}

		initializeViews(getItem(position), (ViewHolder) convertView.getTag());

		return convertView;
	}
 
	/**
	 * Initialize the views in ViewHolder without extra calculation
	 * @param current
	 * @param holder
	 */
	private void initializeViews(CustomerProfileSalesRecordEntity current, ViewHolder holder) {
		
		// A null record leaves the four views as they were.
		if(current != null){
			
			String version = current.getVersion(); 
			holder.tvVersionName.setText(version);
			
			String goodNo = current.getProductCode();//产品编码
			holder.tvGoodNo.setText(goodNo);
			
			String salesAmount = current.getSalesVolume();//销量
			holder.tvSalesAmount.setText(salesAmount);
			
			String money = current.getSalesAmt();//销售额
			holder.tvMoney.setText(money);
		} 
	}

 
	protected class ViewHolder  {

		private TextView tvVersionName;
		private TextView tvGoodNo;
		private TextView tvSalesAmount;
		private TextView tvMoney;
		
		
		public ViewHolder(View view) {
			tvVersionName = (TextView) view.findViewById(R.id.tv_version_name); 
			tvGoodNo = (TextView) view.findViewById(R.id.tv_good_no); 
			tvSalesAmount = (TextView) view.findViewById(R.id.tv_sales_amount); 
			tvMoney = (TextView) view.findViewById(R.id.tv_money); 
		}
	}
}
