/*
 * Shows a trader's page as a set of image buttons, each opening a feature page for that trader.
 * Which layout is used and which buttons are wired depend on the logged-in role, so initPage
 * inflates either the admin or the clerk layout and binds its buttons. onCreateView then reads the
 * trader from the arguments to set the header title. bidaOnClick opens the chosen page and passes
 * it the same arguments bundle.
 */
package com.mitano.bida.cliu.wallpaperstore.view.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.entity.MainTraderEntity;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;

/**
 * 功能：贸易商详情
 */
public class MainTraderDetailFragment extends BaseFragment {

	private ImageView imgRepotoryCheck;

	private ImageView imgOrderStatus;

	private ImageView imgBillCheck;

	private ImageView imgIntegralManage;

	private ImageView imgBrandInfo;

	private ImageView imgPolicy;

	private ImageView imgElectronAlbum;

	/**
	 * Kept so that each click can forward the arguments unchanged, giving every opened page the
	 * same trader_info.
	 */
	private Bundle bundle;

	private MainTraderEntity.TraderInfo traderInfo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initPage runs before the arguments are read, so the layout is chosen by role alone.
		rootView = initPage(inflater);

		bundle = getArguments();
		// Without arguments the user is told and the screen is popped, but rootView is still
		// returned.
		if (null != bundle) {
			traderInfo = (MainTraderEntity.TraderInfo) bundle.getSerializable("trader_info");
			String title = traderInfo.getShortName();
			configNavHeaderTitle(rootView, title);
			showLeftButton(rootView);
		} else {
			showPrompt(getActivity(), TYPE_TOAST, getString(R.string.main_trader_detail_prompt_error_null_data), null);
			getActivity().onBackPressed();
		}
		return rootView;
	}

	@Override
	public void onRefreshPage() {
	}

	@Override
	protected void bidaOnClick(View view) {
		// Each id opens a new page with this fragment's bundle, except integral manage, which only
		// shows a toast.
		switch (view.getId()) {
		case R.id.img_main_trader_detail_repotory_check:
			startFragment(new MainInventoryQueryFragment(), bundle);
			break;
		case R.id.img_main_trader_detail_policy:
			startFragment(new MainNoticeInfoFragment(), bundle);
			break;
		case R.id.img_main_trader_detail_brand_info:
			startFragment(new MainQueryInfoFragment(), bundle);
			break;
		case R.id.img_main_trader_detail_integral_manage:
			showPrompt(getActivity(), TYPE_TOAST, getString(R.string.prompt_function_inabled), null);
			break;
		case R.id.img_main_trader_detail_bill_check:
			startFragment(new MainQueryBillFragment(), bundle);
			break;
		case R.id.img_main_trader_detail_order_status:
			startFragment(new MainQueryOrderFragment(), bundle);
			break;
		case R.id.electron_album:
			startFragment(new ElectronAlbumDetailFragment(), bundle);
			break;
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
		// Only the two store roles inflate a layout; for any other role, rootView is returned as
		// it was.
		int roleId = getRoleId();
		switch (roleId) {
		case ROLE_STORE_ADMIN: // 角色：管理员
			rootView = initStroreAdminPage(inflater);
			break;
		case ROLE_STORE_CLERK: // 角色：普通店员
			rootView = initStroreClerkPage(inflater);
			break;
		}
		return rootView;
	}

	/**
	 * 功能：该贸易商的角色为管理员账号登录
	 */
	private View initStroreAdminPage(LayoutInflater inflater) {
		rootView = inflater.inflate(R.layout.main_trader_detail, null);

		imgRepotoryCheck = (ImageView) get(R.id.img_main_trader_detail_repotory_check);
		imgOrderStatus = (ImageView) get(R.id.img_main_trader_detail_order_status);
		imgBillCheck = (ImageView) get(R.id.img_main_trader_detail_bill_check);
		imgIntegralManage = (ImageView) get(R.id.img_main_trader_detail_integral_manage);
		imgBrandInfo = (ImageView) get(R.id.img_main_trader_detail_brand_info);
		imgPolicy = (ImageView) get(R.id.img_main_trader_detail_policy);
		imgElectronAlbum = (ImageView) get(R.id.electron_album);

		imgRepotoryCheck.setOnClickListener(this);
		imgOrderStatus.setOnClickListener(this);
		imgBillCheck.setOnClickListener(this);
		imgIntegralManage.setOnClickListener(this);
		imgBrandInfo.setOnClickListener(this);
		imgPolicy.setOnClickListener(this);
		imgElectronAlbum.setOnClickListener(this);

		return rootView;
	}

	/**
	 * 功能：该贸易商的角色为店员账号登录
	 */
	private View initStroreClerkPage(LayoutInflater inflater) {
		// Unlike the admin page, this one neither looks up the bill-check image nor gives it a
		// listener, so imgBillCheck is not assigned here and only six images respond to clicks.
		rootView = inflater.inflate(R.layout.main_trader_detail_clerk, null);

		imgRepotoryCheck = (ImageView) get(R.id.img_main_trader_detail_repotory_check);
		imgIntegralManage = (ImageView) get(R.id.img_main_trader_detail_integral_manage);
		imgOrderStatus = (ImageView) get(R.id.img_main_trader_detail_order_status);

		imgBrandInfo = (ImageView) get(R.id.img_main_trader_detail_brand_info);
		imgPolicy = (ImageView) get(R.id.img_main_trader_detail_policy);
		imgElectronAlbum = (ImageView) get(R.id.electron_album);

		imgRepotoryCheck.setOnClickListener(this);
		imgIntegralManage.setOnClickListener(this);
		imgOrderStatus.setOnClickListener(this);

		imgBrandInfo.setOnClickListener(this);
		imgPolicy.setOnClickListener(this);
		imgElectronAlbum.setOnClickListener(this);

		return rootView;
	}
	
}
