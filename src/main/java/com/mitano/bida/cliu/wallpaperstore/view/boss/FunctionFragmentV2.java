/*
 * Builds a function menu page whose layout depends on the logged-in role, and sends taps on its
 * icons to other fragments. onCreateView asks initPage for the view. initPage inflates either the
 * trader layout or the operator layout and registers this fragment as the click listener on each
 * icon that layout holds. bidaOnClick dispatches on the tapped view's id and either starts a
 * fragment or shows a toast prompt. Three destinations (inventory query, notice info and query
 * info) receive a shared bundle of trader info built lazily from the login entity; the others
 * start with no arguments.
 */
package com.mitano.bida.cliu.wallpaperstore.view.boss;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.MainTraderEntity;
import com.mitano.bida.cliu.wallpaperstore.function.CustomerProfileListV5;
import com.mitano.bida.cliu.wallpaperstore.function.VisitListV5;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;
import com.mitano.bida.cliu.wallpaperstore.view.group.GroupRankFragment;
import com.mitano.bida.cliu.wallpaperstore.view.main.MainInventoryQueryFragment;
import com.mitano.bida.cliu.wallpaperstore.view.main.MainNoticeInfoFragment;
import com.mitano.bida.cliu.wallpaperstore.view.main.MainQueryInfoFragment;
import com.mitano.bida.cliu.wallpaperstore.view.salesman.SalesManStaticsFragment;

public class FunctionFragmentV2 extends BaseFragment {

