/*
 * Parses the semicolon-separated payment result into its resultStatus and result values; memo and
 * any other key are skipped, and null or empty input leaves both getters returning null.
 */
package com.com.alipay.sdk.pay.util;

import android.text.TextUtils;

/**
 * 支付宝返回的支付结果，格式为 resultStatus={9000};memo={...};result={...}
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult))
			return;

		String[] resultParams = rawResult.split(";");
		for (String resultParam : resultParams) {
			if (resultParam.startsWith("resultStatus={")) {
				resultStatus = getValue(resultParam, "resultStatus");
			}
			if (resultParam.startsWith("result={")) {
				result = getValue(resultParam, "result");
			}
		}
	}

	private String getValue(String content, String key) {
		String prefix = key + "={";
		// Takes the text after the key's "={" up to the last "}": for "resultStatus={9000}" the
		// prefix is 14 characters and the last "}" is at index 18, so substring(14, 18) gives
		// "9000".
		return content.substring(prefix.length(), content.lastIndexOf("}"));
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
