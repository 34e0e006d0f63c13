package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Alipay SDK's payment call (billing can't be had here): it reads the signed
 * order the app's server made and answers unpaid, as when the user leaves the cashier without
 * paying (resultStatus 6001); an order string missing its partner, trade number, amount or
 * signature is refused (4000).
 */
public class PayTask {

	public PayTask(Activity activity) {
	}

	public String getVersion() {
		return "stand-in";
	}

	public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
		Map<String, String> result = new HashMap<String, String>();
		String tradeNo = field(orderInfo, "out_trade_no");
		if (field(orderInfo, "partner") == null || tradeNo == null || field(orderInfo, "total_fee") == null || field(orderInfo, "sign") == null) {
			result.put("resultStatus", "4000");
			result.put("memo", "订单信息不完整");
			result.put("result", "");
		} else {
			result.put("resultStatus", "6001");
			result.put("memo", "订单" + tradeNo + "未支付");
			result.put("result", "");
		}
		return result;
	}

	private static String field(String orderInfo, String name) {
		if (orderInfo == null) return null;
		Matcher m = Pattern.compile("(?:^|&)" + name + "=\"([^\"]*)\"").matcher(orderInfo);
		return m.find() && !m.group(1).isEmpty() ? m.group(1) : null;
	}
}