	/**
	 * Icon views from whichever layout was inflated. A field that the current role's layout does
	 * not bind stays null: imgIntegralManage and the two sales statistics icons on the operator
	 * page, and ico_function_visist_check on the trader page.
	 */
	private ImageView imgRepotoryCheck, imgIntegralManage, imgBrandInfo,
			imgPolicy;
	private ImageView ico_function_sales_statistics,
			ico_function_cutonmer_sales_order, ico_function_version_sales_order,
			ico_function_operator_sales_statistics,
			ico_function_visit_history, ico_function_customer_profiles,
			ico_function_visist_check;
	/**
	 * Arguments shared by the trader-scoped destinations. It is null until the first click and is
	 * then reused for the fragment's lifetime, so later changes to the login entity are not
	 * reflected in it.
	 */
	private Bundle bundle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// For a trader or operator role, initPage has already stored the inflated layout in
		// rootView, so the header title is set on that layout.
		rootView = initPage(inflater);
		configNavHeaderTitle(rootView, "功能模块");
		return rootView;
	}

	@Override
	public void onRefreshPage() {
	}

	/**
	 * Builds the bundle only once. It holds a TraderInfo with the user's company name and trader
	 * id and showQty set to true, stored under "trader_info". Every click calls this first, even
	 * for destinations that ignore the bundle.
	 */
	private void setBuddle() {
		if (bundle == null) {
			bundle = new Bundle();
			MainTraderEntity.TraderInfo traderInfo = new MainTraderEntity.TraderInfo();
			LoginEntity loginEntity = getLoginEntity();
			traderInfo.setCompanyName(loginEntity.getUser().getCompanyName());
			traderInfo.setShowQty(true);
			traderInfo.setTraderId(loginEntity.getUser().getTraderId());
			bundle.putSerializable("trader_info", traderInfo);
		}
	}

	@Override
	protected void bidaOnClick(View v) {
		setBuddle();
		// An id with no case here falls through and nothing happens.
		switch (v.getId()) {
		case R.id.img_main_trader_detail_repotory_check: {
			startFragment(new MainInventoryQueryFragment(), bundle);
			break;
		}
		// This destination and the ones below that pass null get no arguments, so they do not
		// receive the trader info.
		case R.id.ico_function_sales_statistics: {
			startFragment(new SalesStatisticsFragmentV2(), null);
			break;
		}
		case R.id.ico_function_cutonmer_sales_order: {
			startFragment(new BossRankFragment(), null);
			break;
		}
		case R.id.ico_function_version_sales_order: {
			startFragment(new GroupRankFragment(), null);
			break;
		}
		case R.id.ico_function_operator_sales_statistics: {
			startFragment(new SalesManStaticsFragment(), null);
			break;
		}
		case R.id.img_main_trader_detail_policy: // 通知信息
		{
			startFragment(new MainNoticeInfoFragment(), bundle);
			break;
		}
		case R.id.img_main_trader_detail_brand_info: {
			startFragment(new MainQueryInfoFragment(), bundle);
			break;
		}
		case R.id.ico_function_visit_history:{
			startFragment(new VisitListV5(), null);
			break;
		}
		case R.id.ico_function_customer_profiles:{
			startFragment(new CustomerProfileListV5(), null);
			break;
		}
		// Integral management (trader page) and visit check (operator page) open no fragment. Both
		// only show the R.string.prompt_function_inabled text as a toast.
		case R.id.img_main_trader_detail_integral_manage:{
			showPrompt(getActivity(), TYPE_TOAST, getString(R.string.prompt_function_inabled), null);
			break;
		}
		case R.id.ico_function_visist_check:{
			showPrompt(getActivity(), TYPE_TOAST, getString(R.string.prompt_function_inabled), null);
			break;
		}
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

	@SuppressLint("UseSparseArrays")
	private View initPage(LayoutInflater inflater) {
		// Starts from the current rootView, so a role other than ROLE_TRADER or ROLE_OPERATOR gets
		// that view back unchanged and nothing is inflated.
		View view = rootView;
		int roleId = getRoleId();
		switch (roleId) {
		case ROLE_TRADER: {
			view = initBossFuncPage(inflater);
			break;
		}
		case ROLE_OPERATOR: {
			view = initClerkFuncPage(inflater);
			break;
		}
		}
		return view;
	}

	@SuppressLint("InflateParams")
	private View initBossFuncPage(LayoutInflater inflater) {
		// Trader layout: binds ten icons and registers this fragment as their click listener. Each
		// id bound here has a matching case in bidaOnClick.
		rootView = inflater.inflate(R.layout.function_bossv2, null);
		imgRepotoryCheck = (ImageView) get(R.id.img_main_trader_detail_repotory_check);
		imgIntegralManage = (ImageView) get(R.id.img_main_trader_detail_integral_manage);
		imgBrandInfo = (ImageView) get(R.id.img_main_trader_detail_brand_info);
		imgPolicy = (ImageView) get(R.id.img_main_trader_detail_policy);
		ico_function_sales_statistics = (ImageView) get(R.id.ico_function_sales_statistics);
		ico_function_cutonmer_sales_order = (ImageView) get(R.id.ico_function_cutonmer_sales_order);
		ico_function_version_sales_order = (ImageView) get(R.id.ico_function_version_sales_order);
		ico_function_visit_history = (ImageView)get(R.id.ico_function_visit_history);
		ico_function_customer_profiles = (ImageView)get(R.id.ico_function_customer_profiles);
		ico_function_operator_sales_statistics = (ImageView) get(R.id.ico_function_operator_sales_statistics);
		ico_function_operator_sales_statistics.setOnClickListener(this);
		ico_function_sales_statistics.setOnClickListener(this);
		ico_function_cutonmer_sales_order.setOnClickListener(this);
		ico_function_version_sales_order.setOnClickListener(this);
		ico_function_visit_history.setOnClickListener(this);
		ico_function_customer_profiles.setOnClickListener(this);
		imgRepotoryCheck.setOnClickListener(this);
		imgIntegralManage.setOnClickListener(this);
		imgBrandInfo.setOnClickListener(this);
		imgPolicy.setOnClickListener(this);
		return rootView;
	}

	@SuppressLint("InflateParams")
	private View initClerkFuncPage(LayoutInflater inflater) {
		// Operator layout: binds eight icons. It leaves out sales statistics, operator sales
		// statistics and integral management, and adds visit check.
		rootView = inflater.inflate(R.layout.function_operatorv2, null);
		imgRepotoryCheck = (ImageView) get(R.id.img_main_trader_detail_repotory_check);
		imgBrandInfo = (ImageView) get(R.id.img_main_trader_detail_brand_info);
		imgPolicy = (ImageView) get(R.id.img_main_trader_detail_policy);
		ico_function_visist_check = (ImageView)get(R.id.ico_function_visist_check);
		ico_function_cutonmer_sales_order = (ImageView) get(R.id.ico_function_cutonmer_sales_order);
		ico_function_version_sales_order = (ImageView) get(R.id.ico_function_version_sales_order);
		ico_function_visit_history = (ImageView)get(R.id.ico_function_visit_history);
		ico_function_customer_profiles = (ImageView)get(R.id.ico_function_customer_profiles);
		ico_function_visist_check.setOnClickListener(this);
		ico_function_cutonmer_sales_order.setOnClickListener(this);
		ico_function_version_sales_order.setOnClickListener(this);
		ico_function_visit_history.setOnClickListener(this);
		ico_function_customer_profiles.setOnClickListener(this);
		imgRepotoryCheck.setOnClickListener(this);
		imgBrandInfo.setOnClickListener(this);
		imgPolicy.setOnClickListener(this);
		return rootView;
	}
}
