package com.evtatix.wifisdk.sdknet;

import com.google.gson.reflect.TypeToken;
import com.evtatix.wifisdk.entity.SDKServiceData;

/**
 * Gson type of the local account update reply.
 */
class AccountUpdateTypeToken extends TypeToken<SDKServiceData> {
	final LinkServerApi owner;

	AccountUpdateTypeToken(LinkServerApi owner) {
		this.owner = owner;
	}
}
