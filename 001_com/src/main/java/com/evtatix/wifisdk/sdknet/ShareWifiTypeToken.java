package com.evtatix.wifisdk.sdknet;

import com.google.gson.reflect.TypeToken;
import com.evtatix.demo.entity.ShareWifiResult;

/**
 * Gson type of the hotspot share reply.
 */
class ShareWifiTypeToken extends TypeToken<ShareWifiResult> {
	final LinkServerApi owner;

	ShareWifiTypeToken(LinkServerApi owner) {
		this.owner = owner;
	}
}
