/*
 * Gson `TypeToken` that captures `ServerHotPointData`, so JSON can be parsed into that generic
 * type; it keeps the SDK.
 */
package com.evtatix.wifisdk.connect;

import com.google.gson.reflect.TypeToken;
import com.evtatix.wifisdk.entity.ServerHotPointData;

/**
 *热点数据类型token
 * 
 */
class HotPointDataToken extends TypeToken<ServerHotPointData> {
	final SDK sdk;

	HotPointDataToken(SDK sdk) {
		this.sdk = sdk;
	}
}
