/*
 * Shows one order's lines and lets the user pay for or cancel it. The trader, order and debt
 * values come from the fragment arguments. onCreateView builds the views and sends the
 * order-detail request. Each server reply (details, payment channels, pay URL or cancel) comes
 * back through handleMessage, keyed by its action code. Paying takes two steps: the pay button
 * builds a PayFragment with the amount and pay type and asks for payment channels, and only the
 * channels reply attaches them and opens that fragment. After a cancel or a finished payment, the
 * order list is refreshed and shown again.
 */
package com.mitano.bida.cliu.wallpaperstore.view.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.adapter.MainQueryOrderDetailAdapter;
import com.mitano.bida.cliu.wallpaperstore.entity.CommonEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.MainQueryOrderDetailEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.MainQueryOrderEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.MainTraderEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.PayURLEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.PaymentEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.MainQueryOrderModel;
import com.mitano.bida.cliu.wallpaperstore.model.ShoppingCartModel;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;
import com.mitano.bida.cliu.wallpaperstore.wxapi.PayFragment;
import com.com.alipay.sdk.pay.util.AliPayFragment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 订单--->订单详情
 */
public class MainQueryOrderDetailFragment extends AliPayFragment implements
		Handler.Callback
{

	/**
	 * Read from the "trader_info" argument. It supplies traderId and customerId to the request
	 * tokens.
	 */
	private MainTraderEntity.TraderInfo traderInfo;

	/**
	 * Read from the argument keyed by MainQueryOrderEntity's simple name. It supplies the order
	 * id, total, subject, body and payment type.
	 */
	private MainQueryOrderEntity.QueryOrderInfo orderInfo;

	private MainQueryOrderModel model;

	private MainQueryOrderDetailAdapter adapter;

	private ListView pullDownListview;

	private Button btn_pay;

	private Button btn_cancel;

	private TextView tvOrderId;

	private String orderId;

	/**
	 * Debt offset as a string. It must parse as a number whenever isNeedPayDebt is true.
	 */
	private String totalDebtAmount;

	/**
	 * Parsed with Boolean.parseBoolean, so only "true" in any letter case counts. Null or any
	 * other text means an ordinary order payment.
	 */
	private String isNeedPayDebt;

	private ShoppingCartModel spmodel;

	private View emptyView;

	private boolean showPrice;

	/**
	 * Set by handlePayFinish. The next onResume returns to the order list and clears the flag.
	 */
	private boolean isBack = false;

	/**
	 * Built by the pay button and held until the ACTION_PAYMENTS reply adds the payment data and
	 * starts it.
	 */
	private PayFragment payFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		rootView = inflater.inflate(
				R.layout.main_query_order_detail, null);
		emptyView = inflater.inflate(R.layout.empty_list_layout, null);

		Bundle bundle = getArguments();
		if (bundle != null)
		{
			traderInfo = (MainTraderEntity.TraderInfo) bundle
					.getSerializable("trader_info");
			orderInfo = (MainQueryOrderEntity.QueryOrderInfo) bundle
					.getSerializable(MainQueryOrderEntity.class.getSimpleName());

			isNeedPayDebt = bundle.getString("needpaydebt");
			totalDebtAmount = bundle.getString("debtamount");
		}
		else
		{
			// Without arguments the user is told and sent back, and nothing below runs.
			showPrompt(getActivity(), TYPE_TOAST, getString(R.string.main_trader_detail_prompt_error_null_data), null);
			// The early return skips initComponent, the models and the request. Without it, the
			// code below would dereference the null order and trader fields.
			getActivity().onBackPressed();
			return rootView;
		}

		initComponent();
		// Both models are created after initComponent has set orderId and before loadData, which
		// needs model.
		model = new MainQueryOrderModel(this, getActivity(),
				getRequestQueue());
		spmodel = new ShoppingCartModel(this, getActivity(),
				getRequestQueue());
		// 查询订单详情
		loadData(MainQueryOrderModel.ACTION_QUERY_ORDER_DETAIL);

		return rootView;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (isBack)
		{
			backToFragment(MainQueryOrderFragment.class.getName());
			// Clearing the flag stops later resumes from jumping back again.
			isBack = false;
		}
	}

	/**
	 * 初始化控件
	 */
	private void initComponent()
	{

		showLeftButton(rootView);
		configNavHeaderTitle(rootView, getString(R.string.order_detail_title));

		tvOrderId = (TextView) get(R.id.order_detail_id);

		// Without orderInfo, orderId stays null and the header shows nothing.
		if (orderInfo != null)
		{
			orderId = orderInfo.getOrderId();
			tvOrderId.setText(orderId);
		}

		pullDownListview = (ListView) get(R.id.main_query_order_detail_list);
		btn_pay = (Button) get(R.id.btn_pay);
		btn_cancel = (Button) get(R.id.btn_cancel);

		btn_pay.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);

		adapter = new MainQueryOrderDetailAdapter(getActivity(), Collections.emptyList());
		pullDownListview.setAdapter(adapter);

	}

	/**
	 * 获取支付手续费
	 * 
	 * @return double
	 */
	private double getPayOrderFee()
	{
		// The fee is 0.6% of the order total. For example, an order of 100 gives keep2Point(0.6).
		return keep2Point(getPayOrder() * 0.006);
	}

	/**
	 * 获取支付金额
	 * 
	 * @return double
	 */
	private double getPayOrder()
	{
		// The order total arrives as a string and must parse as a double, or parseDouble throws.
		return Double.parseDouble(orderInfo.getTotal());
	}

	/**
	 * 支付订单 总额
	 * 
	 * @return double
	 */
	private double getPayOrderTotal()
	{
		// For example, an order of 100 gives 100 plus its fee, and keep2Point is then applied to
		// the whole sum.
		double total = getPayOrder() + getPayOrderFee();

		return keep2Point(total);
	}

	/**
	 * 支付欠款 总额
	 * 
	 * @return double
	 */
	private double getPayDebtTotal()
	{
		// 支付欠款 总额 =支付订单金额-冲抵总额+（支付订单金额-冲抵总额）*0.006
		double total = getPayOrder() - Double.parseDouble(totalDebtAmount);
		// Only the fee part goes through keep2Point. For example, an order of 100 with a debt of
		// 40 gives total 60, then keep2Point(0.36) plus 60.
		return keep2Point(total * 0.006) + total;
	}

	@Override
	protected void bidaOnClick(View v)
	{

		switch (v.getId())
		{
			case R.id.btn_pay :
				double total = getPayOrder();
				// For example, an order of 100 with "true" and a debt of "40" pays 60 as
				// "PayDebt". With any other flag, it pays 100 as "PayOrder".
				boolean isdebt = Boolean.parseBoolean(isNeedPayDebt);
				String payType =  "PayOrder";
				if (isdebt)
				{
					total -= Double.parseDouble(totalDebtAmount);
					payType =  "PayDebt";
				}
				
				// Stores the chosen amount as a string in the inherited total field.
				this.total = String.valueOf(total);
				
				PayFragment fragment = new PayFragment();

				Bundle bundle = new Bundle();
				bundle.putDouble("total", total);
				bundle.putSerializable("trader_info", traderInfo);
				bundle.putSerializable(MainQueryOrderEntity.class.getSimpleName() , orderInfo);
				bundle.putString("paytype", payType);
				// As from the order list: the order amount, and the pay channels (ACTION_PAYMENTS) before
				// the pay page opens.
				bundle.putDouble("PayOrder", getPayOrder());
				fragment.setArguments(bundle);
				// Kept so the ACTION_PAYMENTS case in handleMessage can open this exact fragment
				// once the channels arrive.
				payFragment = fragment;
				JSONObject token = new JSONObject();
				try {
					// This request uses the key "token", like the pay-URL and cancel requests,
					// while the detail request uses "tokens".
					token.put("userId", getLoginEntity().getUser().getUserId());
					token.put("password", getUserInfor("md5_password"));
					token.put("traderId", traderInfo.getTraderId());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Map<String, String> payParams = new HashMap<String, String>();
				payParams.put("token", token.toString());
				// Nothing opens yet; the page appears only when this reply succeeds.
				spmodel.doRequest(ShoppingCartModel.ACTION_PAYMENTS, true, true, payParams, null);
				break;
			case R.id.btn_cancel :
				cancelOrder();

				break;
			default :
				break;
		}
	}

	/**
	 * 获取支付Url
	 */
	private void getPayUrl(String amount , String payType)
	{

		// The previous pay data is cleared first, so only a successful pay-URL reply sets it
		// again.
		onlinePayInfo = null;
		// Nothing is sent when either the trader or the order info is missing.
		if (traderInfo != null && orderInfo != null)
		{

			LoginEntity loginEntity = getLoginEntity();
			String userId = loginEntity.getUser().getUserId();
			String password = getUserInfor("md5_password");
			JSONObject tokens = new JSONObject();
			JSONObject data = new JSONObject();

			try
			{
				tokens.put("userId", userId);
				tokens.put("password", password);
				tokens.put("traderId", traderInfo.getTraderId());

				data.put("subject", orderInfo.getSubject());
				data.put("orderId", orderInfo.getOrderId());
				data.put("amount", amount);

				data.put("body", orderInfo.getBody());
				// For example, trader "T1", user "U1" and pay type "PayOrder" give
				// "T1-U1-PayOrder".
				data.put("extraParam", traderInfo.getTraderId() + "-" + userId + "-" + payType);

			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}

			Map<String, String> params = new HashMap<String, String>();
			params.put("token", tokens.toString());
			params.put("data", data.toString());
			// The reply comes back through handleMessage, which on success stores the returned
			// data and calls pay().
			spmodel.doRequest(ShoppingCartModel.ACTION_GET_PAYURL,
					true, true, params, null);
		}
	}

	/***
	 * 取消订单
	 */
	private void cancelOrder()
	{

		// If either object is missing, no request is made and the button does nothing.
		if (traderInfo != null && orderInfo != null)
		{
			LoginEntity loginEntity = getLoginEntity();
			String userId = loginEntity.getUser().getUserId();
			String password = getUserInfor("md5_password");
			JSONObject tokens = new JSONObject();
			JSONObject queryConditions = new JSONObject();

			try
			{
				tokens.put("userId", userId);
				tokens.put("password", password);
				tokens.put("traderId", traderInfo.getTraderId());
				tokens.put("customerId", traderInfo.getCustomerId());

			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}

			Map<String, String> params = new HashMap<String, String>();
			params.put("token", tokens.toString());
			params.put("orderId", orderInfo.getOrderId());
			params.put("orderId", orderInfo.getOrderId());
			params.put("orderNo", orderInfo.getOrderId());
			// The order's payment type is sent as its own parameter, next to the order id and
			// number.
			params.put("paymentType", orderInfo.getPaymentType());
			params.put("traderId", traderInfo.getTraderId());
			// The reply comes back through handleMessage, which on success refreshes the order
			// list and returns to it.
			spmodel.doRequest(ShoppingCartModel.ACTION_CANCEL, true,
					true, params, null);
		}
	}

	/**
	 * 检查非空
	 * 
	 * @return boolean
	 */
	private boolean valudate()
	{

		return true;
	}

	/**
	 * 请求订单列表数据
	 * 
	 * @param requestCode
	 */
	private void loadData(int requestCode)
	{
		// 请求参数 Map,String(JSON) tokens
		// 已登录用户的身份凭证信息，以JSON的形式传入。
		// 结构如下：
		// userId:<当前用户代码>,
		// password:<当前用户密码>,(PASSWORD的MD5值),
		// traderId:<当前交易商代码>
		// 请求参数 Map,String(JSON) queryConditions
		// 请求的条件范围。以JSON的形式传入。
		LoginEntity loginEntity = getLoginEntity();
		String userId = loginEntity.getUser().getUserId();
		String password = getUserInfor("md5_password");
		JSONObject tokens = new JSONObject();
		JSONObject queryConditions = new JSONObject();
		try
		{
			tokens.put("userId", userId);
			tokens.put("password", password);
			tokens.put("traderId", traderInfo.getTraderId());
			tokens.put("customerId", traderInfo.getCustomerId());

			// orderId was set by initComponent, which runs before this request.
			queryConditions.put("orderId", orderId);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("tokens", tokens.toString());
		params.put("queryConditions", queryConditions.toString());
		model.doRequest(requestCode, true, true, params, null);
	}

	@Override
	protected void bidaonItemClick(AdapterView<?> parent, View view,
			int position, long id)
	{

	}

	@Override
	protected void refreshData()
	{
	}

	@Override
	protected void LoadMoreData()
	{

	}

	@Override
	public boolean handleMessage(Message msg)
	{
		switch (msg.what)
		{
			// 查询订单详情
			case MainQueryOrderModel.ACTION_QUERY_ORDER_DETAIL :
			{
				model.dismissProgressDialog();
				int success = msg.arg1;
				// 请求成功
				if (success == BIDABaseModel.SUCCEED)
				{
					MainQueryOrderDetailEntity mqb = (MainQueryOrderDetailEntity) msg.obj;
					// Unlike the activity, price visibility follows the flag in the reply, and it
					// is set before the rows are handed to the adapter.
					showPrice = mqb.isShowPrice();
					adapter.setShowPrice(showPrice);
					adapter.updateData(mqb.getRows());
				}
				else
				// 获取服务器异常message
				{
					String message = (String) msg.obj;
					if (!TextUtils.isEmpty(message))
					{
						showPrompt(getActivity(), TYPE_TOAST, message, null);
					}
				}
			}
				break;
			case ShoppingCartModel.ACTION_GET_PAYURL :
			{
				spmodel.dismissProgressDialog();
				int success = msg.arg1;
				// 支付URL请求成功
				if (success == BIDABaseModel.SUCCEED)
				{
					PayURLEntity payURLEntity = (PayURLEntity) msg.obj;
					// The returned pay data goes into the inherited onlinePayInfo, which pay()
					// then uses.
					onlinePayInfo = payURLEntity.getData();
					// 调用支付
					pay();
				}
				else
				{
					String message = (String) msg.obj;
					if (!TextUtils.isEmpty(message))
					{
						showPrompt(getActivity(), TYPE_TOAST, message, null);
					}
				}
			}
				break;
			// 取消订单
			case ShoppingCartModel.ACTION_CANCEL :
				spmodel.dismissProgressDialog();
				// 请求成功
				int success = msg.arg1;
				if (success == BIDABaseModel.SUCCEED)
				{
					CommonEntity entity = (CommonEntity) msg.obj;
					// The server's message text is shown only when it is not empty.
					String message = entity.getMsgstr();
					if (!TextUtils.isEmpty(message))
					{
						showPrompt(getActivity(), TYPE_TOAST, message, null);
					}
					BaseFragment fragment = (BaseFragment) findFragment(MainQueryOrderFragment.class
							.getName());
					// The order list is refreshed before returning to it, so the cancelled order's
					// new state shows there.
					fragment.onRefreshPage();
					backToFragment(MainQueryOrderFragment.class.getName());
				}
				else
				// 获取服务器异常message
				{
					String message = (String) msg.obj;
					if (!TextUtils.isEmpty(message))
					{
						showPrompt(getActivity(), TYPE_TOAST, message, null);
					}
				}
				break;
			case ShoppingCartModel.ACTION_PAYMENTS :
				spmodel.dismissProgressDialog();
				if (msg.arg1 == BIDABaseModel.SUCCEED)
				{
					// This relies on the pay button having set payFragment before the request. The
					// payment data is added to that fragment's existing argument bundle under
					// "PayParameter".
					payFragment.getArguments().putSerializable("PayParameter", ((PaymentEntity) msg.obj).getData());
					startFragment(payFragment, null);
				}
				else if (!TextUtils.isEmpty((String) msg.obj))
				{
					showPrompt(getActivity(), TYPE_TOAST, (String) msg.obj, null);
				}
				break;
			default :
				break;
		}
		// Returning false lets the Handler's own handling run too.
		return false;
	}

	@Override
	public void onRefreshPage()
	{
		
	}

	@Override
	public void handlePayFinish(String message)
	{
		showPrompt(getActivity(), TYPE_TOAST, message, null);
		BaseFragment fragment = (BaseFragment) findFragment(MainQueryOrderFragment.class
				.getName());
		fragment.onRefreshPage();
		// The return to the order list waits for the next onResume, instead of happening here.
		isBack = true;
	}

}
