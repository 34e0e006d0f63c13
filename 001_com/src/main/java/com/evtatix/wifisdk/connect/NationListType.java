/*
 * Gson TypeToken subclass that captures List<Nation> for typed JSON parsing; owner is only stored.
 */
package com.evtatix.wifisdk.connect;

import com.google.gson.reflect.TypeToken;
import com.evtatix.demo.sdkEntity.Nation;

import java.util.List;

class NationListType extends TypeToken<List<Nation>> {
	final WifiOperateController owner;

	NationListType(WifiOperateController owner) {
		super();
		this.owner = owner;
	}
}
