/*
 * Gives Gson the generic Map<String, String> type; the constructor argument is ignored.
 */
package com.evtatix.demo.connect.xunshang;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class PortalParamsTypeToken extends TypeToken<Map<String, String>>{

	PortalParamsTypeToken(XunShangAuthenticator authenticator) {
	}
	
}
