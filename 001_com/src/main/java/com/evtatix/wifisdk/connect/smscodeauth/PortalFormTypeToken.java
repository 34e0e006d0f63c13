package com.evtatix.wifisdk.connect.smscodeauth;

import com.google.gson.reflect.TypeToken;
import com.evtatix.demo.connect.operate.FormBean;

/**
 * Gson type of the Subway portal's login form kept between the two steps.
 */
class PortalFormTypeToken extends TypeToken<FormBean> {
	final SubwayAuth owner;

	PortalFormTypeToken(SubwayAuth owner) {
		this.owner = owner;
	}
}
