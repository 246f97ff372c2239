/*
 * Binds each cart line to a row where the user ticks it, sees its batch, product and name, and
 * edits a quantity by typing or with minus and plus buttons. Every change to the quantity goes
 * through refreshData. refreshData writes the new quantity and total back into the
 * InventoryQueryInfo, redraws the row's total and calls the OnRefreshPageListener, so the page can
 * recount the cart. The showPrice flag decides whether prices and totals appear or are replaced by
 * the unauthorized text. Because rows are recycled, the old checkbox listener and text watcher are
 * removed before a row is refilled.
 */
package com.mitano.bida.cliu.wallpaperstore.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.entity.MainInventoryQueryEntity.InventoryQueryInfo;
import com.mitano.bida.cliu.wallpaperstore.util.CashierInputFilter;
import com.mitano.bida.cliu.wallpaperstore.util.ViewHolder;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity.OnRefreshPageListener;

import java.text.DecimalFormat;
import java.util.List;

public class ShoppingCartListAdapter extends BIDABaseAdapter<InventoryQueryInfo> {
	/**
	 * Set from the constructor and read for inflating rows and for the unauthorized label. Both
	 * label lookups check it for null first.
	 */
	private Context context;
	/**
	 * Optional. Both the checkbox and refreshData call it only when it is not null.
	 */
	private OnRefreshPageListener onRefreshPageListener;
	/**
	 * Read on every bind and in refreshData. After changing it, the list has to redraw before the
	 * labels reflect the new value.
	 */
	private boolean showPrice;
	
	public boolean isShowPrice() {
		return showPrice;
	}
	public void setShowPrice(boolean showPrice) {
		this.showPrice = showPrice;
	}
	
	public ShoppingCartListAdapter(Context context, List<InventoryQueryInfo> objects) {
		super(context, objects);
		this.context = context;
	}
	
	public OnRefreshPageListener getOnRefreshPageListener() {
		return onRefreshPageListener;
	}
	public void setOnRefreshPageListener(OnRefreshPageListener onRefreshPageListener) {
		this.onRefreshPageListener = onRefreshPageListener;
	}


