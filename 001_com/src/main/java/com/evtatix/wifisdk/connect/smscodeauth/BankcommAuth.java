package com.evtatix.wifisdk.connect.smscodeauth;

/**
 * 交通银行门户短信验证码认证 (apid 40011).
 */
public class BankcommAuth extends SmsFormAuth {

	public BankcommAuth() {
		super(40011);
	}
}
