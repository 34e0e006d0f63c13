package com.evtatix.wifisdk.sdknet;

import com.google.gson.reflect.TypeToken;
import com.evtatix.wifisdk.entity.ApListServerData;

/**
 * Gson type of the AP list reply.
 */
class ApListTypeToken extends TypeToken<ApListServerData> {
	final LinkServerApi owner;

	ApListTypeToken(LinkServerApi owner) {
		this.owner = owner;
	}
}
