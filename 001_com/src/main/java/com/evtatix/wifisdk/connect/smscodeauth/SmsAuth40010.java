package com.evtatix.wifisdk.connect.smscodeauth;

import android.content.Context;

/**
 * 门户短信验证码认证 (apid 40010).
 */
public class SmsAuth40010 extends SmsFormAuth {

	public SmsAuth40010(Context context) {
		super(40010);
	}
}
