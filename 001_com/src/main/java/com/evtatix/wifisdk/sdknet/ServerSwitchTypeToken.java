package com.evtatix.wifisdk.sdknet;

import com.google.gson.reflect.TypeToken;
import com.evtatix.wifisdk.entity.SDKServiceData;

/**
 * Gson type of the module config reply.
 */
class ServerSwitchTypeToken extends TypeToken<SDKServiceData> {
	final LinkServerApi owner;

	ServerSwitchTypeToken(LinkServerApi owner) {
		this.owner = owner;
	}
}
