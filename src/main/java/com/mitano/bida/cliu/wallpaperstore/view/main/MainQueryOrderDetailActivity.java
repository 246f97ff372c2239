/*
 * Shows the lines of one order in a list. The order number, trader id and user id come from the
 * launching intent. Once the views are built, an order-detail request goes out, and its reply
 * arrives in handleMessage, which either fills the adapter or shows the server's error text.
 */
package com.mitano.bida.cliu.wallpaperstore.view.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.adapter.MainQueryOrderDetailAdapter;
import com.mitano.bida.cliu.wallpaperstore.entity.MainQueryOrderDetailEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.MainQueryOrderModel;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainQueryOrderDetailActivity extends BaseActivity implements
		Handler.Callback
{
	private MainQueryOrderModel model;
	private MainQueryOrderDetailAdapter adapter;
	private ListView pullDownListview;
	private TextView order_detail_id;
	/**
	 * 当前用户
	 */
	private String userId = "";
	/**
	 * Holds the "orderNo" extra. loadData sends it to the server under the key orderId.
	 */
	private String orderId = "";
	/**
	 * Holds the "traderId" extra, sent in the request tokens. It is null if the extra is missing.
	 */
	private String traderId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		rootView = getLayoutInflater().inflate(
				R.layout.main_query_order_detail, null);
		setContentView(rootView);
		configNavHeaderTitle(rootView, getString(R.string.order_detail_title));
		order_detail_id = (TextView) rootView
				.findViewById(R.id.order_detail_id);
		// initData must run before loadData, because loadData reads the three ids it sets.
		initData();
		model = new MainQueryOrderModel(this, this, getRequestQueue());

		pullDownListview = (ListView) rootView
				.findViewById(R.id.main_query_order_detail_list);

		// The list starts empty. Rows arrive only when the order-detail reply reaches
		// handleMessage.
		adapter = new MainQueryOrderDetailAdapter(this, Collections.emptyList());
		// Prices are always shown here. The fragment version instead takes this flag from the
		// reply.
		adapter.setShowPrice(true);
		pullDownListview.setAdapter(adapter);
		// 查询订单详情
		loadData(MainQueryOrderModel.ACTION_QUERY_ORDER_DETAIL);
	}

	/***
	 * 初始化数据
	 */
	private void initData()
	{
		Intent intent = getIntent();
		orderId = intent.getStringExtra("orderNo");
		traderId = intent.getStringExtra("traderId");
		userId = intent.getStringExtra("userId");

		// The order number is shown in the header before any reply arrives.
		order_detail_id.setText(orderId);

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
		JSONObject tokens = new JSONObject();
		JSONObject queryConditions = new JSONObject();
		try
		{
			tokens.put("userId", userId);
			// The password sent is the MD5 value read through getUserInfor, not plain text.
			tokens.put("password", getUserInfor("md5_password"));
			tokens.put("traderId", traderId);

			queryConditions.put("orderId", orderId);
		}
		catch (JSONException e)
		{
			// A JSON error is only logged, and the request still goes out with whatever keys were
			// already added.
			e.printStackTrace();
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("tokens", tokens.toString());
		params.put("queryConditions", queryConditions.toString());
		model.doRequest(requestCode, true, true, params, null);
	}

	@Override
	protected void bidaOnClick(View v)
	{

	}

	@Override
	public boolean handleMessage(Message msg)
	{
		// msg.what carries the action code the request was sent with, and msg.arg1 carries its
		// outcome.
		switch (msg.what)
		{
		// 查询订单详情
			case MainQueryOrderModel.ACTION_QUERY_ORDER_DETAIL:
			{
				model.dismissProgressDialog();
				// 请求成功
				if (msg.arg1 == BIDABaseModel.SUCCEED)
				{
					MainQueryOrderDetailEntity mqb = (MainQueryOrderDetailEntity) msg.obj;
					// The reply's rows replace the empty list the adapter was created with.
					adapter.updateData(mqb.getRows());
				}
				else
					// 获取服务器异常message
				{
					String message = (String) msg.obj;
					// A failure with no message text is dropped without any prompt.
					if (!TextUtils.isEmpty(message))
					{
						showPrompt(this, TYPE_TOAST, message, null);
					}
				}
			}

				break;

			default:
				break;
		}
		// Returning false lets the Handler's own handleMessage run as well, as Handler.Callback
		// defines.
		return false;
	}
}
