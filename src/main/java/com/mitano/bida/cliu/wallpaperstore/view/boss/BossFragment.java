/*
 * Shows a sales summary for the day, week and month in nine text labels. onCreateView inflates the
 * layout, binds the labels, builds a BossModel with this fragment as its Handler.Callback and asks
 * for data straight away. The model's reply arrives in handleMessage, which stores the BossEntity
 * and writes its values into the labels. refreshData and onRefreshPage send the same form, the
 * user id plus the stored hashed password, and differ only in the second doRequest flag. Both do
 * nothing while bossModel is null, that is, before onCreateView has run.
 */
package com.mitano.bida.cliu.wallpaperstore.view.boss;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.entity.BossEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.BossModel;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;

import java.util.HashMap;
import java.util.Map;

public class BossFragment extends BaseFragment implements Handler.Callback {

	private BossModel bossModel;
	/**
	 * Latest summary from a successful reply, and null until then. initValues reads it, so
	 * initValues is only called after this has been set.
	 */
	private BossEntity bossEntity;

	/**
	 * Three rows of three labels, for day, week and month, each showing sales amount, count and
	 * profit.
	 */
	private TextView tv_boss_label_daily_total_sale_money;
	private TextView tv_boss_label_daily_total_sale_no;
	private TextView tv_boss_label_daily_total_sale_interest;
	private TextView tv_boss_label_weekly_total_sale_money;
	private TextView tv_boss_label_weekly_total_sale_no;
	private TextView tv_boss_label_weekly_total_sale_interest;
	private TextView tv_boss_label_monthly_total_sale_money;
	private TextView tv_boss_label_monthly_total_sale_no;
	private TextView tv_boss_label_monthly_total_sale_interest;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.boss2, null);
		// Labels are bound before the request below is sent, because its reply leads to
		// handleMessage, which writes into them.
		initComponents();

		// Built after the views and before refreshData, which would return early while bossModel
		// is still null.
		bossModel = new BossModel(this, getActivity(), getRequestQueue());
		refreshData();
		return rootView;
	}

	private void initComponents() {
		configNavHeaderTitle(rootView, getString(R.string.main_activity_label_boss));
		tv_boss_label_daily_total_sale_money = (TextView) get(R.id.tv_boss_label_daily_total_sale_money);
		tv_boss_label_daily_total_sale_no = (TextView) get(R.id.tv_boss_label_daily_total_sale_no);
		tv_boss_label_daily_total_sale_interest = (TextView) get(R.id.tv_boss_label_daily_total_sale_interest);

		tv_boss_label_weekly_total_sale_money = (TextView) get(R.id.tv_boss_label_weekly_total_sale_money);
		tv_boss_label_weekly_total_sale_no = (TextView) get(R.id.tv_boss_label_weekly_total_sale_no);
		tv_boss_label_weekly_total_sale_interest = (TextView) get(R.id.tv_boss_label_weekly_total_sale_interest);

		tv_boss_label_monthly_total_sale_money = (TextView) get(R.id.tv_boss_label_monthly_total_sale_money);
		tv_boss_label_monthly_total_sale_no = (TextView) get(R.id.tv_boss_label_monthly_total_sale_no);
		tv_boss_label_monthly_total_sale_interest = (TextView) get(R.id.tv_boss_label_monthly_total_sale_interest);
	}

	/**
	 * Only the sales amounts get the unit string appended after a space, so a day sales value of
	 * 1200 shows as 1200, a space, then the unit. Counts and profits are shown as given.
	 */
	private void initValues() {

		String unit = getString(R.string.unit_yuan);
		tv_boss_label_daily_total_sale_money.setText(bossEntity.getDaySales() + " " + unit);
		tv_boss_label_daily_total_sale_no.setText(bossEntity.getDayTotal());
		tv_boss_label_daily_total_sale_interest.setText(bossEntity.getDayProfit());

		tv_boss_label_weekly_total_sale_money.setText(bossEntity.getWeekSales() + " " + unit);
		tv_boss_label_weekly_total_sale_no.setText(bossEntity.getWeekTotal());
		tv_boss_label_weekly_total_sale_interest.setText(bossEntity.getWeekProfit());

		tv_boss_label_monthly_total_sale_money.setText(bossEntity.getMonthSales() + " " + unit);
		tv_boss_label_monthly_total_sale_no.setText(bossEntity.getMonthTotal());
		tv_boss_label_monthly_total_sale_interest.setText(bossEntity.getMonthProfit());
	}

	@Override
	public boolean handleMessage(Message msg) {
		// The progress dialog is closed for every reply, whether it succeeded or failed.
		bossModel.dismissProgressDialog();
		// arg1 == SUCCEED carries a BossEntity in obj. Any other value carries a String message, and an
		// empty or null message shows no prompt.
		if (msg.arg1 == BIDABaseModel.SUCCEED) {
			bossEntity = (BossEntity) msg.obj;
			initValues();
		} else {
			String result = (String) msg.obj;
			if (!TextUtils.isEmpty(result)) {
				showPrompt(getActivity(), TYPE_TOAST, result, null);
			}
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}

	@Override
	protected void bidaOnClick(View v) {
	}

	@Override
	protected void bidaonItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	/**
	 * Sends the same form as refreshData, but with false as the second doRequest flag instead of
	 * true.
	 */
	@Override
	public void onRefreshPage() {
		if (bossModel != null) {
			LoginEntity loginEntity = getLoginEntity();
			String userId = loginEntity.getUser().getUserId();
			// The hashed password is read from stored user info under this key and posted as it
			// is, next to the user id.
			String password  = getUserInfor("md5_password");
			
			Map<String, String> postParams = new HashMap<String, String>();
			postParams.put("userId", userId);
			postParams.put("password", password);
			bossModel.doRequest(BossModel.ACTION_GAIN_SALES, false, true, postParams, null);
		}
	}

	@Override
	protected void refreshData() {
		if (bossModel != null) {
			LoginEntity loginEntity = getLoginEntity();
			String userId = loginEntity.getUser().getUserId();
			String password  = getUserInfor("md5_password");

			Map<String, String> postParams = new HashMap<String, String>();
			postParams.put("userId", userId);
			postParams.put("password", password);
			bossModel.doRequest(BossModel.ACTION_GAIN_SALES, true, true, postParams, null);
		}
	}

	@Override
	protected void LoadMoreData() {

	}
}
