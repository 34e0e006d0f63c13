package com.evtatix.wifisdk.sdknet;

import com.google.gson.reflect.TypeToken;
import com.evtatix.wifisdk.entity.SDKServiceData;

/**
 * Gson type of the heartbeat reply.
 */
class HeartTypeToken extends TypeToken<SDKServiceData> {
	final LinkServerApi owner;

	HeartTypeToken(LinkServerApi owner) {
		this.owner = owner;
	}
}
