/*
 * Keeps a shopping-cart list of inventory lines: it merges repeat additions, and keeps the cart
 * badge, the select-all checkbox and the two total-price labels in step with the list. Every
 * change to the list (addItem, RemoveItem, clearItems) runs onRefreshPage to recompute the badge,
 * totals and checkbox, then refreshData to push the list into the adapter. The isDoAction flag
 * lets onRefreshPage set the checkbox without the checkbox listener running its select-all loop.
 * Submitting checks the selected lines and opens a delivery fragment with them, and handleMessage
 * routes order-check replies to another delivery fragment. onCreateView must run before
 * setShowPrice or onRefreshPage, because both write to views it creates.
 */
package com.mitano.bida.cliu.wallpaperstore.view.shoppingcart;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.BIDAMainActivity;
import com.mitano.bida.cliu.wallpaperstore.adapter.ShoppingCartListAdapter;
import com.mitano.bida.cliu.wallpaperstore.entity.DialogConfigEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.MainInventoryQueryEntity.InventoryQueryInfo;
import com.mitano.bida.cliu.wallpaperstore.entity.MainTraderEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.ShoppingCartCheckOrderEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.ShoppingCartCheckOrderEntity.CheckOrderResult;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.ShoppingCartModel;
import com.mitano.bida.cliu.wallpaperstore.ui.SimpleBadgeView;
import com.mitano.bida.cliu.wallpaperstore.ui.pullrefresh.PullToRefreshListView;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车
 * 
 * @ClassName: ShoppingCartFragment
 */
public class ShoppingCartFragment extends BaseFragment implements Handler.Callback {

	/**
	 * Must be non-null for delete and submit to proceed, and is passed on under "trader_info".
	 */
	private MainTraderEntity.TraderInfo traderInfo;

	/**
	 * The one list shared with the adapter; the cart methods change it in place, and refreshData
	 * hands it to the adapter again.
	 */
	private ArrayList<InventoryQueryInfo> items;
	private ShoppingCartListAdapter adapter;
	private PullToRefreshListView mPullRefreshScrollView;
	private ListView pullDownListview;
	private View emptyView;
	private ShoppingCartModel model;
	private CheckBox cb_shopping_cart_isall_checked;
	private Button btn_shopping_cart_input_address;// 提交订单

	private TextView tv_shopping_cart_sum_value;// 商品总价
	private TextView tv_shopping_cart_goods_sum_value;// 商品总价

	/**
	 * When false, both total labels show the unauthorized string instead of an amount; the value
	 * is also forwarded to the adapter and the delivery fragment.
	 */
	private boolean showPrice = true;
	/**
	 * One-shot guard: onRefreshPage clears it just before changing the checkbox from code, so the
	 * listener skips the select-all loop once and sets it back to true.
	 */
	private boolean isDoAction = true;

