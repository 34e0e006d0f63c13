package com.evtatix.wifisdk.sdknet;

import com.google.gson.reflect.TypeToken;
import com.evtatix.wifisdk.entity.SDKServiceData;

/**
 * Gson type of the hotspot report reply.
 */
class UploadApInfoTypeToken extends TypeToken<SDKServiceData> {
	final LinkServerApi owner;

	UploadApInfoTypeToken(LinkServerApi owner) {
		this.owner = owner;
	}
}
