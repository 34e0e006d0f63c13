package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's payment call (a billing service that can't be had here): no Alipay
 * app or account is on this machine, so a signed order is left unpaid, answered as cancelled by
 * the user (resultStatus "6001"); an empty order string fails (resultStatus "4000").
 */
public class PayTask {

	public PayTask(Activity activity) {
	}

	/** Pays the signed order orderInfo; answers with the keys resultStatus, result and memo. */
	public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
		Map<String, String> result = new HashMap<String, String>();
		boolean signed = orderInfo != null && orderInfo.contains("sign=");
		result.put("resultStatus", signed ? "6001" : "4000");
		result.put("result", "");
		result.put("memo", signed ? "用户中途取消" : "订单支付失败");
		return result;
	}
}
