package com.evtatix.wifisdk.sdknet;

import com.google.gson.reflect.TypeToken;
import com.evtatix.wifisdk.entity.SDKServiceData;

/**
 * Gson type of the logout reply.
 */
class LogoutTypeToken extends TypeToken<SDKServiceData> {
	final LinkServerApi owner;

	LogoutTypeToken(LinkServerApi owner) {
		this.owner = owner;
	}
}