	@Override
	public View getSpecifiedView(int position, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.shopping_cart_list_item, null);
			
		}
		
		final InventoryQueryInfo item = getItem(position);
		
		String pn = item.getPn();
		
		String pname = item.getPname();
		
		String weiShouQuan = "未授权";
		if(context!=null)
			weiShouQuan = context.getString(R.string.unauthorized);
		
		// String.valueOf on a double always keeps a decimal part, so a quantity of 3 shows as
		// "3.0" in the field.
		double number = item.getNoBuyed();
		String numberStr = String.valueOf(number);
		
		String priceStr = item.getPrice();
		// getPrice must hold a number string, since Double.parseDouble throws on anything else.
		// For example, "12.5" becomes 12.5.
		double price = Double.parseDouble(priceStr);
		
		// With price 12.5 and quantity 3, sum is 37.5. It is stored as "37.5" and displayed as
		// "37.50".
		final double sum = price * number;
		//订单 订单明细数据
		String sumStr = String.valueOf(sum);
		// The total is written back to the item on every bind, not only on edits, so the model's
		// total matches the price and quantity even if nothing was typed.
		item.setTotalprice(sumStr);
		
		boolean isChecked = item.isChecked();
		final CheckBox cb_shopping_cart_is_checked = ViewHolder.get(convertView, R.id.cb_shopping_cart_is_checked);
		// A reused row drops the listener of the line it showed before, so setting the box leaves that line as it is.
		cb_shopping_cart_is_checked.setOnCheckedChangeListener(null);
		cb_shopping_cart_is_checked.setChecked(isChecked);
		cb_shopping_cart_is_checked.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The checked state lives on the model rather than the view, so the setChecked
				// call above can restore it when this row is recycled.
				item.setChecked(isChecked);
				if(onRefreshPageListener != null){
					onRefreshPageListener.onRefreshPage();
				}
			}
		});
		
		
		// The assigned-batch row is shown only for a non-empty value. Otherwise it is hidden, so a
		// recycled row does not keep showing a previous line's batch.
		if(!TextUtils.isEmpty(item.getAssignedBn())){
			ViewHolder.get(convertView, R.id.rl_shopping_cart_good_assignedBn).setVisibility(View.VISIBLE);
			TextView tv_shopping_cart_good_assignedBn_value = ViewHolder.get(convertView, R.id.tv_shopping_cart_good_assignedBn_value);
			tv_shopping_cart_good_assignedBn_value.setText(item.getAssignedBn());
		}else{
			LinearLayout rl_shopping_cart_good_assignedBn = ViewHolder.get(convertView, R.id.rl_shopping_cart_good_assignedBn);
			rl_shopping_cart_good_assignedBn.setVisibility(View.GONE);
		}
		
		TextView tv_shopping_cart_good_Bn_value = ViewHolder.get(convertView, R.id.tv_shopping_cart_good_Bn_value);
		tv_shopping_cart_good_Bn_value.setText(item.getBn());
		
		TextView tv_shopping_cart_pn_value = ViewHolder.get(convertView, R.id.tv_shopping_cart_pn_value);
		tv_shopping_cart_pn_value.setText(pn);
		
		TextView tv_shopping_cart_good_name_value = ViewHolder.get(convertView, R.id.tv_shopping_cart_good_name_value);
		tv_shopping_cart_good_name_value.setText(pname);
		
		
		TextView tv_shopping_cart_good_price_value = ViewHolder.get(convertView, R.id.tv_shopping_cart_good_price_value);
		
		final EditText et_shopping_cart_input = ViewHolder.get(convertView, R.id.et_shopping_cart_input);
		// A reused row drops the watcher of the line it showed before, so the field edits its own line only.
		et_shopping_cart_input.removeTextChangedListener((TextWatcher) et_shopping_cart_input.getTag());
		// This runs while no watcher is attached, so filling the field from the model does not
		// call refreshData.
		et_shopping_cart_input.setText(numberStr);
		
		final TextView tv_shopping_cart_unit_goods_sum = ViewHolder.get(convertView, R.id.tv_shopping_cart_unit_goods_sum);
		// When prices are hidden, both the unit price and the line total show the unauthorized
		// text. The quantity still shows.
		if (showPrice) {
			tv_shopping_cart_good_price_value.setText(priceStr);
			tv_shopping_cart_unit_goods_sum.setText(String.format("%.2f", sum));
		}else {
			tv_shopping_cart_good_price_value.setText(weiShouQuan);
			tv_shopping_cart_unit_goods_sum.setText(weiShouQuan);
		}
		
		CashierInputFilter cashierInputFilter = new CashierInputFilter(); 
		InputFilter[] filters = {cashierInputFilter}; 
		et_shopping_cart_input.setFilters(filters);
		// Each bind makes a new watcher bound to this row's item and views. Typing a parsable
		// number passes it straight to refreshData.
		TextWatcher watcher = new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						String value = et_shopping_cart_input.getText().toString().trim();
						// An empty field or a lone dot is skipped. Clearing the text before typing a
						// new number would otherwise hand "" or "." to parseDouble, which throws.
						if(!"".equals(value) && !".".equals(value)){
							refreshData(item, Double.parseDouble(value), et_shopping_cart_input, tv_shopping_cart_unit_goods_sum);
						}
						Log.i("xcs", "onTextChanged-->>"+et_shopping_cart_input.toString());
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						Log.i("xcs", "onTextChanged-->>"+et_shopping_cart_input.toString());
					}
					
					@Override
					public void afterTextChanged(Editable s) {
						Log.i("xcs", "onTextChanged-->>"+et_shopping_cart_input.getText().toString());
					}
				};
		et_shopping_cart_input.addTextChangedListener(watcher);
		// The watcher is kept as the field's tag so that the next bind of this row can find it and
		// remove it.
		et_shopping_cart_input.setTag(watcher);
		
		ImageButton imgbtn_tv_shopping_cart_reduce = ViewHolder.get(convertView, R.id.imgbtn_tv_shopping_cart_reduce);
		imgbtn_tv_shopping_cart_reduce.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A result of 0 or below is not applied, so this button never sets a zero or
				// negative quantity. 1.5 still becomes 0.5. An empty field or a lone dot counts as 0.
				String text = et_shopping_cart_input.getText().toString().trim();
				double nums =(TextUtils.isEmpty(text) || ".".equals(text) ? 0 : Double.parseDouble(text))-1;
				// Example: the field holds "1", so nums is 0 and nothing changes.
				if (nums<=0) {
					// a quantity below one is ignored
				}else{
					// Setting the text also fires the watcher, which calls refreshData with the
					// same number before the explicit call below.
					et_shopping_cart_input.setText(""+nums);
					// Moves the cursor to the end of the new text. For "2.0", that is position 3.
					Selection.setSelection(et_shopping_cart_input.getText(), (""+nums).length());
					refreshData(item, nums, et_shopping_cart_input, tv_shopping_cart_unit_goods_sum);
				}
				
			}
		});
		
		ImageButton imgbtn_tv_shopping_cart_add = ViewHolder.get(convertView, R.id.imgbtn_tv_shopping_cart_add); 
		imgbtn_tv_shopping_cart_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = et_shopping_cart_input.getText().toString().trim();
				// An empty field or a lone dot counts as 0, so pressing plus on it sets 1.0.
				double nums =(TextUtils.isEmpty(text) || ".".equals(text) ? 0 : Double.parseDouble(text))+1;   
				// Only a result above Integer.MAX_VALUE is left unapplied. Any other value is
				// written to the field and the model.
				if(nums>Integer.MAX_VALUE){
					// quantities above Integer.MAX_VALUE are ignored
				}else{
					et_shopping_cart_input.setText(""+nums);
					Selection.setSelection(et_shopping_cart_input.getText(), (""+nums).length());
					refreshData(item, nums, et_shopping_cart_input, tv_shopping_cart_unit_goods_sum);
				}
			}
		});
		
		return convertView;
	}
	
	/**
	 * Stores the quantity and total on the item, updates only this row's total label, then asks
	 * the page to refresh. For example, price "12.5" and number 4 give totalprice "50.0" and the
	 * label "50.00", or the unauthorized text when prices are hidden.
	 */
	private void refreshData(final InventoryQueryInfo item, double number,
			final EditText et_shopping_cart_input, final TextView tv_shopping_cart_unit_goods_sum) {
		String weiShouQuan = "未授权";
		if(context!=null)
			weiShouQuan = context.getString(R.string.unauthorized);
		item.setNoBuyed(number);
		Double price =  Double.parseDouble( item.getPrice());
		Double sum = price * number;
		String sumStr = String.valueOf(sum);
		item.setTotalprice(sumStr);
		//订单 订单明细数据
		DecimalFormat df = new DecimalFormat("0.00");
		if (showPrice) {
			tv_shopping_cart_unit_goods_sum.setText(String.format("%.2f", sum));
		}else {
			tv_shopping_cart_unit_goods_sum.setText(weiShouQuan);
		}
		//通知整个列表刷新
		if(onRefreshPageListener != null){
			onRefreshPageListener.onRefreshPage();
		}
	}
	
	/**
	 * 测试是否为数字
	 */
	public boolean isNumeric(String str){
		  for (int i = 0; i < str.length(); i++){
			  System.out.println(str.charAt(i));
			   if (!Character.isDigit(str.charAt(i))){
			    return false;
			   }
		  }
		  return true;
	}

	/**
	 * 测试是否为数字
	 */
	public boolean isNumeric1(String str){
	  if (str == null) {
	   return false;
	  }
	  int sz = str.length();
	  for (int i = 0; i < sz; i++) {
	   if (!Character.isDigit(str.charAt(i))) {
	    return false;
	   }
	  }
	  return true;
	}
}
