/*
 * Shows one inventory item's details and lets store staff add it to the shopping cart.
 * onCreateView reads the item, its trader and a show-price flag from the arguments. initComponents
 * then wires the views and sets their visibility, and setValues fills them in. If the arguments or
 * the item are missing, it shows an error toast and goes back. The +/- buttons step the quantity
 * box, and CashierInputFilter filters it. The cart button checks the item's flags and its stock
 * before addIntoShoppingCart. addIntoShoppingCart puts a copy of the item into the
 * ShoppingCartFragment that findFragment returns. That cart holds one trader's goods; adding
 * another trader's item asks first whether to clear it.
 */
package com.mitano.bida.cliu.wallpaperstore.view.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.entity.DialogConfigEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.MainInventoryQueryEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.MainTraderEntity;
import com.mitano.bida.cliu.wallpaperstore.util.CashierInputFilter;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;
import com.mitano.bida.cliu.wallpaperstore.view.shoppingcart.ShoppingCartFragment;

public class MainInventoryQueryDetailFragment extends BaseFragment implements Handler.Callback{
	
	private TextView pn;
	private TextView pname;
	private TextView bn;
	private TextView num;
	private TextView info;
	private TextView unit;
	private TextView spec;
	private TextView price;
	private ImageButton payAdd;
	private EditText payContent;
	private ImageButton payRedu;
	private Button shopCar;
	private EditText inventory_query_assignedBn;
	private LinearLayout inventory_query_assignedBn_container;
	private LinearLayout inventory_query_price_container;
	
	/**
	 * The item on display. The cart receives copies of it, never this instance.
	 */
	private MainInventoryQueryEntity.InventoryQueryInfo inventoryQueryInfo;
	
	private RelativeLayout rl_count_container;
	
	private View inventory_query_price_upline;
	
