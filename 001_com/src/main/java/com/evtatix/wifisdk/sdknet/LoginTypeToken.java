package com.evtatix.wifisdk.sdknet;

import com.google.gson.reflect.TypeToken;
import com.evtatix.wifisdk.entity.SDKServiceData;

/**
 * Gson type of the partner login reply.
 */
class LoginTypeToken extends TypeToken<SDKServiceData> {
	final LinkServerApi owner;

	LoginTypeToken(LinkServerApi owner) {
		this.owner = owner;
	}
}