	public int getItemCount() {
		// Returns 0 before onCreateView has built the adapter.
		return adapter == null ? 0 : adapter.getCount();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.shopping_cart_goods_list, null);
		emptyView = inflater.inflate(R.layout.empty_list_layout, null);
		initComponents();
		// The model receives this fragment; handleMessage below dismisses the model's progress
		// dialog when a reply arrives.
		model = new ShoppingCartModel(this, getActivity(), getRequestQueue());
		return rootView;
	}

	public MainTraderEntity.TraderInfo getTraderInfo() {
		return traderInfo;
	}

	public void setTraderInfo(
			com.mitano.bida.cliu.wallpaperstore.entity.MainTraderEntity.TraderInfo traderInfo) {
		this.traderInfo = traderInfo;
	}

	public boolean isShowPrice() {
		return showPrice;
	}

	public void setShowPrice(boolean showPrice) {
		this.showPrice = showPrice;
		// Turning prices back on does not rewrite the labels here; amounts reappear on the next
		// onRefreshPage.
		String weiShouQuan = getString(R.string.unauthorized);
		if (!showPrice) {
			tv_shopping_cart_sum_value.setText(weiShouQuan);
			tv_shopping_cart_goods_sum_value.setText(weiShouQuan);
		}
		if (adapter != null) {
			adapter.setShowPrice(showPrice);
		}
	}

	private void initComponents() {
		showRightButton(rootView);
		configNavHeaderTitle(rootView,
				getString(R.string.main_activity_label_shopping_cart));
		getRightButton(rootView).setImageResource(R.drawable.delete);
		getRightButton(rootView).setOnClickListener(this);
		mPullRefreshScrollView = (PullToRefreshListView) get(R.id.shopping_cart_goods_list);
		pullDownListview = mPullRefreshScrollView.getRefreshableView();
		// A transparent cache hint keeps the list background from turning dark while it scrolls.
		pullDownListview.setCacheColorHint(0);
		pullDownListview.setOnItemClickListener(this);
		mPullRefreshScrollView.setEmptyView(emptyView);

		// The adapter is built over this same list object, so changes made in place reach it
		// through refreshData.
		items = new ArrayList<InventoryQueryInfo>();
		adapter = new ShoppingCartListAdapter(getActivity(), items);
		adapter.setOnRefreshPageListener(this);
		pullDownListview.setAdapter(adapter);

		tv_shopping_cart_sum_value = (TextView) get(R.id.tv_shopping_cart_sum_value);
		tv_shopping_cart_goods_sum_value = (TextView) get(R.id.tv_shopping_cart_goods_sum_value);
		String weiShouQuan = getString(R.string.unauthorized);
		if (showPrice) {
			tv_shopping_cart_sum_value.setText("￥0.0");
			tv_shopping_cart_goods_sum_value.setText("￥0.0");
		} else {
			tv_shopping_cart_sum_value.setText(weiShouQuan);
			tv_shopping_cart_goods_sum_value.setText(weiShouQuan);
		}

		btn_shopping_cart_input_address = (Button) get(R.id.btn_shopping_cart_input_address);
		btn_shopping_cart_input_address.setOnClickListener(this);

		cb_shopping_cart_isall_checked = (CheckBox) get(R.id.cb_shopping_cart_isall_checked);
		cb_shopping_cart_isall_checked
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// A user toggle sets every line's checked state and recomputes the totals.
						// It then attaches a fresh adapter over the same list, carrying showPrice
						// and the refresh listener.
						if (isDoAction) {
							for (InventoryQueryInfo item : items) {
								item.setChecked(isChecked);
							}
							onRefreshPage();
							adapter = new ShoppingCartListAdapter(
									getActivity(), items);
							if (adapter != null) {
								adapter.setShowPrice(showPrice);
							}
							adapter.setOnRefreshPageListener(ShoppingCartFragment.this);
							pullDownListview.setAdapter(adapter);
						} else {
							isDoAction = true;
						}

					}
				});
	}

	private SimpleBadgeView getShoppingCartBadge() {
		BIDAMainActivity mainActivity = (BIDAMainActivity) getActivity();
		return mainActivity.getShoppingCartBadge();
	}

	/**
	 * 
	 * @Title: addItem
	 * @Description: 添加项
	 * @param @param item
	 * @return void
	 * @throws
	 */
	public void addItem(InventoryQueryInfo item) {
		// Lines are identified by pn, bn and warehouseId joined together. A match adds the new
		// quantity to the existing row and takes the new assignedBn, so adding 3 to a row holding
		// 2 leaves one row of 5.
		String infoFlag = item.getPn() + item.getBn() + item.getWarehouseId();
		if (items == null) {
			items = new ArrayList<InventoryQueryInfo>();
		}
		for (InventoryQueryInfo info : items) {
			String pn = info.getPn();
			String bn = info.getBn();
			String warehouseId = info.getWarehouseId();
			String flag = pn + bn + warehouseId;
			if (!flag.equals(infoFlag)) {
				continue;
			}
			info.setNoBuyed(info.getNoBuyed() + item.getNoBuyed());
			info.setAssignedBn(item.getAssignedBn());
			// Totals and badge are recomputed before the adapter gets the list, on both the merge
			// and the append path.
			onRefreshPage();
			refreshData();
			return;
		}
		items.add(item);
		onRefreshPage();
		refreshData();
	}

	/**
	 * 
	 * @Title: RemoveItem
	 * @Description: 移除项
	 * @param @param item
	 * @return void
	 * @throws
	 */
	public void RemoveItem(InventoryQueryInfo item) {
		if (items == null) {
			items = new ArrayList<InventoryQueryInfo>();
		}
		// Removes the first element that equals the argument; nothing changes if none does.
		items.remove(item);
		onRefreshPage();
		refreshData();
	}

	/**
	 * 
	 * @Title: clearItems
	 * @Description: 清除项
	 * @param
	 * @return void
	 * @throws
	 */
	public void clearItems() {
		if (items == null) {
			items = new ArrayList<InventoryQueryInfo>();
		}
		items.clear();
		onRefreshPage();
		refreshData();
	}

	/**
	 * 
	 * @Title: clearCheckedItems
	 * @Description: 清除选项
	 * @param
	 * @return void
	 * @throws
	 */
	public void clearCheckedItems() {

		for (int i = 0; i < items.size(); i++) {
			InventoryQueryInfo item = items.get(i);
			if (item.isChecked()) {
				items.remove(i);
				i--;
			}
		}
		refreshData();
	}

	/**
	 * 
	 * @Title: unChecked
	 * @Description: 取消全选状态
	 * @param
	 * @return void
	 * @throws
	 */
	public void unChecked() {
		if (cb_shopping_cart_isall_checked != null) {
			// This fires the checkbox listener only if the state actually changes.
			cb_shopping_cart_isall_checked.setChecked(false);
		}
	}

	/**
	 * 
	 * @Title: checked
	 * @Description: 全选状态
	 * @param
	 * @return void
	 * @throws
	 */
	public void checked() {
		if (cb_shopping_cart_isall_checked != null) {
			cb_shopping_cart_isall_checked.setChecked(true);
		}
	}

	/**
	 * 
	 * @Title: getCheckedItems
	 * @Description: 获取选择项
	 * @param @return
	 * @return ArrayList<InventoryQueryInfo>
	 * @throws
	 */
	public ArrayList<InventoryQueryInfo> getCheckedItems() {
		// Builds a new list on each call, in cart order.
		ArrayList<InventoryQueryInfo> checkedItems = new ArrayList<InventoryQueryInfo>();
		for (int i = 0; i < items.size(); i++) {
			InventoryQueryInfo item = items.get(i);
			if (item.isChecked()) {
				checkedItems.add(item);
			}
		}
		return checkedItems;
	}

	@Override
	protected void bidaOnClick(View v) {

		int id = v.getId();
		switch (id) {
		// The header's right button deletes the checked lines, but only when a trader is set and
		// at least one line is checked.
		case R.id.btn_nav_header_right:
			ArrayList<InventoryQueryInfo> checkedItems = getCheckedItems();

			if (traderInfo == null || checkedItems == null
					|| checkedItems.size() == 0) {
				String message = getString(R.string.shopping_cart_prompt_error_goods_null);
				showPrompt(getActivity(), TYPE_TOAST,
						message, null);
				return;
			}

			clearCheckedItems();
			onRefreshPage();
			break;
		case R.id.btn_shopping_cart_input_address:

			ArrayList<InventoryQueryInfo> checkedItems_address = getCheckedItems();
			if (traderInfo == null || checkedItems_address == null
					|| checkedItems_address.size() == 0) {
				String message = getString(R.string.shopping_cart_prompt_error_goods_null);
				showPrompt(getActivity(), TYPE_TOAST,
						message, null);
				return;
			}

			// 所选商品须来自同一仓库（未指定仓库的除外）
			InventoryQueryInfo itemCheck = checkedItems_address.get(0);
			// The reference line is the first checked line with a non-empty warehouse, or the
			// first checked line if every warehouse is empty. Empty warehouses never conflict. For
			// example, "", "W1", "W2" picks W1 and then rejects W2.
			for (InventoryQueryInfo childItem : checkedItems_address) {
				if (!"".equals(childItem.getWarehouseId())) {
					itemCheck = childItem;
					break;
				}
			}
			for (InventoryQueryInfo childItem : checkedItems_address) {
				if (!"".equals(childItem.getWarehouseId())
						&& !itemCheck.getWarehouseId().equals(
								childItem.getWarehouseId())) {
					String message = getString(R.string.shopping_cart_prompt_error_goods_different_warehouse);
					showPrompt(getActivity(), TYPE_TOAST,
							message, null);
					return;
				}
			}

			// Any checked line with a quantity of zero blocks submission.
			for (int i = 0; i < checkedItems_address.size(); i++) {
				InventoryQueryInfo item = checkedItems_address.get(i);
				if (item.getNoBuyed() == 0) {
					showPrompt(
							getActivity(),
							TYPE_TOAST,
							getString(R.string.shopping_cart_prompt_error_goods_no_error),
							null);
					return;
				}
			}
			
			ShoppingCartExpressDeliveryFragmentNew fragment = new ShoppingCartExpressDeliveryFragmentNew();
			Bundle bundle = new Bundle();
			bundle.putSerializable("order", checkedItems_address);
			bundle.putSerializable("trader_info", traderInfo);
			String totalPrice = tv_shopping_cart_sum_value.getText().toString();
			// Drops the first character of the label text, the currency sign, so "￥25.00" becomes
			// "25.00". Text of two characters or fewer is passed unchanged.
			if (!TextUtils.isEmpty(totalPrice) && totalPrice.length() > 2) {
				totalPrice = totalPrice.substring(1);
			}
			bundle.putString("order_total_price", totalPrice);
			bundle.putBoolean("showPrice", showPrice);
			startFragment(fragment, bundle);
			return;
		default:
			break;
		}
	}

	@Override
	protected void bidaonItemClick(AdapterView<?> parent, View view,
			int position, long id) {

	}

	@Override
	public void onRefreshPage() {
		if (items == null) {
			items = new ArrayList<InventoryQueryInfo>();
		}
		// The badge counts cart lines, not the sum of their quantities.
		int badgeNo = items.size();
		if (badgeNo > 0) {
			String badgeNoStr = String.valueOf(badgeNo);
			getShoppingCartBadge().setText(badgeNoStr);
			getShoppingCartBadge().show();
		} else {
			getShoppingCartBadge().hide();
		}
		double sum = 0.0;
		boolean isAllChecked = true;
		// Only checked lines are summed, as price times quantity: "12.5" times 2 adds 25.0. Any
		// unchecked line clears isAllChecked. A price that is not a number makes Float.parseFloat
		// throw.
		for (InventoryQueryInfo item : items) {
			if (!item.isChecked()) {
				isAllChecked = false;
				continue;
			}
			String priceStr = item.getPrice();
			float price = Float.parseFloat(priceStr);
			double number = item.getNoBuyed();
			sum += price * number;
		}
		// An empty cart never shows select-all as checked.
		if (null == items || items.size() == 0) {
			isAllChecked = false;
		}

		if (isAllChecked) {
			// The checkbox is only touched when its state differs, so the listener always fires
			// and resets isDoAction to true.
			if (cb_shopping_cart_isall_checked != null
					&& !cb_shopping_cart_isall_checked.isChecked()) {
				isDoAction = false;
				checked();
			}
		} else {
			if (cb_shopping_cart_isall_checked != null
					&& cb_shopping_cart_isall_checked.isChecked()) {
				isDoAction = false;
				unChecked();
			}
		}

		if (showPrice) {
			// With two decimals, a sum of 25 displays as "￥25.00".
			tv_shopping_cart_sum_value.setText("￥" + String.format("%.2f", sum));
			tv_shopping_cart_goods_sum_value.setText("￥"
					+ String.format("%.2f", sum));
		} else {
			String weiShouQuan = getString(R.string.unauthorized);
			tv_shopping_cart_sum_value.setText(weiShouQuan);
			tv_shopping_cart_goods_sum_value.setText(weiShouQuan);
		}
	}

	@Override
	protected void refreshData() {
		// The list is handed to the adapter; views must already exist.
		adapter.updateData(items);
	}

	@Override
	protected void LoadMoreData() {

	}

	@Override
	public boolean handleMessage(Message msg) {
		// arg1 == SUCCEED carries a ShoppingCartCheckOrderEntity. Any other value carries a message
		// string.
		model.dismissProgressDialog();
		if (msg.arg1 == BIDABaseModel.SUCCEED) {
			ShoppingCartCheckOrderEntity sccoe = (ShoppingCartCheckOrderEntity) msg.obj;
			if (sccoe != null) {
				handleCheckOrderResults(sccoe.getRows());
			}
		} else {
			String message = (String) msg.obj;
			if (!TextUtils.isEmpty(message)) {
				showPrompt(getActivity(), TYPE_TOAST,
						message, null);
			}

		}
		// Returning false leaves the message unconsumed for any other handling.
		return false;
	}

	private void handleCheckOrderResults(List<CheckOrderResult> results) {
		String failPns = "";
		String partFailMessage = "";
		// Any status other than "0" counts as a failure. The failing pns are joined with ", " and
		// only the first failure's message is kept; for failing pns A and B the trailing separator
		// is trimmed, giving "A, B".
		for (CheckOrderResult result : results) {
			if (!"0".equals(result.getStatus())) {
				failPns += result.getPn() + ", ";
				if (TextUtils.isEmpty(partFailMessage)) {
					partFailMessage = result.getMessage();
				}
			}
		}
		if (!TextUtils.isEmpty(failPns)) {
			failPns = failPns.substring(0, failPns.length() - 2);
			DialogConfigEntity dce = new DialogConfigEntity();

			String failMessage = String.format(
					getString(R.string.shopping_cart_prompt_check_order_fail),
					failPns, partFailMessage);
			dce.setCanceDialogMessage(failMessage);
			// The positive button still proceeds with the checked lines despite the failures; the
			// negative button does nothing.
			dce.setCanceDialogPromptListener(new BaseActivity.PromptListener() {

				@Override
				public void postiveOnclick() {
					ShoppingCartExpressDeliveryFragment fragment = new ShoppingCartExpressDeliveryFragment();
					Bundle bundle = new Bundle();
					// Both this path and the all-passed path hand on the checked lines only.
					bundle.putSerializable("order", getCheckedItems());
					bundle.putSerializable("trader_info",
							traderInfo);
					startFragment(fragment, bundle);
				}

				@Override
				public void NagativeOnClick() {

				}

			});
			showPrompt(getActivity(), TYPE_CANCEL_DIALOG,
					failMessage, dce);
		} else {
			// When every line passes, the delivery screen opens at once.
			ShoppingCartExpressDeliveryFragment fragment = new ShoppingCartExpressDeliveryFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("order", getCheckedItems());
			bundle.putSerializable("trader_info", traderInfo);
			startFragment(fragment, bundle);
		}

	}
}
