package com.evtatix.wifisdk.connect.baimi;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Gson type of the Baimi portal's answer to a login, a flat map of strings.
 */
class LoginMapType extends TypeToken<Map<String, String>> {
	final BaiMiAuthenticator owner;

	LoginMapType(BaiMiAuthenticator owner) {
		this.owner = owner;
	}
}
