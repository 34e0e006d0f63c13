package com.evtatix.wifisdk.connect.baimi;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Gson type of the Baimi portal's answer to a logout, a flat map of strings.
 */
class LogoutMapType extends TypeToken<Map<String, String>> {
	final BaiMiAuthenticator owner;

	LogoutMapType(BaiMiAuthenticator owner) {
		this.owner = owner;
	}
}
