package com.evtatix.wifisdk.sdknet;

import com.google.gson.reflect.TypeToken;
import com.evtatix.wifisdk.entity.SDKServiceData;

/**
 * Gson type of the account request reply.
 */
class ApAccountTypeToken extends TypeToken<SDKServiceData> {
	final LinkServerApi owner;

	ApAccountTypeToken(LinkServerApi owner) {
		this.owner = owner;
	}
}