	/** 是否显示价格模式 */
	private boolean showPrice;
	/**
	 * Supplies isAllowAssignedBn, getOverMsg and the trader id that decides whether the cart must
	 * be cleared. initComponents dereferences it, so the arguments must contain "trader_info".
	 */
	private MainTraderEntity.TraderInfo traderInfo;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.main_inventory_query_detail, null);
		
		Bundle bundle = getArguments();
		if(bundle != null){
			inventoryQueryInfo = (MainInventoryQueryEntity.InventoryQueryInfo) bundle.getSerializable(MainInventoryQueryEntity.class.getSimpleName());
			traderInfo = (MainTraderEntity.TraderInfo) bundle.getSerializable("trader_info");
			// Defaults to false when the key is absent, which hides the price rows.
			showPrice = bundle.getBoolean("show_price");
		}else{
			showPrompt(getActivity(), TYPE_TOAST, getString(R.string.main_trader_detail_prompt_error_null_data), null);
			// Returning early skips initComponents and setValues, so none of the view fields are
			// set on this path.
			getActivity().onBackPressed();
			return rootView;
		}
		
		initComponents();
		setValues();
		return rootView;
	}

	
	private void initComponents(){
		showLeftButton(rootView);
		configNavHeaderTitle(rootView, getString(R.string.inventory_query_detail_title));
		/**初始化视图*/
		pn = (TextView)get(R.id.inventory_query_model);
		pname = (TextView)get(R.id.inventory_query_name);
		bn = (TextView)get(R.id.inventory_query_bn);
		num = (TextView)get(R.id.inventory_query_stock);
		info = (TextView)get(R.id.inventory_query_inventory_info);
		unit = (TextView)get(R.id.inventory_query_unit);
		spec = (TextView)get(R.id.inventory_query_spec);
		price = (TextView)get(R.id.inventory_query_price);
		payAdd = (ImageButton)get(R.id.inventory_query_pay_num_add);
		payContent = (EditText)get(R.id.inventory_query_pay_num_content);
		payRedu = (ImageButton)get(R.id.inventory_query_pay_num_redu);
		shopCar =  (Button)get(R.id.inventory_query_shop_car);
		rl_count_container = (RelativeLayout)get(R.id.rl_count_container);
		inventory_query_assignedBn = (EditText)get(R.id.inventory_query_assignedBn);
		int role_id=getRoleId();
		// The cart button and quantity controls appear only for store clerks and store admins, and
		// only when a ShoppingCartFragment can be found.
		if((role_id==ROLE_STORE_CLERK||role_id==ROLE_STORE_ADMIN) && findFragment(ShoppingCartFragment.class.getName()) != null){
			shopCar.setVisibility(View.VISIBLE);
			rl_count_container.setVisibility(View.VISIBLE);
		}else{
			shopCar.setVisibility(View.GONE);
			rl_count_container.setVisibility(View.GONE);
		}
		
		inventory_query_assignedBn_container = (LinearLayout)get(R.id.inventory_query_assignedBn_container);
		// The assignedBn input is shown only when the trader allows it. addIntoShoppingCart copies
		// its text onto the cart item either way.
		if(traderInfo.isAllowAssignedBn()){
			inventory_query_assignedBn_container.setVisibility(View.VISIBLE);	
		}else{
			inventory_query_assignedBn_container.setVisibility(View.GONE);
		}
		inventory_query_price_upline = (View)get(R.id.inventory_query_price_upline);
		inventory_query_price_container = (LinearLayout)get(R.id.inventory_query_price_container);
		
		payAdd.setOnClickListener(this);
		payRedu.setOnClickListener(this);
		shopCar.setOnClickListener(this);
		
		/**添加过滤器条件*/
		CashierInputFilter cashierInputFilter = new CashierInputFilter();
		InputFilter[] filters = {cashierInputFilter};
		// Replaces any filters set in the layout with this single CashierInputFilter.
		payContent.setFilters(filters);
	}
	
	private void setValues(){
		if(inventoryQueryInfo != null){
			String nums = inventoryQueryInfo.getNumberShow();
			pn.setText(inventoryQueryInfo.getPn());
			pname.setText(inventoryQueryInfo.getPname());
			bn.setText(inventoryQueryInfo.getBnAlias());
			num.setText(nums);
			info.setText(inventoryQueryInfo.getWarehouseName());
			if(showPrice){
				inventory_query_price_upline.setVisibility(View.VISIBLE);
				inventory_query_price_container.setVisibility(View.VISIBLE);
				price.setText(inventoryQueryInfo.getPrice());
			}else{
				inventory_query_price_upline.setVisibility(View.GONE);
				inventory_query_price_container.setVisibility(View.GONE);
			}
			unit.setText(inventoryQueryInfo.getUnit());
			spec.setText(inventoryQueryInfo.getSpec());
			// The quantity starts at 1.
			payContent.setText("1");
		}else{
			// The same handling as the missing-arguments case in onCreateView: a toast, then back.
			showPrompt(getActivity(), TYPE_TOAST, getString(R.string.main_trader_detail_prompt_error_null_data), null);
			getActivity().onBackPressed();
		}
	}
	
	/**
	 * No message ids are handled here; every message returns false.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		default:
			break;
		}
		return false;
	}

	@Override
	protected void bidaOnClick(View v) {
		switch(v.getId()){
		case R.id.inventory_query_pay_num_redu:
			if(TextUtils.isEmpty(payContent.getText().toString().trim())){
				break;
			}
			// Works on a double, so "3" becomes 2.0 and is shown as "2.0". A result of 0 or less
			// leaves the text unchanged, so "1" cannot go lower, although "1.5" can drop to 0.5.
			double nums = Double.parseDouble(payContent.getText().toString().trim());
			nums --;
			if(nums<=0){
				
			}else{
				payContent.setText(""+nums);
				// Keeps the cursor at the end of the new text.
				payContent.setSelection((""+nums).length());
			}
			
			break;
		case R.id.inventory_query_pay_num_add:
			// An empty box counts as 1, so pressing + on an empty box shows "2.0".
			nums = 1;
			String trim = payContent.getText().toString().trim();
			if(trim!=null&&!"".equals(trim)){
				nums = Double.parseDouble(trim);
			}
			nums ++;
			payContent.setText(""+nums);
			payContent.setSelection((""+nums).length());
			break;
		case R.id.inventory_query_shop_car:
			
			// Items flagged isSaleOut or isUnsolable are refused with a toast before any quantity
			// is read.
			if(inventoryQueryInfo.isSaleOut()){
				showPrompt(getActivity(), TYPE_TOAST, "已经下架的商品不能加入购入车！", null);
				break;
			}
			if(inventoryQueryInfo.isUnsolable()){
				showPrompt(getActivity(), TYPE_TOAST, "滞销的商品不能加入购入车！", null);
				break;
			}
			
			/**购买数目为空时提示错误*/
			if(TextUtils.isEmpty(payContent.getText())){
				showPrompt(getActivity(), TYPE_TOAST, getString(R.string.shopping_cart_prompt_error_goods_no_error), null);
				break;
			}
			// Declared final so that the confirmation listener below can capture it.
			final double no = Double.parseDouble(payContent.getText().toString().trim());
			float noReseved = Float.parseFloat(inventoryQueryInfo.getNumber());

			/**购买数目大于库存时，确认后再加入购物车*/
			if(no > noReseved){
				DialogConfigEntity dce = new DialogConfigEntity();
				dce.setCanceDialogMessage(traderInfo.getOverMsg());
				dce.setCanceDialogPromptListener(new BaseActivity.PromptListener() {

					@Override
					public void postiveOnclick() {
						addIntoShoppingCart(no);
					}

					@Override
					public void NagativeOnClick() {

					}
				});
				showPrompt(getActivity(), TYPE_CANCEL_DIALOG, traderInfo.getOverMsg(), dce);
			}else{
				addIntoShoppingCart(no);
			}
			break;
		}
	}
	
	/**
	 * 将商品加入购物车
	 *  
	 * @param nums
	 */
	private void addIntoShoppingCart(double nums){
		
		// The cart gets a copy carrying its own assignedBn and quantity; these setters never touch
		// inventoryQueryInfo.
		final MainInventoryQueryEntity.InventoryQueryInfo item = inventoryQueryInfo.copyItsSelf();
		item.setAssignedBn(inventory_query_assignedBn.getText().toString());;
		item.setNoBuyed(nums);
		final ShoppingCartFragment shoppingCartFragment = (ShoppingCartFragment)findFragment(ShoppingCartFragment.class.getName());
		
		if(shoppingCartFragment != null){
			// The cart follows this screen's price display mode.
			shoppingCartFragment.setShowPrice(showPrice);
		}
		
		// Asks before adding only when the cart is bound to a different trader and is not empty.
		// For example, with 3 items from trader A, adding from trader B opens the dialog. The
		// positive button clears the cart, adds the item and rebinds the cart to B; the negative
		// button leaves the cart unchanged.
		if(shoppingCartFragment.getTraderInfo() != null && shoppingCartFragment.getTraderInfo().getTraderId().equals(traderInfo.getTraderId())==false && shoppingCartFragment.getItemCount() > 0){
			DialogConfigEntity dce = new DialogConfigEntity();
			dce.setCanceDialogMessage(getString(R.string.inventory_query_prompt_error_different_trader));
			dce.setCanceDialogPromptListener(new BaseActivity.PromptListener() {
				
				@Override
				public void postiveOnclick() {
					shoppingCartFragment.clearItems();
					shoppingCartFragment.addItem(item);
					showPrompt(getActivity(), TYPE_TOAST, getString(R.string.order_add_shopping_cart_success), null);
					// Rebinding after the add keeps the cart's trader matching its only item.
					shoppingCartFragment.setTraderInfo(traderInfo);
				}
				
				@Override
				public void NagativeOnClick() {
					
				}
				
			});
			showPrompt(getActivity(), TYPE_CANCEL_DIALOG, getString(R.string.inventory_query_prompt_error_different_trader), dce);
		}else{
			// Also reached when the cart has no trader set yet, whatever its item count.
			shoppingCartFragment.addItem(item);
			showPrompt(getActivity(), TYPE_TOAST, getString(R.string.order_add_shopping_cart_success), null);
			// The cart is empty or already this trader's: its goods make it this trader's cart.
			shoppingCartFragment.setTraderInfo(traderInfo);
		}
	}
	
	@Override
	protected void bidaonItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		
	}

	@Override
	protected void refreshData() {
		
	}

	@Override
	protected void LoadMoreData() {
		
	}

	@Override
	public void onRefreshPage() {
		
	}

}
