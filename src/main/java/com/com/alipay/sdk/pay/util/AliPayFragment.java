/*
 * Starts an Alipay payment for the order string in onlinePayInfo on a worker thread, then posts
 * the SDK's raw result back through a Handler. The Handler maps the result's status code to a
 * message and passes it to the subclass's handlePayFinish. Subclasses must set onlinePayInfo
 * before calling pay.
 */
package com.com.alipay.sdk.pay.util;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;

import java.math.BigDecimal;

public abstract class AliPayFragment extends BaseFragment {

	public String payType = PAY_TYPE_DEBT;

	public final static String PAY_TYPE_DEBT = "PayDebt";

	public final static String PAY_TYPE_ORDER = "PayOrder";

	public String subject = "test subject";

	public String body = "test body";

	public String total;

	private static final int SDK_PAY_FLAG = 1;

	public String onlinePayInfo;

	/**
	 * Rounds away from zero to two decimals, so 1.231 gives 1.24 and -1.231 gives -1.24.
	 */
	public static double keep2Point(double doubleValue) {
		BigDecimal bigDecimal = new BigDecimal(doubleValue);
		BigDecimal b = bigDecimal.setScale(2, BigDecimal.ROUND_UP);
		double value = b.doubleValue();
		return value;
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				String payResultMsg = "";
				// Any code other than these three falls through to the fallback message.
				if (TextUtils.equals(resultStatus, "9000")) {
					payResultMsg = "订单支付成功";
				} else if (TextUtils.equals(resultStatus, "4000")) {
					payResultMsg = "订单支付失败";
				} else if (TextUtils.equals(resultStatus, "6001")) {
					payResultMsg = "订单支付取消";
				} else {
					payResultMsg = "订单支付状态位置";
				}
				handlePayFinish(payResultMsg);
				break;
			}
			}
		}
	};

	public void pay() {

		// Read once here, so changing onlinePayInfo after pay is called does not affect this
		// payment.
		final String payInfo = onlinePayInfo;
		final Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(getActivity());

				// call alipay sdk pay. 调用支付接口
				String result = alipay.pay(payInfo, true);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * 支付完成的回调函数
	 */
	public abstract void handlePayFinish(String data);

}
