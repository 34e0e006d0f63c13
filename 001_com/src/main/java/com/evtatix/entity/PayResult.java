package com.evtatix.entity;

import java.util.Map;

/**
 * 支付宝支付结果，由 PayTask.payV2 返回的 resultStatus、result 取出
 */
public class PayResult {
	private String resultStatus;  //结果码，9000 成功，6001 用户取消
	private String result;

	public PayResult(Map<String, String> rawResult) {
		resultStatus = rawResult.get("resultStatus");
		result = rawResult.get("result");
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
