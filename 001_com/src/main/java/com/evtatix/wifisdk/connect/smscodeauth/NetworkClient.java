package com.evtatix.wifisdk.connect.smscodeauth;

import com.google.gson.reflect.TypeToken;
import com.evtatix.demo.connect.operate.FormBean;

/**
 * Gson type of the Ffan portal's login form kept between the two steps.
 */
class NetworkClient extends TypeToken<FormBean> {
	final FfanSmsAuth owner;

	NetworkClient(FfanSmsAuth owner) {
		this.owner = owner;
	}
}
